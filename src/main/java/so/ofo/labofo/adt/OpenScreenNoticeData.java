/*
 * Extends Base with an image, title, content, adId and a list of bottom button items.
 */
package so.ofo.labofo.adt;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

public class OpenScreenNoticeData extends Base {
    public String image;
    public String title;
    public String content;
    public ArrayList<OpenScreenNoticeBottomItem> buttons;
    public String adId;
}
