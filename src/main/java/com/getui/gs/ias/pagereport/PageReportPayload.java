/*
 * Builds the JSON body of a page report. The root object holds report type 0, app identity fields
 * taken from an AppInfo, and a data array with one object per PageEvent record. toJson returns
 * null when any step throws, instead of returning a partial object.
 */
package com.getui.gs.ias.pagereport;

import com.getui.gs.ias.core.AppConfig;
import com.getui.gs.ias.data.db.entity.PageEvent;
import com.getui.gs.ias.util.IasLog;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageReportPayload extends BasePayload {
    private AppInfo appInfo;

    private List pageRecords;

    /**
     * The value is always 0 and is written as pt whether or not appInfo is set.
     */
    private final int reportType = 0;

    public PageReportPayload(AppInfo appInfo,List pageRecords){
        this.appInfo = appInfo;
        this.pageRecords = pageRecords;
    }

    @Override
    protected JSONObject toJson() {
        JSONObject root = null;
        try {
            root = new JSONObject();
            root.put("pt",reportType);
            // With appInfo null, the root carries only pt and, if records exist, data. pkgName is
            // read from AppConfig.context, so that context must be set.
            if (appInfo != null){
                root.put("pt", reportType);
                root.put("appid", appInfo.getAppId());
                root.put("gicid", appInfo.getGicId());
                root.put("sdkV", appInfo.getSdkVersion());
                root.put("appVC", appInfo.getAppVersionCode());
                root.put("appVN", appInfo.getAppVersionName());
                root.put("channel", appInfo.getChannel());
                root.put("pkgName", AppConfig.context.getPackageName());
            }
            if (pageRecords != null){
                JSONArray jsonArray = new JSONArray();
                // Each element must be a PageEvent. Any other type makes the cast throw, and the
                // whole body becomes null rather than a partial array.
                for (Iterator ite = pageRecords.iterator(); ite.hasNext();){
                    PageEvent pe = (PageEvent)ite.next();
                    JSONObject pjo = new JSONObject();
                    pjo.put("enterTime",pe.getEnterTime());
                    pjo.put("exitTime",pe.getExitTime());
                    pjo.put("page",pe.getPage());
                    pjo.put("from",pe.getFrom());
                    pjo.put("title",pe.getTitle());
                    pjo.put("wvTitle",pe.getWvTitle());
                    pjo.put("isExit",pe.isExit());
                    jsonArray.put(pjo);
                }
                root.put("data",jsonArray);
            }
        } catch (Throwable t) {
            IasLog.error(t);
            return null;
        }
        return root;
    }
}
