/*
 * Carries a RefundBalance through an Android Parcel by writing its fields in a fixed order and
 * reading them back in that same order. The static write and read share an IdentityCollection,
 * created fresh by writeToParcel and by CREATOR, so an object met again within one call is sent as
 * its integer key only. The two Float fields use a marker int, -1 for null or 1 plus the value,
 * while tag is a primitive int and is written bare.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RefundBalance$$Parcelable implements Parcelable, ParcelWrapper<RefundBalance> {

    private RefundBalance refundBalance;

    public RefundBalance$$Parcelable(RefundBalance refundBalance) {
        this.refundBalance = refundBalance;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(refundBalance, parcel, flags, new IdentityCollection());
    }

    /**
     * Field order is refundRechargeBalance, outTradeNo, refundBalance, tag, refundTradeNo, and
     * read depends on it. Example: both floats null with tag 2 write key, -1, outTradeNo, -1, 2,
     * refundTradeNo.
     */
    public static void write(RefundBalance refundBalance, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(refundBalance);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            int newIdentity = identityMap.put(refundBalance);
            parcel.writeInt(newIdentity);
            if (refundBalance.refundRechargeBalance == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(refundBalance.refundRechargeBalance);
            }
            parcel.writeString(refundBalance.outTradeNo);
            if (refundBalance.refundBalance == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(refundBalance.refundBalance);
            }
            // No null marker is needed because tag cannot be null.
            parcel.writeInt(refundBalance.tag);
            parcel.writeString(refundBalance.refundTradeNo);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public RefundBalance getParcel() {
        return refundBalance;
    }

    public static final Parcelable.Creator<RefundBalance$$Parcelable> CREATOR = new Creator<RefundBalance$$Parcelable>() {

        @Override
        public RefundBalance$$Parcelable createFromParcel(Parcel parcel) {
            return new RefundBalance$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public RefundBalance$$Parcelable[] newArray(int size) {
            return new RefundBalance$$Parcelable[size];
        }

    };

    /**
     * One local, amount, is reused for both floats; each value is copied into its field before the
     * next marker is read, so the second read cannot overwrite the first.
     */
    public static RefundBalance read(Parcel parcel, IdentityCollection identityMap) {
        Float amount = null;
        int identity = parcel.readInt();
        // A known key returns the stored instance, unless it is only reserved, which signals a
        // loop and aborts.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RefundBalance) identityMap.get(identity);
        } else {
            RefundBalance refundBalance = new RefundBalance();
            int reservation = identityMap.reserve();
            // The new instance is held under a reserved slot while its fields are read, and is put
            // under the read key at the end.
            identityMap.put(reservation, refundBalance);
            if (parcel.readInt() < 0) {
                amount = null;
            } else {
                amount = parcel.readFloat();
            }
            refundBalance.refundRechargeBalance = amount;
            refundBalance.outTradeNo = parcel.readString();
            if (parcel.readInt() < 0) {
                amount = null;
            } else {
                amount = parcel.readFloat();
            }
            refundBalance.refundBalance = amount;
            refundBalance.tag = parcel.readInt();
            refundBalance.refundTradeNo = parcel.readString();
            identityMap.put(identity, refundBalance);
            return refundBalance;
        }
    }

}
