/*
 * Parceler data holder with two strings, a GiftPosition, a GiftPic and a GiftCampaign array.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

/**
 * 礼包
 */
@Parcel
public class Gift {
    public String gid; //礼包id
    public String tooltip; //标签
    public GiftPosition loc; //位置
    public GiftPic img;
    public GiftCampaign[] text;
}
