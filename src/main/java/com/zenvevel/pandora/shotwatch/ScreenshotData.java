/*
 * Holds the id, display name and file path of one media-store row that ScreenShotObserver judged a
 * screenshot; the values never change after construction and are passed to ShotWatch.Listener.
 */
package com.zenvevel.pandora.shotwatch;

/**
 * 截图数据
 */

public class ScreenshotData {
    private long id;
    private String displayName;
    private String path;

    public ScreenshotData(long id, String displayName, String path) {
        this.id = id;
        this.displayName = displayName;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPath() {
        return path;
    }
}
