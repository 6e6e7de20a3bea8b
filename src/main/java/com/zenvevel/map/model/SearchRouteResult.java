package com.zenvevel.map.model;

/**
 * Result of a route search handed to IMap.OnMapOperatorCallback.onRouteSuccess: the route's
 * duration (seconds), the last step's action and the distance (metres).
 */
public class SearchRouteResult {
    private final long duration;
    private final String action;
    private final int distance;

    public SearchRouteResult(long duration, String action, int distance) {
        this.duration = duration;
        this.action = action;
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public String getAction() {
        return action;
    }

    public int getDistance() {
        return distance;
    }
}
