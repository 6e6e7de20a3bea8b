/*
 * Parcels a Gift and hands its loc, img and text members to the GiftPosition, GiftPic and
 * GiftCampaign wrappers. Every nested write and read receives the same IdentityCollection. A
 * sub-object that appears twice in one Gift, such as one GiftCampaign placed in two slots of text,
 * is therefore written once and afterwards referenced by key. write and read follow one order:
 * identity key, loc, img, gid, tooltip, then the text array as a length followed by its elements.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Gift$$Parcelable
    implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.Gift>
{

    private so.ofo.labofo.adt.Gift gift;
    public final static Parcelable.Creator<so.ofo.labofo.adt.Gift$$Parcelable> CREATOR = new Parcelable.Creator<so.ofo.labofo.adt.Gift$$Parcelable>() {


        public Gift$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection here is shared by the whole nested read of this Gift.
            return new Gift$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Gift$$Parcelable[] newArray(int size) {
            return new Gift$$Parcelable[size] ;
        }
    }
    ;

    public Gift$$Parcelable(so.ofo.labofo.adt.Gift gift) {
        this.gift = gift ;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(gift, parcel, flags, new IdentityCollection());
    }

    public static void write(so.ofo.labofo.adt.Gift gift, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(gift);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection.put(gift));
            // Nested objects go before the strings, and read follows this exact order, so changing
            // the order on one side only corrupts every field after it.
            GiftPosition$$Parcelable.write(gift.loc, parcel , flags, identityCollection);
            GiftPic$$Parcelable.write(gift.img, parcel , flags, identityCollection);
            parcel .writeString(gift.gid);
            parcel .writeString(gift.tooltip);
            // A null array is stored as length -1, and an empty array as 0 with no elements. An
            // array of two campaigns writes 2 and then two GiftCampaign records.
            if (gift.text == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(gift.text.length);
                int index = 0;
                for (; index < gift.text.length; index ++) {
                    GiftCampaign$$Parcelable.write(gift.text[index], parcel , flags, identityCollection);
                }
            }
        }
    }

    public so.ofo.labofo.adt.Gift getParcel() {
        return gift;
    }

    public static so.ofo.labofo.adt.Gift read(Parcel parcel, IdentityCollection identityCollection) {
        so.ofo.labofo.adt.Gift gift;
        int identity = parcel .readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            gift = ((so.ofo.labofo.adt.Gift) identityCollection.get(identity));
        } else {
            int reservedIdentity = identityCollection.reserve();
            gift = new so.ofo.labofo.adt.Gift();
            identityCollection.put(reservedIdentity, gift);
            gift .loc = GiftPosition$$Parcelable.read(parcel , identityCollection);
            gift .img = GiftPic$$Parcelable.read(parcel , identityCollection);
            gift .gid = parcel .readString();
            gift .tooltip = parcel .readString();
            so.ofo.labofo.adt.GiftCampaign[] campaigns = null;
            int length = parcel .readInt();
            // Any negative length restores null, so null round-trips. A length of 0 gives a new
            // empty array rather than null.
            if (length < 0) {
                campaigns = null;
            } else {
                campaigns = new so.ofo.labofo.adt.GiftCampaign[length] ;
                int index = 0;
                for (; index < length; index ++) {
                    // Each element is read with the shared collection, so an element that repeats
                    // a key returns the same GiftCampaign object built earlier.
                    campaigns [index] = GiftCampaign$$Parcelable.read(parcel , identityCollection);
                }
            }
            gift .text = campaigns;
            // Registering under the stream key lets a later reference to this Gift in the same
            // parcel resolve to this instance.
            identityCollection.put(identity, gift);
        }
        return gift;
    }
}
