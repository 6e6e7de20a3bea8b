/*
 * Converts a ParkFence, with its coordinate arrays, to and from an Android Parcel. Fresh calls
 * create a new IdentityCollection, and the static write and read carry the same key scheme as the
 * other wrappers. An already-written instance is sent as its key only. A new instance is sent as
 * its key, then the center array, the type int, and the fence as a length-prefixed array of
 * length-prefixed rows. read decodes the same layout, with -1 lengths marking null arrays.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ParkFence$$Parcelable implements Parcelable, ParcelWrapper<ParkFence> {

    public static final Creator<ParkFence$$Parcelable> CREATOR = new Creator<ParkFence$$Parcelable>() {
        @Override
        public ParkFence$$Parcelable createFromParcel(Parcel parcel) {
            // A new collection per parcel, so instance reuse is only detected within this call.
            return new ParkFence$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ParkFence$$Parcelable[] newArray(int size) {
            return new ParkFence$$Parcelable[size];
        }
    };
    private ParkFence parkFence;

    public ParkFence$$Parcelable(ParkFence fence) {
        parkFence = fence;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(parkFence, parcel, i, new IdentityCollection());
    }

    public static void write(ParkFence parkFence, Parcel parcel, int i, IdentityCollection identityCollection) {
        // -1 means this fence is new to the collection. Otherwise only its key is written and the
        // arrays are skipped.
        int identity = identityCollection.getKey(parkFence);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(parkFence));
        // A null center is written as length -1. Otherwise its length is followed by each double.
        if (parkFence.center == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(parkFence.center.length);
            for (double d : parkFence.center) {
                parcel.writeDouble(d);
            }
        }
        parcel.writeInt(parkFence.type);
        // The return after writing -1 only skips the row loop, because fence is the last field.
        if (parkFence.fence == null) {
            parcel.writeInt(-1);
            return;
        }
        // Each row carries its own length, or -1 for a null row, so rows of different sizes
        // round-trip. For center {30.1, 120.2}, type 1 and fence {{1, 2}, {3, 4, 5}}, the body is
        // 2, 30.1, 120.2, 1, 2, 2, 1, 2, 3, 3, 4, 5.
        parcel.writeInt(parkFence.fence.length);
        for (double[] row : parkFence.fence) {
            if (row == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(row.length);
                for (double value : row) {
                    parcel.writeDouble(value);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ParkFence getParcel() {
        return parkFence;
    }

    public static ParkFence read(Parcel parcel, IdentityCollection identityCollection) {
        ParkFence parkFence;
        // center stays null unless a non-negative length is read. The counter i is used only by
        // the center loop.
        double[] center = null;
        int nextInt = parcel.readInt();
        int i = 0;
        // A reserved key means an object that is still being read, which signals an instance loop
        // and aborts the read.
        if (identityCollection.containsKey(nextInt)) {
            if (identityCollection.isReserved(nextInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            parkFence = (ParkFence) identityCollection.get(nextInt);
        } else {
            // The instance holds a reserved slot while its arrays are read, and is then stored
            // under the parcel's key.
            int reservation = identityCollection.reserve();
            parkFence = new ParkFence();
            identityCollection.put(reservation, parkFence);
            int centerLength = parcel.readInt();
            // A length of zero gives an empty array rather than null; only a negative length
            // leaves center null.
            if (centerLength >= 0) {
                center = new double[centerLength];
                while (i < centerLength) {
                    center[i] = parcel.readDouble();
                    i++;
                }
            }
            parkFence.center = center;
            parkFence.type = parcel.readInt();
            int fenceLength = parcel.readInt();
            // When fenceLength is negative, fence is null and the loop below runs zero times, so
            // nothing indexes into it.
            double[][] fence = fenceLength < 0 ? (double[][]) null : new double[fenceLength][];
            for (int i2 = 0; i2 < fenceLength; i2++) {
                int rowLength = parcel.readInt();
                // A negative row length restores a null row at that position, mirroring the -1
                // written for null rows.
                if (rowLength < 0) {
                    fence[i2] = null;
                } else {
                    double[] row = new double[rowLength];
                    for (int i3 = 0; i3 < rowLength; i3++) {
                        row[i3] = parcel.readDouble();
                    }
                    fence[i2] = row;
                }
            }
            parkFence.fence = fence;
            identityCollection.put(nextInt, parkFence);
        }
        return parkFence;
    }
}
