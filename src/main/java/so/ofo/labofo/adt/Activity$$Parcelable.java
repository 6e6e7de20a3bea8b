/*
 * Wraps an Activity so it can travel in an Android Parcel, writing and reading its five fields in
 * one fixed order. writeToParcel and CREATOR each start a fresh IdentityCollection and hand it to
 * the static write and read, which can also be called with a shared collection so an instance met
 * twice is written once and later referenced by its identity number. The read order must mirror
 * the write order exactly, since Parcel values carry no names.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Activity$$Parcelable implements Parcelable, ParcelWrapper<Activity> {
    private Activity activity$$0;
    public static final Creator<Activity$$Parcelable> CREATOR = new Creator<Activity$$Parcelable>() {
        @Override
        public Activity$$Parcelable createFromParcel(Parcel parcel) {
            return new Activity$$Parcelable(Activity$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Activity$$Parcelable[] newArray(int size) {
            return new Activity$$Parcelable[size];
        }
    };

    public Activity$$Parcelable(Activity activity) {
        this.activity$$0 = activity;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.activity$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes either a back-reference or a full record: identity int, img, expire marker and long,
     * link, id, starts marker and long. A null expire writes -1 and no long, so that record is one
     * long shorter.
     */
    public static void write(Activity activity, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(activity);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityMap.put(activity);
            parcel.writeInt(identity);
            parcel.writeString(activity.img);
            if (activity.expire == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(activity.expire);
            }

            parcel.writeString(activity.link);
            parcel.writeString(activity.id);
            if (activity.starts == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(activity.starts);
            }

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Activity getParcel() {
        return this.activity$$0;
    }

    /**
     * Reads an identity. A known one returns the instance already built; otherwise a new Activity
     * is filled from the stream. It is stored under a reserved id first, so a reference met while
     * it is still being built is caught as a loop instead of recursing.
     */
    public static Activity read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        Activity activity;
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            activity = (Activity) identityMap.get(identity);
        } else {
            activity = new Activity();
            int reservedId = identityMap.reserve();
            identityMap.put(reservedId, activity);
            activity.img = parcel.readString();
            // A negative marker means the writer stored null and wrote no long; marker 1 is
            // followed by the value.
            activity.expire = parcel.readInt() < 0 ? null : parcel.readLong();
            activity.link = parcel.readString();
            activity.id = parcel.readString();
            activity.starts = parcel.readInt() < 0 ? null : parcel.readLong();

            identityMap.put(identity, activity);
        }
        return activity;
    }
}
