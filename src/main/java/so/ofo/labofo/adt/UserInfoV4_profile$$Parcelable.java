/*
 * Lets a UserInfoV4_profile travel inside an Android Parcel. writeToParcel and CREATOR both
 * delegate to the static write and read, which share one identity map per call. The stream holds
 * an identity int, then the three birth parts (each as a marker int and an optional value), then
 * school, sex and grade. Read must consume these in exactly the order write produces them.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserInfoV4_profile$$Parcelable
    implements Parcelable, ParcelWrapper<UserInfoV4_profile>
{

  private UserInfoV4_profile userInfoV4_profile;
  /**
   * Android uses this field to unmarshal the wrapper; each read starts with a new identity map.
   */
  public static final Parcelable.Creator<UserInfoV4_profile$$Parcelable> CREATOR = new Parcelable.Creator<UserInfoV4_profile$$Parcelable>() {


        @SuppressWarnings({
            "unchecked"
        })
        public UserInfoV4_profile$$Parcelable createFromParcel(Parcel parcel) {
            return new UserInfoV4_profile$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public UserInfoV4_profile$$Parcelable[] newArray(int size) {
            return new UserInfoV4_profile$$Parcelable[size] ;
        }

    }
    ;

    public UserInfoV4_profile$$Parcelable(UserInfoV4_profile userInfoV4_profile) {
        super();
        this.userInfoV4_profile = userInfoV4_profile;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(userInfoV4_profile, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already in the map is written as its identity only; a new one is numbered and
     * its fields follow.
     */
    public static void write(UserInfoV4_profile userInfoV4_profile, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey (userInfoV4_profile);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityMap .put (userInfoV4_profile);
            parcel.writeInt(identity);
            // Each nullable birth part costs one int when null (-1) and two ints when present. For
            // example, a month of 7 is written as 1 then 7.
            if (userInfoV4_profile.bmonth == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(((int) userInfoV4_profile.bmonth));
            }
            if (userInfoV4_profile.byear == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(((int) userInfoV4_profile.byear));
            }
            if (userInfoV4_profile.bday == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(((int) userInfoV4_profile.bday));
            }
            parcel.writeString(userInfoV4_profile.school);
            // sex is a primitive int, so it is written directly with no null marker, and the
            // reader takes the next int as its value.
            parcel.writeInt(userInfoV4_profile.sex);
            parcel.writeString(userInfoV4_profile.grade);
        }
    }

    public UserInfoV4_profile getParcel() {
        return userInfoV4_profile;
    }

    /**
     * Returns the existing instance for a known identity; a still-reserved key means a loop during
     * construction, and the method throws.
     */
    public static UserInfoV4_profile read(Parcel parcel, IdentityCollection identityMap) {
        int receivedIdentity = parcel.readInt();
        if (identityMap .containsKey (receivedIdentity)) {
            if (identityMap .isReserved (receivedIdentity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserInfoV4_profile) identityMap .get (receivedIdentity);
        }
        UserInfoV4_profile userInfoV4_profile = new UserInfoV4_profile();
        // The reservation and placement happen before any field read, so nested references can
        // find this object.
        int identity = identityMap .reserve ();
        identityMap .put (identity, userInfoV4_profile);
        // The marker is read first, and a value below zero gives null without consuming the value
        // int.
        userInfoV4_profile.bmonth = (parcel .readInt() < 0 ) ?null : parcel .readInt();
        userInfoV4_profile.byear = (parcel .readInt() < 0 ) ?null : parcel .readInt();
        userInfoV4_profile.bday = (parcel .readInt() < 0 ) ?null : parcel .readInt();
        userInfoV4_profile.school = parcel .readString();
        userInfoV4_profile.sex = parcel .readInt();
        userInfoV4_profile.grade = parcel .readString();
        // Registers the instance under the identity the writer assigned, for later
        // back-references.
        identityMap .put (receivedIdentity, userInfoV4_profile);
        return userInfoV4_profile;
    }

}
