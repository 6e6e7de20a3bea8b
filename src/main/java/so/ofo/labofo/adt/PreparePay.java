/*
 * Eight public strings kept together and parcelled by PreparePay$$Parcelable; none is parsed here.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class PreparePay {

    public String packagevalue;
    public String appid;
    public String signType;
    public String partnerid;
    public String prepayid;
    public String paysign;
    public String noncestr;
    public String timestamp;
}
