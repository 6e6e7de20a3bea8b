/*
 * Pre-check result: a list of dialog pages to show and a URL.
 */
package so.ofo.labofo.model;

import com.zenvevel.pandora.model.Base;

import java.util.List;

public class PreCheckResult extends Base {
    public List<ActivityDialogPage> pages;
    public String url;
}
