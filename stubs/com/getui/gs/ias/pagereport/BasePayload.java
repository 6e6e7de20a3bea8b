/*
 * Stand-in for classes of the Getui statistics SDK (com.getui.gs.ias) that the tree lacks; no package
 * registry serves that SDK (the tree holds a few of its files).
 * Own code, written from the in-tree PageReportPayload: a report body that can write itself as JSON.
 */
package com.getui.gs.ias.pagereport;

import org.json.JSONObject;

public abstract class BasePayload {
    protected abstract JSONObject toJson();

    @Override
    public String toString() {
        JSONObject json = toJson();
        return json == null ? "" : json.toString();
    }
}
