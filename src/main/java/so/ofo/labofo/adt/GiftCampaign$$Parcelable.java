/*
 * Carries a GiftCampaign through an Android Parcel. It writes an identity key and, for an instance
 * not yet seen, title and then content. Gift$$Parcelable calls the static write and read for each
 * text element with its own IdentityCollection, while CREATOR and writeToParcel start fresh ones
 * for a standalone campaign.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class GiftCampaign$$Parcelable
    implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.GiftCampaign>
{

    private so.ofo.labofo.adt.GiftCampaign giftCampaign;
    public final static Parcelable.Creator<so.ofo.labofo.adt.GiftCampaign$$Parcelable> CREATOR = new Parcelable.Creator<so.ofo.labofo.adt.GiftCampaign$$Parcelable>() {


        public GiftCampaign$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftCampaign$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GiftCampaign$$Parcelable[] newArray(int size) {
            return new GiftCampaign$$Parcelable[size] ;
        }
    }
    ;

    public GiftCampaign$$Parcelable(so.ofo.labofo.adt.GiftCampaign giftCampaign) {
        this.giftCampaign = giftCampaign ;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(giftCampaign, parcel, flags, new IdentityCollection());
    }

    public static void write(so.ofo.labofo.adt.GiftCampaign giftCampaign, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(giftCampaign);
        // identity -1 means this campaign has not yet been written in this collection; any other
        // value is the key it already received.
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection.put(giftCampaign));
            // title comes before content, and read assigns them in the same order, so swapping
            // only one side would exchange the two strings.
            parcel .writeString(giftCampaign.title);
            parcel .writeString(giftCampaign.content);
        }
    }

    public so.ofo.labofo.adt.GiftCampaign getParcel() {
        return giftCampaign;
    }

    public static so.ofo.labofo.adt.GiftCampaign read(Parcel parcel, IdentityCollection identityCollection) {
        so.ofo.labofo.adt.GiftCampaign giftCampaign;
        int identity = parcel .readInt();
        // A key seen earlier in this collection returns that campaign and reads no strings from
        // the parcel.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            giftCampaign = ((so.ofo.labofo.adt.GiftCampaign) identityCollection.get(identity));
        } else {
            // The empty campaign sits under a reserved key while its two strings are read into it.
            int reservedIdentity = identityCollection.reserve();
            giftCampaign = new so.ofo.labofo.adt.GiftCampaign();
            identityCollection.put(reservedIdentity, giftCampaign);
            giftCampaign .title = parcel .readString();
            giftCampaign .content = parcel .readString();
            // Storing the campaign under the stream key makes repeated keys, such as one campaign
            // shared by two array slots, resolve to this instance.
            identityCollection.put(identity, giftCampaign);
        }
        return giftCampaign;
    }
}
