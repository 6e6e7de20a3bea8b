/*
 * Gives splash ad code the activity that the implementer reports as current.
 */
package com.zenvevel.commercial.splash;

import android.app.Activity;

public interface EntrySplashAdCallBack {

    Activity getCurrentActivity();
}
