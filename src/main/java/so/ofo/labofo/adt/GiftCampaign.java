/*
 * Parceler data holder with a title string and a content string.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

/**
 * 礼包文案
 */
@Parcel
public class GiftCampaign {
    public String title;
    public String content;
}
