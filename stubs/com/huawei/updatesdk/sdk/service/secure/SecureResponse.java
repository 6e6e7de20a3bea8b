/*
 * Stand-in for classes of the Huawei update SDK (com.huawei.updatesdk) that the tree lacks; no package
 * registry serves that SDK (the tree holds some of its files, from two versions: sdk.base.* and
 * sdk.foundation.*).
 * Own code: the tree only names this response type in callbacks.
 */
package com.huawei.updatesdk.sdk.service.secure;

public class SecureResponse {
}
