/*
 * Stand-in for classes of the Huawei update SDK (com.huawei.updatesdk) that the tree lacks; no package
 * registry serves that SDK (the tree holds some of its files, from two versions: sdk.base.* and
 * sdk.foundation.*).
 * Own code, written from the in-tree ServerDefaults / ServerConfig: the kinds of server URL (one entry,
 * as ServerDefaults holds one URL).
 */
package com.huawei.updatesdk.service.settings;

public enum ServerUrlType {
    STORE_URL
}
