/*
 * Writes a CampaignObjV2 into a Parcel and rebuilds it, keeping its four string fields in the
 * fixed order NO, picUrl, activityUrl, expired. Both directions share an IdentityCollection, so a
 * repeated object is written once and later only as its key. Reading it back then yields the same
 * instance. The CREATOR and writeToParcel each start a fresh collection, so keys are meaningful
 * only inside one parcel.
 */
package com.zenvevel.commercial.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CampaignObjV2$$Parcelable
    implements Parcelable, ParcelWrapper<CampaignObjV2>
{

    private CampaignObjV2 campaignObjV2;
    public static final android.os.Parcelable.Creator<CampaignObjV2$$Parcelable> CREATOR = new android.os.Parcelable.Creator<CampaignObjV2$$Parcelable>() {


        public CampaignObjV2$$Parcelable createFromParcel(Parcel parcel) {
            return new CampaignObjV2$$Parcelable(CampaignObjV2$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CampaignObjV2$$Parcelable[] newArray(int size) {
            return new CampaignObjV2$$Parcelable[size] ;
        }

    }
    ;

    public CampaignObjV2$$Parcelable(CampaignObjV2 wrapped) {
        campaignObjV2 = wrapped;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(campaignObjV2, parcel, flags, new IdentityCollection());
    }

    /**
     * A key of -1 from getKey means this object has not been written yet; it then gets a new key,
     * written before the fields.
     */
    public static void write(CampaignObjV2 campaign, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(campaign);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityCollection.put(campaign);
            parcel.writeInt(identity);
            // A null field is written as a null string, which readString returns as null, so
            // absent values stay absent.
            if (campaign.NO == null) {
                parcel.writeString(null);
            } else {
                parcel.writeString(campaign.NO);
            }
            if (campaign.picUrl == null) {
                parcel.writeString(null);
            } else {
                parcel.writeString(campaign.picUrl);
            }
            if (campaign.activityUrl == null) {
                parcel.writeString(null);
            } else {
                parcel.writeString(campaign.activityUrl);
            }
            if (campaign.expired == null) {
                parcel.writeString(null);
            } else {
                parcel.writeString(campaign.expired);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public CampaignObjV2 getParcel() {
        return campaignObjV2;
    }

    /**
     * Reads the key first. A known key returns the already built object, and a key that is known
     * but still reserved stops decoding with ParcelerRuntimeException.
     */
    public static CampaignObjV2 read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (CampaignObjV2) identityCollection.get(identity);
            }
        }
        int reservedId = identityCollection.reserve();
        CampaignObjV2 campaign = new CampaignObjV2();
        identityCollection.put(reservedId, campaign);
        // All four fields are strings read in write's order, so a reorder on either side would
        // swap values between fields without any error.
        String s = parcel.readString();
        campaign.NO = s;
        s = parcel.readString();
        campaign.picUrl = s;
        s = parcel.readString();
        campaign.activityUrl = s;
        s = parcel.readString();
        campaign.expired = s;
        identityCollection.put(identity, campaign);
        return campaign;
    }

}
