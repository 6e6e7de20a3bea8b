/*
 * Flattens an AppResourceConfig into a Parcel and rebuilds it as a Parcelable. Each object is
 * written once under an integer identity from the shared identity map, and a repeated reference
 * writes only that identity. The nullable Long times travel with a marker int, and read must
 * consume values in the same order write produced them.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AppResourceConfig$$Parcelable
        implements Parcelable, ParcelWrapper<AppResourceConfig>
{

    public static final Parcelable.Creator<AppResourceConfig$$Parcelable> CREATOR = new Parcelable.Creator<AppResourceConfig$$Parcelable>() {

        @Override
        public AppResourceConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new AppResourceConfig$$Parcelable(AppResourceConfig$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public AppResourceConfig$$Parcelable[] newArray(int size) {
            return new AppResourceConfig$$Parcelable[size];
        }
    };
    private AppResourceConfig appResourceConfig$$0;

    public AppResourceConfig$$Parcelable(AppResourceConfig appResourceConfig) {
        appResourceConfig$$0 = appResourceConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts with a fresh identity map, so sharing is tracked only within
        // one parcel.
        write(appResourceConfig$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(AppResourceConfig appResourceConfig, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(appResourceConfig);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(appResourceConfig));
            // Null is encoded as a -1 marker alone. A value is a 1 marker followed by the long, so
            // 1500 writes 1 and then 1500.
            if (appResourceConfig.startTime == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(appResourceConfig.startTime);
            }
            if (appResourceConfig.endTime == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(appResourceConfig.endTime);
            }
            parcel.writeString(appResourceConfig.url);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AppResourceConfig getParcel() {
        return appResourceConfig$$0;
    }

    public static AppResourceConfig read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        AppResourceConfig appResourceConfig;
        if (identityMap.containsKey(identity)) {
            // A reserved identity belongs to an object still being built. Reaching it again means
            // a loop, so read throws.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            appResourceConfig = (AppResourceConfig) identityMap.get(identity);
        } else {
            // The slot is reserved and filled before the fields are read. The instance is later
            // also stored under the written identity, so repeats resolve to it.
            int reservation = identityMap.reserve();
            appResourceConfig = new AppResourceConfig();
            identityMap.put(reservation, appResourceConfig);
            // Any negative marker reads as null without consuming a long. Otherwise the long after
            // the marker is boxed.
            appResourceConfig.startTime = parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong());
            appResourceConfig.endTime = parcel.readInt() < 0 ? null : Long.valueOf(parcel.readLong());
            appResourceConfig.url = parcel.readString();
            identityMap.put(identity, appResourceConfig);
        }
        return appResourceConfig;
    }
}
