/*
 * Stand-in for the Tingyun (NetworkBench) APM agent's class
 * com.networkbench.agent.impl.background.NBSApplicationStateMonitor, which no package registry serves.
 * Own code, written from the callers (getInstance().activityStarted/activityStopped(name)):
 * it counts started activities and records nothing else.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();
    private int startedActivities;

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void activityStarted(String activityName) {
        startedActivities++;
    }

    public synchronized void activityStopped(String activityName) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }
}
