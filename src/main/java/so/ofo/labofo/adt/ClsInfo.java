/*
 * Pairs an int cls with a string clsDes; stored in UserInfoV4_user.clsList.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class ClsInfo {

    public int cls;

    public String clsDes;
}
