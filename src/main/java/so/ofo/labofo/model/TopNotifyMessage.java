/*
 * Top notification with a title, a body and a list of buttons, each button holding a title and a
 * URL.
 */
package so.ofo.labofo.model;

import com.zenvevel.pandora.model.Base;

import java.util.List;

public class TopNotifyMessage extends Base {

    public String title;
    public String content;
    public List<Buttons> buttons;

    public static class Buttons extends Base{
        public String title;
        public String url;
    }
}
