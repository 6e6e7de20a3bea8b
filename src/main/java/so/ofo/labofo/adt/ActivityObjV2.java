/*
 * String-only data holder for Parceler; every field starts null.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class ActivityObjV2 {

    public String NO = null;
    public String picUrl = null;
    public String activityUrl = null;
    public String expired = null;
}
