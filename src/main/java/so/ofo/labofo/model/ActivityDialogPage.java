/*
 * Holds the data for a dialog page: a title, a subtitle, an icon, a list of buttons and a
 * free-form event_info map. Each button can carry a jump URL, an integer action code and an
 * optional RequestApi, which is a URL plus string parameters.
 */
package so.ofo.labofo.model;

import com.zenvevel.pandora.model.Base;

import java.util.HashMap;
import java.util.List;

public class ActivityDialogPage extends Base {
    public String id;
    public String title;
    public String subtitle;
    public String icon;
    public List<DialogBtn> btns;
    public HashMap<String, Object> event_info;

    public static class RequestApi extends Base {
        public HashMap<String, String> data;
        public String url;
    }

    public static class DialogBtn extends Base {
        public String jumpUrl;
        /**
         * The shown code gives no meaning for the values of action; find out how callers handle
         * each value before adding a new one.
         */
        public int action;
        public RequestApi api;
        public String title;
        public String id;
    }

}
