/*
 * A title and url pair; OpenScreenNoticeData holds a list of these in its buttons field.
 */
package so.ofo.labofo.adt;

import com.zenvevel.pandora.model.Base;

public class OpenScreenNoticeBottomItem extends Base {
    public String title;
    public String url;
}
