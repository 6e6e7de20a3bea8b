/*
 * Holds read-dot records for one tab. The tab is named by a string, and three constants give the
 * known tab names.
 */
package so.ofo.labofo.model;

import com.zenvevel.pandora.model.ReadRedDotInfo;

import java.io.Serializable;
import java.util.List;

public class TabReadDotInfo implements Serializable {
    /**
     * Code matches tab against these constants as plain strings, so the values must stay the same
     * as those the data source sends.
     */
    public static final String TAB_WALLET = "wallet";
    public static final String TAB_USER = "user";
    public static final String TAB_DISCOVERY = "discovery";

    public String tab;
    public List<ReadRedDotInfo> data;
}
