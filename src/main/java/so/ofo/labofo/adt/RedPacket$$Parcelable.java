/*
 * Wraps a RedPacket so Android can pass it in a Parcel, writing and reading its fields in one
 * fixed order. writeToParcel and CREATOR each start a fresh IdentityCollection and hand it to the
 * static write and read. Those record every object under an integer key, so an object already seen
 * is sent only as that key. Boxed numeric fields go out as a marker int, -1 for null or 1 followed
 * by the value, while strings go straight through writeString. read must consume the ints, longs,
 * floats and strings in exactly the order write produced them, or every later field shifts.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RedPacket$$Parcelable implements Parcelable, ParcelWrapper<RedPacket> {

    /**
     * The wrapped object; getParcel hands it back after createFromParcel has rebuilt it.
     */
    private RedPacket redPacket;

    public RedPacket$$Parcelable(RedPacket redPacket) {
        this.redPacket = redPacket;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(redPacket, parcel, flags, new IdentityCollection());
    }

    /**
     * A key other than -1 means this object was already written during the same call, so only its
     * key is emitted and the reader resolves it back to the same instance. Otherwise the object is
     * registered first and its key is written ahead of the fields. Example: packetid null and
     * expired 3 yield the ints key, -1, 1, 3 before the amounts marker.
     */
    public static void write(RedPacket redPacket, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(redPacket);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            int newIdentity = identityMap.put(redPacket);
            parcel.writeInt(newIdentity);
            if (redPacket.packetid == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(redPacket.packetid);
            }
            if (redPacket.expired == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(redPacket.expired);
            }
            if (redPacket.amounts == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(redPacket.amounts);
            }
            // Strings need no marker because writeString can carry null itself.
            parcel.writeString(redPacket.gettime);
            parcel.writeString(redPacket.deadtime);
            if (redPacket.source == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(redPacket.source);
            }
            if (redPacket.used == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(redPacket.used);
            }
            if (redPacket.opp == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(redPacket.opp);
            }
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public RedPacket getParcel() {
        return redPacket;
    }

    /**
     * Android looks up this static field to rebuild the wrapper on the receiving side.
     */
    public static final Parcelable.Creator<RedPacket$$Parcelable> CREATOR = new Creator<RedPacket$$Parcelable>() {

        @Override
        public RedPacket$$Parcelable createFromParcel(Parcel parcel) {
            return new RedPacket$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public RedPacket$$Parcelable[] newArray(int size) {
            return new RedPacket$$Parcelable[size];
        }

    };

    /**
     * Reads the leading key first. A known key returns the stored instance, while a key that is
     * still reserved means the object is being built higher up the same read, so a loop is
     * reported instead of returning a half-filled object.
     */
    public static RedPacket read(Parcel parcel, IdentityCollection identityMap) {
        Long packetid = null;
        Integer expired = null;
        Integer source = null;
        Integer used = null;
        Integer opp = null;
        Float amounts = null;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RedPacket) identityMap.get(identity);
        } else {
            RedPacket redPacket = new RedPacket();
            // The instance is registered under a reserved slot before its fields are read, and
            // under the read key only once it is complete at the end.
            int reservation = identityMap.reserve();
            identityMap.put(reservation, redPacket);
            // Any negative marker counts as null, matching the -1 the writer puts down; otherwise
            // the value follows.
            if (parcel.readInt() < 0) {
                packetid = null;
            } else {
                packetid = parcel.readLong();
            }
            redPacket.packetid = packetid;
            if (parcel.readInt() < 0) {
                expired = null;
            } else {
                expired = parcel.readInt();
            }
            redPacket.expired = expired;
            if (parcel.readInt() < 0) {
                amounts = null;
            } else {
                amounts = parcel.readFloat();
            }
            redPacket.amounts = amounts;
            redPacket.gettime = parcel.readString();
            redPacket.deadtime = parcel.readString();
            if (parcel.readInt() < 0) {
                source = null;
            } else {
                source = parcel.readInt();
            }
            redPacket.source = source;
            if (parcel.readInt() < 0) {
                used = null;
            } else {
                used = parcel.readInt();
            }
            redPacket.used = used;
            if (parcel.readInt() < 0) {
                opp = null;
            } else {
                opp = parcel.readInt();
            }
            redPacket.opp = opp;
            identityMap.put(identity, redPacket);
            return redPacket;
        }
    }

}
