/*
 * Carries a GiftPic through an Android Parcel as an identity key followed, on its first
 * occurrence, by pin and then circle. Gift$$Parcelable passes its own IdentityCollection into the
 * static write and read, so a GiftPic shared within one parcel is sent only once.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class GiftPic$$Parcelable
    implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.GiftPic>
{

    private so.ofo.labofo.adt.GiftPic giftPic;
    public final static Parcelable.Creator<so.ofo.labofo.adt.GiftPic$$Parcelable> CREATOR = new Parcelable.Creator<so.ofo.labofo.adt.GiftPic$$Parcelable>() {


        public GiftPic$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftPic$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GiftPic$$Parcelable[] newArray(int size) {
            return new GiftPic$$Parcelable[size] ;
        }
    }
    ;

    public GiftPic$$Parcelable(so.ofo.labofo.adt.GiftPic giftPic) {
        this.giftPic = giftPic ;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(giftPic, parcel, flags, new IdentityCollection());
    }

    public static void write(so.ofo.labofo.adt.GiftPic giftPic, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(giftPic);
        // A repeated instance writes only its key, and pin and circle are skipped.
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection.put(giftPic));
            // Parcel.writeString accepts null, so a null pin or circle round-trips as null without
            // a flag.
            parcel .writeString(giftPic.pin);
            parcel .writeString(giftPic.circle);
        }
    }

    public so.ofo.labofo.adt.GiftPic getParcel() {
        return giftPic;
    }

    public static so.ofo.labofo.adt.GiftPic read(Parcel parcel, IdentityCollection identityCollection) {
        so.ofo.labofo.adt.GiftPic giftPic;
        int identity = parcel .readInt();
        // A key seen earlier returns the GiftPic already built and leaves the two strings unread.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            giftPic = ((so.ofo.labofo.adt.GiftPic) identityCollection.get(identity));
        } else {
            int reservedIdentity = identityCollection.reserve();
            giftPic = new so.ofo.labofo.adt.GiftPic();
            identityCollection.put(reservedIdentity, giftPic);
            // pin is read before circle, mirroring write. Reversing only one side would swap the
            // two values.
            giftPic .pin = parcel .readString();
            giftPic .circle = parcel .readString();
            // Putting the instance under the stream key lets later occurrences of that key map to
            // this same GiftPic.
            identityCollection.put(identity, giftPic);
        }
        return giftPic;
    }
}
