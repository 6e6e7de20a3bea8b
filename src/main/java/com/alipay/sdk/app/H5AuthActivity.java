/*
 * Extends H5PayActivity with two additions. a() wakes one thread that waits on the shared lock
 * AuthTask.c. Each lifecycle override reports this activity's class name to an NBS tracing engine
 * or to the application state monitor, alongside the superclass call.
 */
package com.alipay.sdk.app;

import android.os.Bundle;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class H5AuthActivity extends H5PayActivity implements TraceFieldInterface {
    @Override
    public final void a() {
        // Wakes one thread waiting on the lock object AuthTask.c. notify needs that object's
        // monitor, hence the synchronized block. Any exception from notify is swallowed.
        Object obj = AuthTask.c;
        synchronized (obj) {
            try {
                obj.notify();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts only after super.onCreate has returned. Every other override here reports
        // first and then delegates to the superclass.
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // onStart and onStop report to the same monitor instance, each passing the same class
        // name.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
