/*
 * Stand-in for classes of the Huawei update SDK (com.huawei.updatesdk) that the tree lacks; no package
 * registry serves that SDK (the tree holds some of its files, from two versions: sdk.base.* and
 * sdk.foundation.*).
 * Own code: the base type of responses the in-tree BeanFactory creates by class name.
 */
package com.huawei.updatesdk.sdk.service.storekit.bean;

public class ResponseBean {
}
