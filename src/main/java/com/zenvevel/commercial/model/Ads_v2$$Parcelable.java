/*
 * Writes an Ads_v2 into an Android Parcel and rebuilds it, so the three ad arrays can travel
 * between components. write and read walk the arrays in the same fixed order (activity, drawer,
 * splash) and hand each element to the matching element wrapper. Both directions share one
 * IdentityCollection, so an object met twice is written in full once and later only by its key.
 * Any change to the field order in one method must be mirrored in the other.
 */
package com.zenvevel.commercial.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Ads_v2$$Parcelable
    implements Parcelable, ParcelWrapper<Ads_v2>
{

    private Ads_v2 ads;
    /**
     * Each top-level unparcel starts a fresh IdentityCollection, as writeToParcel does, so keys
     * only refer to objects within the same parcel.
     */
    public static final android.os.Parcelable.Creator<Ads_v2$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Ads_v2$$Parcelable>() {


        public Ads_v2$$Parcelable createFromParcel(Parcel parcel) {
            return new Ads_v2$$Parcelable(Ads_v2$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Ads_v2$$Parcelable[] newArray(int size) {
            return new Ads_v2$$Parcelable[size] ;
        }

    }
    ;

    public Ads_v2$$Parcelable(Ads_v2 adsV2) {
        ads = adsV2;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(ads, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the identity key first, and a repeat object gets nothing more. For a new object each
     * array is written as its length followed by its elements, or -1 when null. For example, two
     * campaigns, no drawer array and an empty splash array give key, 2, campaign, campaign, -1, 0.
     */
    public static void write(Ads_v2 adsV2, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(adsV2);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityCollection.put(adsV2);
            parcel.writeInt(identity);
            if (adsV2.activity == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(adsV2.activity.length);
                Campaign campaigns[];
                int campaignCount;
                int campaignIndex;
                campaignCount = (campaigns = adsV2.activity).length;

                for (campaignIndex = 0 ; campaignIndex < campaignCount ; campaignIndex += 1) {
                    Campaign campaign = campaigns[campaignIndex];
                    Campaign$$Parcelable.write(campaign, parcel, flags, identityCollection);
                }

            }

            if (adsV2.drawer == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(adsV2.drawer.length);
                Drawer drawers[];
                int drawerIndex;
                int drawerCount;

                drawerCount = (drawers = adsV2.drawer).length;

                for (drawerIndex = 0 ; drawerIndex < drawerCount ; drawerIndex += 1) {
                    Drawer drawer = drawers[drawerIndex];
                    Drawer$$Parcelable.write(drawer, parcel, flags, identityCollection);
                }

            }

            if (adsV2.splash == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(adsV2.splash.length);
                Splash splashes[];
                int splashIndex;
                int splashCount;

                splashCount = (splashes = adsV2.splash).length;

                for (splashIndex = 0; splashIndex < splashCount; splashIndex += 1) {
                    Splash splash = splashes[splashIndex];
                    Splash$$Parcelable.write(splash, parcel, flags, identityCollection);
                }

            }
        }
    }

    /**
     * No file descriptors are carried, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public Ads_v2 getParcel() {
        return ads;
    }

    /**
     * Mirrors write. A key already seen returns the same instance, so shared references survive. A
     * key that is known but still reserved stops decoding with ParcelerRuntimeException.
     */
    public static Ads_v2 read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Ads_v2) identityCollection.get(identity);
            }
        }
        // The new instance is registered under a freshly reserved key before its arrays are read,
        // and under the key read from the parcel once they are filled.
        int reservedId = identityCollection.reserve();
        Ads_v2 adsV2 = new Ads_v2();
        identityCollection.put(reservedId, adsV2);
        Campaign campaigns[];
        Drawer drawers[];
        Splash splashes[];
        int index;
        int splashIndex;
        int count;
        count = parcel.readInt();
        // A negative count marks a null array and zero gives an empty one, so null and empty stay
        // distinct after the round trip.
        if (count < 0) {
            campaigns = null;
        } else {
            campaigns = new Campaign[count];
            index = 0;
            for (; index < count; index++) {
                campaigns[index] = Campaign$$Parcelable.read(parcel, identityCollection);
            }
        }
        adsV2.activity = campaigns;
        count = parcel.readInt();
        if (count < 0) {
            drawers = null;
        } else {
            drawers = new Drawer[count];
            index = 0;
            for (; index < count; index++) {
                drawers[index] = Drawer$$Parcelable.read(parcel, identityCollection);
            }
        }
        adsV2.drawer = drawers;
        count = parcel.readInt();
        if (count < 0) {
            splashes = null;
        } else {
            splashes = new Splash[count];
            splashIndex = 0;
            for (; splashIndex < count; splashIndex++) {
                splashes[splashIndex] = Splash$$Parcelable.read(parcel, identityCollection);
            }
        }
        adsV2.splash = splashes;
        identityCollection.put(identity, adsV2);
        return adsV2;
    }

}
