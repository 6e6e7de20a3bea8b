/*
 * Moves a RedPacketBrief through an Android Parcel in a fixed field order: amounts, headimg,
 * gettime, name, deadtime, source, opp. writeToParcel and CREATOR each begin a new
 * IdentityCollection and pass it to the static write and read, which let an object met twice
 * within one call be sent as a back-reference key. Nullable numbers carry a marker int ahead of
 * the value; strings do not. write and read must stay in step, because changing the order on one
 * side alone corrupts every later field.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RedPacketBrief$$Parcelable implements Parcelable, ParcelWrapper<RedPacketBrief> {

    private RedPacketBrief redPacketBrief;

    public RedPacketBrief$$Parcelable(RedPacketBrief redPacketBrief) {
        this.redPacketBrief = redPacketBrief;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(redPacketBrief, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes only the key when getKey finds the object (anything but -1); otherwise it registers
     * the object, writes the new key, then the fields. Example: amounts 2.5 and source null
     * produce key, 1, 2.5f, the four strings, -1, then the opp marker.
     */
    public static void write(RedPacketBrief redPacketBrief, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(redPacketBrief);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            int newIdentity = identityMap.put(redPacketBrief);
            parcel.writeInt(newIdentity);
            if (redPacketBrief.amounts == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(redPacketBrief.amounts);
            }
            // The four strings go through writeString, which handles null without a marker.
            parcel.writeString(redPacketBrief.headimg);
            parcel.writeString(redPacketBrief.gettime);
            parcel.writeString(redPacketBrief.name);
            parcel.writeString(redPacketBrief.deadtime);
            if (redPacketBrief.source == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(redPacketBrief.source);
            }
            if (redPacketBrief.opp == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(redPacketBrief.opp);
            }
        }
    }

    @Override
    public int describeContents() {
        // 0 declares no file descriptors in the parcel.
        return 0;
    }

    @Override
    public RedPacketBrief getParcel() {
        return redPacketBrief;
    }

    /**
     * Required static field through which Android recreates the wrapper from a parcel.
     */
    public static final Parcelable.Creator<RedPacketBrief$$Parcelable> CREATOR = new Creator<RedPacketBrief$$Parcelable>() {

        @Override
        public RedPacketBrief$$Parcelable createFromParcel(Parcel parcel) {
            return new RedPacketBrief$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public RedPacketBrief$$Parcelable[] newArray(int size) {
            return new RedPacketBrief$$Parcelable[size];
        }

    };

    public static RedPacketBrief read(Parcel parcel, IdentityCollection identityMap) {
        Integer source = null;
        Integer opp = null;
        Float amounts = null;
        int identity = parcel.readInt();
        // A key already in the map is a back-reference. If it is still only reserved, the object
        // is mid-construction and returning it would hand out an incomplete instance, so an
        // exception stops the read.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RedPacketBrief) identityMap.get(identity);
        } else {
            RedPacketBrief redPacketBrief = new RedPacketBrief();
            int reservation = identityMap.reserve();
            identityMap.put(reservation, redPacketBrief);
            // A negative marker means null; otherwise the float follows.
            if (parcel.readInt() < 0) {
                amounts = null;
            } else {
                amounts = parcel.readFloat();
            }
            redPacketBrief.amounts = amounts;
            redPacketBrief.headimg = parcel.readString();
            redPacketBrief.gettime = parcel.readString();
            redPacketBrief.name = parcel.readString();
            redPacketBrief.deadtime = parcel.readString();
            if (parcel.readInt() < 0) {
                source = null;
            } else {
                source = parcel.readInt();
            }
            redPacketBrief.source = source;
            if (parcel.readInt() < 0) {
                opp = null;
            } else {
                opp = parcel.readInt();
            }
            redPacketBrief.opp = opp;
            identityMap.put(identity, redPacketBrief);
            return redPacketBrief;
        }
    }

}
