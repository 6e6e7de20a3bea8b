/*
 * Flattens an AdoptConfig into a Parcel and rebuilds it, wrapped as a Parcelable. write and read
 * share one identity scheme: each object is written once under an integer identity, and a later
 * reference writes only that identity, so read returns the same instance. Fields must be read in
 * exactly the order they are written.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AdoptConfig$$Parcelable
        implements Parcelable, ParcelWrapper<AdoptConfig>
{

    public static final Parcelable.Creator<AdoptConfig$$Parcelable> CREATOR = new Parcelable.Creator<AdoptConfig$$Parcelable>() {

        @Override
        public AdoptConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new AdoptConfig$$Parcelable(AdoptConfig$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public AdoptConfig$$Parcelable[] newArray(int size) {
            return new AdoptConfig$$Parcelable[size];
        }
    };
    private AdoptConfig adoptConfig$$0;

    public AdoptConfig$$Parcelable(AdoptConfig adoptConfig) {
        adoptConfig$$0 = adoptConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(adoptConfig$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(AdoptConfig adoptConfig, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an object not yet written in this pass. Otherwise only its
        // identity is written.
        int identity = identityMap.getKey(adoptConfig);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(adoptConfig));
            parcel.writeInt(adoptConfig.isOpened);
            parcel.writeString(adoptConfig.homepage);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AdoptConfig getParcel() {
        return adoptConfig$$0;
    }

    public static AdoptConfig read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        AdoptConfig adoptConfig;
        if (identityMap.containsKey(identity)) {
            // A known identity that is still reserved belongs to an object not yet finished, so
            // read stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            adoptConfig = (AdoptConfig) identityMap.get(identity);
        } else {
            // The new instance fills the next reserved slot before its fields are read, which
            // keeps read's slot order in step with the order write handed out identities. Once
            // filled, the instance is also stored under the written identity.
            int reservation = identityMap.reserve();
            adoptConfig = new AdoptConfig();
            identityMap.put(reservation, adoptConfig);
            adoptConfig.isOpened = parcel.readInt();
            adoptConfig.homepage = parcel.readString();
            identityMap.put(identity, adoptConfig);
        }
        return adoptConfig;
    }
}
