/*
 * Parcel wrapper for ActivityObjV2, whose four fields are all strings, so no null markers are
 * needed: writeString and readString carry null themselves. writeToParcel and CREATOR open a fresh
 * IdentityCollection for the static write and read. The first sighting of an object writes an
 * identity plus its fields, and later sightings write the identity alone.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ActivityObjV2$$Parcelable implements Parcelable, ParcelWrapper<ActivityObjV2> {
    private ActivityObjV2 activityObjV2$$0;
    public static final Creator<ActivityObjV2$$Parcelable> CREATOR = new Creator<ActivityObjV2$$Parcelable>() {
        @Override
        public ActivityObjV2$$Parcelable createFromParcel(Parcel parcel) {
            return new ActivityObjV2$$Parcelable(ActivityObjV2$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public ActivityObjV2$$Parcelable[] newArray(int size) {
            return new ActivityObjV2$$Parcelable[size];
        }
    };

    public ActivityObjV2$$Parcelable(ActivityObjV2 activityObj) {
        this.activityObjV2$$0 = activityObj;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.activityObjV2$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Field order is NO, picUrl, activityUrl, expired; read must consume them in that same order.
     */
    public static void write(ActivityObjV2 activityObj, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(activityObj);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityMap.put(activityObj);
            parcel.writeInt(identity);
            parcel.writeString(activityObj.NO);
            parcel.writeString(activityObj.picUrl);
            parcel.writeString(activityObj.activityUrl);
            parcel.writeString(activityObj.expired);
        }
    }

    /**
     * Zero flags: the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ActivityObjV2 getParcel() {
        return this.activityObjV2$$0;
    }

    /**
     * A known identity returns the cached instance, unless it is still only reserved, which means
     * the object refers back to itself mid-read and the method throws. New instances are
     * registered under a reserved id before their fields are read and under the stream identity
     * afterwards.
     */
    public static ActivityObjV2 read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        ActivityObjV2 activityObj;
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            activityObj = (ActivityObjV2) identityMap.get(identity);
        } else {
            activityObj = new ActivityObjV2();
            int reservedId = identityMap.reserve();
            identityMap.put(reservedId, activityObj);
            activityObj.NO = parcel.readString();
            activityObj.picUrl = parcel.readString();
            activityObj.activityUrl = parcel.readString();
            activityObj.expired = parcel.readString();
            identityMap.put(identity, activityObj);
        }
        return activityObj;
    }
}
