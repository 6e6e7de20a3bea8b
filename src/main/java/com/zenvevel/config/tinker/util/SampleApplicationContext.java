/*
 * Holds the application and its context in static fields, shared process-wide, null until
 * assigned.
 */
package com.zenvevel.config.tinker.util;

import android.app.Application;
import android.content.Context;

public class SampleApplicationContext {

    /**
     * Context of Application
     */
    public static Context appContext = null;
    public static Application application = null;
}
