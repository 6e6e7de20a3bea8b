/*
 * Stand-in for com.google.devtools.build.android.desugar.runtime.ThrowableExtension, a helper class that
 * Android's desugar tool writes into an app's dex (no library or registry serves it). Own code, written
 * from the callers: printStackTrace passes straight through to Throwable.printStackTrace().
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
