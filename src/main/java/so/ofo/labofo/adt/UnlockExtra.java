/*
 * Java-serializable holder of eleven public strings. UnfinishedInfoV2's parcel wrapper stores it
 * with writeSerializable rather than field by field.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

public class UnlockExtra implements Serializable {
    public String title;

    public String shareUrl;

    public String leftButton;

    public String rightButton;

    public String rightButtonSub;

    public String shareTitle;

    public String shareDescription;

    public String message;

    public String shareImgUrl;

    public String orderNum;

    public String rightButtonAction;
}
