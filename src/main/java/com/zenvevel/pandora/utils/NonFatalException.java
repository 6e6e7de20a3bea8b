/*
 * Reports an exception that was caught but not handled: report wraps it as the cause of a new
 * NonFatalException, prints that and sends it through MobclickAgent. This happens only when the
 * config module exists and enables non-fatal reporting.
 */
package com.zenvevel.pandora.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvevel.pandora.PandoraModule;
import com.umeng.analytics.MobclickAgent;

/**
 * 上报已被捕获但是不作处理的异常；
 */
public class NonFatalException extends Exception {
    private NonFatalException(Throwable t) {
        initCause(t);
    }

    public static void report(Throwable t) {
        if (PandoraModule.getOfoConfigModule() != null && PandoraModule.getOfoConfigModule().isNonFatalReportEnabled()) {
            NonFatalException nonFatalException = new NonFatalException(t);
            ThrowableExtension.printStackTrace(nonFatalException);
            MobclickAgent.reportError(PandoraModule.getContext(), nonFatalException);
        }
    }
}
