/*
 * Holds six lock-detail strings and supports both Parceler and Java serialization.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class LockInfoDetail implements Serializable {

    public String orderInfo;
    public String cryptKey;
    public String name;
    public String version;
    public String mac;
    public String token;

}
