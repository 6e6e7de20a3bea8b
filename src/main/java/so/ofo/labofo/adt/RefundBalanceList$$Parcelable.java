/*
 * Lets a RefundBalanceList travel inside an Android Parcel using Parceler's identity tracking.
 * writeToParcel passes the wrapped object to the static write, which emits an identity int and
 * then each field in a fixed order. CREATOR.createFromParcel calls the static read, which consumes
 * the same sequence and rebuilds the object. Nullable numbers are framed by a marker int, and
 * strings go through the parcel's own string handling. Both sides must keep the same field order,
 * or every later value is read from the wrong position.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RefundBalanceList$$Parcelable
    implements Parcelable, ParcelWrapper<RefundBalanceList>
{

  private RefundBalanceList refundBalanceList;
  /**
   * Android looks up this static field to rebuild the wrapper. Each call starts a fresh identity
   * map, so identities only match within one read.
   */
  public static final Parcelable.Creator<RefundBalanceList$$Parcelable> CREATOR = new Parcelable.Creator<RefundBalanceList$$Parcelable>() {


        @SuppressWarnings({
            "unchecked"
        })
        public RefundBalanceList$$Parcelable createFromParcel(Parcel parcel) {
            return new RefundBalanceList$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public RefundBalanceList$$Parcelable[] newArray(int size) {
            return new RefundBalanceList$$Parcelable[size] ;
        }

    }
    ;

    public RefundBalanceList$$Parcelable(RefundBalanceList refundBalanceList) {
        super();
        this.refundBalanceList = refundBalanceList;
    }

    @Override
    public int describeContents() {
        // Zero means the written contents hold no file descriptors or other special objects.
        return  0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(refundBalanceList, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the object's identity first. An object already present in this identity map is
     * written as that identity alone, with no fields after it.
     */
    public static void write(RefundBalanceList refundBalanceList, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey (refundBalanceList);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityMap .put (refundBalanceList);
            parcel.writeInt(identity);
            // A null boxed number becomes a single -1, while a present value becomes 1 followed by
            // the value. For example, 12.5 is written as 1 then 12.5f, which tells the reader
            // whether to consume a float.
            if (refundBalanceList.refundRechargeBalance == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(((float) refundBalanceList.refundRechargeBalance));
            }
            parcel.writeString(refundBalanceList.outTradeNo);
            if (refundBalanceList.refundBalance == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                parcel.writeFloat(((float) refundBalanceList.refundBalance));
            }
            parcel.writeString(refundBalanceList.payTradeNo);
            parcel.writeString(refundBalanceList.time);
            if (refundBalanceList.status == null) {
                parcel.writeInt( -1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(((int) refundBalanceList.status));
            }
        }
    }

    public RefundBalanceList getParcel() {
        return refundBalanceList;
    }

    /**
     * Reads the identity and returns the already built instance if that identity is known. A key
     * that is only reserved belongs to an object still being built, so the method throws instead
     * of returning a half-filled object.
     */
    public static RefundBalanceList read(Parcel parcel, IdentityCollection identityMap) {
        int receivedIdentity = parcel.readInt();
        if (identityMap .containsKey (receivedIdentity)) {
            if (identityMap .isReserved (receivedIdentity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RefundBalanceList) identityMap .get (receivedIdentity);
        }
        RefundBalanceList refundBalanceList = new RefundBalanceList();
        // The new instance is registered before its fields are read, so any back-reference met
        // while reading resolves to it.
        int identity = identityMap .reserve ();
        identityMap .put (identity, refundBalanceList);
        // A marker below zero, such as -1, yields null and consumes no float; otherwise the next
        // float is read.
        refundBalanceList.refundRechargeBalance = (parcel .readInt() < 0) ?null : parcel .readFloat();
        refundBalanceList.outTradeNo = parcel .readString();
        refundBalanceList.refundBalance = (parcel .readInt() < 0) ?null : parcel .readFloat();
        refundBalanceList.payTradeNo = parcel .readString();
        refundBalanceList.time = parcel .readString();
        refundBalanceList.status = (parcel .readInt() < 0) ?null : parcel .readInt();
        // Also stores the instance under the identity read from the parcel, which is the key that
        // later back-references in the same stream use.
        identityMap .put (receivedIdentity, refundBalanceList);
        return refundBalanceList;
    }

}
