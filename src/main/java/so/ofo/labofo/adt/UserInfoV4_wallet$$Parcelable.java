/*
 * Lets a UserInfoV4_wallet travel inside an Android Parcel through Parceler's identity scheme. The
 * static write emits an identity int and then thirteen fields in a fixed order, and the static
 * read rebuilds the object from the same sequence. Boxed Float and Integer fields each take a
 * marker int, -1 for null or 1 for present, before the value. Primitive ints are written bare, and
 * strings rely on the parcel's null-capable string methods. Adding, removing or reordering a field
 * on one side only shifts every later read.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserInfoV4_wallet$$Parcelable
    implements Parcelable, ParcelWrapper<UserInfoV4_wallet>
{

  private UserInfoV4_wallet userInfoV4_wallet;
  /**
   * Android unmarshals through this field; each read uses its own identity map.
   */
  public static final Parcelable.Creator<UserInfoV4_wallet$$Parcelable> CREATOR = new Parcelable.Creator<UserInfoV4_wallet$$Parcelable>() {


        @SuppressWarnings({
            "unchecked"
        })
        public UserInfoV4_wallet$$Parcelable createFromParcel(Parcel parcel) {
            return new UserInfoV4_wallet$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public UserInfoV4_wallet$$Parcelable[] newArray(int size) {
            return new UserInfoV4_wallet$$Parcelable[size] ;
        }

    }
    ;

    public UserInfoV4_wallet$$Parcelable(UserInfoV4_wallet userInfoV4_wallet) {
        super();
        this.userInfoV4_wallet = userInfoV4_wallet;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(userInfoV4_wallet, parcel, flags, new IdentityCollection());
    }

    /**
     * A wallet already seen in this map is written as its identity alone; otherwise it is numbered
     * and fully written.
     */
    public static void write(UserInfoV4_wallet userInfoV4_wallet, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey (userInfoV4_wallet);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityMap .put (userInfoV4_wallet);
            parcel.writeInt(identity);
            // A null float field writes only -1, while a present one writes 1 and then the float,
            // for example 1 then 3.5f.
            if (userInfoV4_wallet.realBalance == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(((float) userInfoV4_wallet.realBalance));
            }
            // cardPackageShow and freeBondType are primitives, so they carry no marker and always
            // take exactly one int.
            parcel.writeInt(userInfoV4_wallet.cardPackageShow);
            parcel.writeString(userInfoV4_wallet.monthCardEndTime);
            parcel.writeString(userInfoV4_wallet.bondDesc);
            if (userInfoV4_wallet.bond == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                // Integer fields use the same marker scheme but write the value with writeInt, so
                // read must use readInt for them.
                parcel.writeInt(((int) userInfoV4_wallet.bond));
            }
            parcel.writeInt(userInfoV4_wallet.freeBondType);
            if (userInfoV4_wallet.activityBalance == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(((float) userInfoV4_wallet.activityBalance));
            }
            if (userInfoV4_wallet.balance == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(((float) userInfoV4_wallet.balance));
            }
            if (userInfoV4_wallet.zhiMaState == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(((int) userInfoV4_wallet.zhiMaState));
            }
            // redPacketBalance is a String rather than a number, so it goes through writeString
            // with no marker.
            parcel.writeString(userInfoV4_wallet.redPacketBalance);
            if (userInfoV4_wallet.packetnum == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(((int) userInfoV4_wallet.packetnum));
            }
            parcel.writeString(userInfoV4_wallet.zhiMaMsg);
            if (userInfoV4_wallet.rechargeBalance == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(((float) userInfoV4_wallet.rechargeBalance));
            }
        }
    }

    public UserInfoV4_wallet getParcel() {
        return userInfoV4_wallet;
    }

    /**
     * Returns the known instance for a repeated identity and throws if that key is only reserved,
     * since the object would still be incomplete.
     */
    public static UserInfoV4_wallet read(Parcel parcel, IdentityCollection identityMap) {
        int receivedIdentity = parcel.readInt();
        if (identityMap .containsKey (receivedIdentity)) {
            if (identityMap .isReserved (receivedIdentity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserInfoV4_wallet) identityMap .get (receivedIdentity);
        }
        UserInfoV4_wallet userInfoV4_wallet = new UserInfoV4_wallet();
        // The empty wallet is registered before its fields are read, so references met during
        // reading resolve to it.
        int identity = identityMap .reserve ();
        identityMap .put (identity, userInfoV4_wallet);
        // The marker comes first in each case, and a negative marker yields null without consuming
        // a value.
        userInfoV4_wallet.realBalance = (parcel .readInt() < 0 ) ?null : parcel .readFloat();
        userInfoV4_wallet.cardPackageShow = parcel .readInt();
        userInfoV4_wallet.monthCardEndTime = parcel .readString();
        userInfoV4_wallet.bondDesc = parcel .readString();
        userInfoV4_wallet.bond = (parcel .readInt() < 0 ) ?null : parcel .readInt();
        userInfoV4_wallet.freeBondType = parcel .readInt();
        userInfoV4_wallet.activityBalance = (parcel .readInt() < 0 ) ?null : parcel .readFloat();
        userInfoV4_wallet.balance = (parcel .readInt() < 0 ) ?null : parcel .readFloat();
        userInfoV4_wallet.zhiMaState = (parcel .readInt() < 0 ) ?null : parcel .readInt();
        userInfoV4_wallet.redPacketBalance = parcel .readString();
        userInfoV4_wallet.packetnum = (parcel .readInt() < 0 ) ?null : parcel .readInt();
        userInfoV4_wallet.zhiMaMsg = parcel .readString();
        userInfoV4_wallet.rechargeBalance = (parcel .readInt() < 0 ) ?null : parcel .readFloat();
        // Also keys the instance by the writer's identity, which later back-references use.
        identityMap .put (receivedIdentity, userInfoV4_wallet);
        return userInfoV4_wallet;
    }

}
