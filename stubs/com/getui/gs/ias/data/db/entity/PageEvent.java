/*
 * Stand-in for classes of the Getui statistics SDK (com.getui.gs.ias) that the tree lacks; no package
 * registry serves that SDK (the tree holds a few of its files).
 * Own code, written from the in-tree PageReportPayload: one page visit as reported.
 */
package com.getui.gs.ias.data.db.entity;

public class PageEvent {
    private long enterTime;
    private long exitTime;
    private String page;
    private String from;
    private String title;
    private String wvTitle;
    private boolean exit;

    public PageEvent(long enterTime, long exitTime, String page, String from, String title, String wvTitle,
                     boolean exit) {
        this.enterTime = enterTime;
        this.exitTime = exitTime;
        this.page = page;
        this.from = from;
        this.title = title;
        this.wvTitle = wvTitle;
        this.exit = exit;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public long getExitTime() {
        return exitTime;
    }

    public String getPage() {
        return page;
    }

    public String getFrom() {
        return from;
    }

    public String getTitle() {
        return title;
    }

    public String getWvTitle() {
        return wvTitle;
    }

    public boolean isExit() {
        return exit;
    }
}
