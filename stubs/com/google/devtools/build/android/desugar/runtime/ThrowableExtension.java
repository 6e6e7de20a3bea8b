/*
 * Stand-in for com.google.devtools.build.android.desugar.runtime.ThrowableExtension, a helper class that
 * Android's desugar tool writes into an app's dex (no library or registry serves it). Own code, written
 * from the callers: printStackTrace passes straight through to Throwable.printStackTrace().
 * 杏子 is the obfuscated name some callers still use for printStackTrace; it does the same.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    /** The obfuscated name some callers use for {@link #printStackTrace(Throwable)}. */
    public static void 杏子(Throwable throwable) {
        printStackTrace(throwable);
    }
}
