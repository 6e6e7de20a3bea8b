/*
 * Converts a Point to and from an Android Parcel. The Parcelable entry points create a fresh
 * IdentityCollection and call the static write and read. A repeat instance is sent as its key
 * only. A new instance is sent as its key followed by lng and lat as floats. read returns the
 * instance already built for a known key, or builds one and reads the two floats in the same
 * order.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Point$$Parcelable implements Parcelable, ParcelWrapper<Point> {

    public static final Creator<Point$$Parcelable> CREATOR = new Creator<Point$$Parcelable>() {
        @Override
        public Point$$Parcelable createFromParcel(Parcel parcel) {
            // A new collection per call keeps key reuse within this one parcel.
            return new Point$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Point$$Parcelable[] newArray(int size) {
            return new Point$$Parcelable[size];
        }
    };
    private Point point;

    public Point$$Parcelable(Point point) {
        this.point = point;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(point, parcel, i, new IdentityCollection());
    }

    public static void write(Point point, Parcel parcel, int i, IdentityCollection identityCollection) {
        // A key other than -1 means this point was already written, so only the key goes out.
        int identity = identityCollection.getKey(point);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(point));
        // Both coordinates are primitive floats, so no null flags are written. lng comes before
        // lat, and read relies on that order.
        parcel.writeFloat(point.lng);
        parcel.writeFloat(point.lat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Point getParcel() {
        return point;
    }

    public static Point read(Parcel parcel, IdentityCollection identityCollection) {
        Point point;
        int nextInt = parcel.readInt();
        // A reserved key means the instance is still being read, which is treated as a loop and
        // aborts.
        if (identityCollection.containsKey(nextInt)) {
            if (identityCollection.isReserved(nextInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            point = (Point) identityCollection.get(nextInt);
        } else {
            // The point is registered in a reserved slot, then stored under the parcel key once
            // both floats are read.
            int reservation = identityCollection.reserve();
            point = new Point();
            identityCollection.put(reservation, point);
            point.lng = parcel.readFloat();
            point.lat = parcel.readFloat();
            identityCollection.put(nextInt, point);
        }
        return point;
    }
}
