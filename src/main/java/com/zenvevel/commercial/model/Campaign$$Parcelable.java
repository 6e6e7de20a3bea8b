/*
 * Writes a Campaign into a Parcel and reads it back; Ads_v2$$Parcelable uses it for each element
 * of the activity array. write emits the identity key, then img, expire, link, id and starts, and
 * read consumes them in that exact order, so the two must change together. A shared
 * IdentityCollection makes a campaign that appears twice come back as one instance.
 */
package com.zenvevel.commercial.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Campaign$$Parcelable
    implements Parcelable, ParcelWrapper<Campaign>
{

    private Campaign campaign;
    public static final android.os.Parcelable.Creator<Campaign$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Campaign$$Parcelable>() {


        public Campaign$$Parcelable createFromParcel(Parcel parcel) {
            return new Campaign$$Parcelable(Campaign$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Campaign$$Parcelable[] newArray(int size) {
            return new Campaign$$Parcelable[size] ;
        }

    }
    ;

    public Campaign$$Parcelable(Campaign wrapped) {
        campaign = wrapped;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(campaign, parcel, flags, new IdentityCollection());
    }

    /**
     * A key already present means the campaign was written earlier in this parcel, so only its key
     * is written.
     */
    public static void write(Campaign campaign, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(campaign);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityCollection.put(campaign);
            parcel.writeInt(identity);
            // Parcel writes and reads null strings as null, so null fields survive the round trip
            // unchanged.
            parcel.writeString(campaign.img);
            parcel.writeLong(campaign.expire);
            if (campaign.link == null) {
                parcel.writeString(null);
            } else {
                parcel.writeString(campaign.link);
            }

            if (campaign.id == null) {
                parcel.writeString(null);
            } else {
                parcel.writeString(campaign.id);
            }
            parcel.writeLong(campaign.starts);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Campaign getParcel() {
        return campaign;
    }

    /**
     * An unknown key creates and fills a new campaign. A known key returns the stored instance, or
     * throws ParcelerRuntimeException if that key is still only reserved.
     */
    public static Campaign read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Campaign) identityCollection.get(identity);
            }
        }
        int reservedId = identityCollection.reserve();
        Campaign campaign = new Campaign();
        identityCollection.put(reservedId, campaign);
        String s = parcel.readString();
        campaign.img = s;
        // Reading a long where write put a string, or the reverse, would misalign every later
        // field, so this type order must match write.
        long l = parcel.readLong();
        campaign.expire = l;
        s = parcel.readString();
        campaign.link = s;
        s = parcel.readString();
        campaign.id = s;
        l = parcel.readLong();
        campaign.starts = l;
        identityCollection.put(identity, campaign);
        return campaign;
    }

}
