/*
 * Three public strings, userImg, nickName and userName, parcelled together.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class BindResult {
    public String userImg;
    public String nickName;
    public String userName;
}
