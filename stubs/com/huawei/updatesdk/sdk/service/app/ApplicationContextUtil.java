/*
 * Stand-in for classes of the Huawei update SDK (com.huawei.updatesdk) that the tree lacks; no package
 * registry serves that SDK (the tree holds some of its files, from two versions: sdk.base.* and
 * sdk.foundation.*).
 * Own code, written from the in-tree callers: holds the application context (null until setContext).
 */
package com.huawei.updatesdk.sdk.service.app;

import android.content.Context;

public final class ApplicationContextUtil {
    private static final ApplicationContextUtil INSTANCE = new ApplicationContextUtil();

    private Context context;

    private ApplicationContextUtil() {
    }

    public static ApplicationContextUtil getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
