/*
 * Plain ad record whose three string fields are parcelled by AdList$$Parcelable.
 */
package so.ofo.labofo.adt;

import com.zenvevel.pandora.model.Base;

import org.parceler.Parcel;

@Parcel
public class AdList extends Base{
    public String imgUrl;
    public String activityId;
    public String jumpUrl;
}
