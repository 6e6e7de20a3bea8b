/*
 * Carries a BondRefundRecordDetail through an Android Parcel, either on its own via writeToParcel
 * and CREATOR or nested inside BondRefundRecord$$Parcelable, which calls the static write and read
 * directly with its own IdentityCollection. Each instance is written as a key followed by its time
 * and title strings, and read takes them back in that order.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BondRefundRecordDetail$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.BondRefundRecordDetail> {

  private so.ofo.labofo.adt.BondRefundRecordDetail bondRefundRecordDetail$$0;

  public BondRefundRecordDetail$$Parcelable(so.ofo.labofo.adt.BondRefundRecordDetail bondRefundRecordDetail$$2) {
    bondRefundRecordDetail$$0 = bondRefundRecordDetail$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(bondRefundRecordDetail$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(so.ofo.labofo.adt.BondRefundRecordDetail bondRefundRecordDetail$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
    // A key other than -1 means this detail was already written in the current pass, so only that
    // key is written and no strings follow.
    int identity$$0 = identityCollection$$0.getKey(bondRefundRecordDetail$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityCollection$$0.put(bondRefundRecordDetail$$1));
      parcel$$1.writeString(bondRefundRecordDetail$$1.time);
      parcel$$1.writeString(bondRefundRecordDetail$$1.title);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public so.ofo.labofo.adt.BondRefundRecordDetail getParcel() {
    return bondRefundRecordDetail$$0;
  }

  public static so.ofo.labofo.adt.BondRefundRecordDetail read(android.os.Parcel parcel$$2, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$2.readInt();
    // A known key returns the object built earlier, so two array slots pointing at one detail
    // still share it after reading; a reserved key means it is still being built and aborts.
    if (identityCollection$$1.containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (so.ofo.labofo.adt.BondRefundRecordDetail) identityCollection$$1.get(identity$$1);
    } else {
      // The reservation holds the new object while its strings are read; the put under the written
      // identity afterwards is what later references look up.
      int reservation$$0 = identityCollection$$1.reserve();
      so.ofo.labofo.adt.BondRefundRecordDetail bondRefundRecordDetail$$3 = new so.ofo.labofo.adt.BondRefundRecordDetail();
      identityCollection$$1.put(reservation$$0, bondRefundRecordDetail$$3);
      bondRefundRecordDetail$$3.time = parcel$$2.readString();
      bondRefundRecordDetail$$3.title = parcel$$2.readString();
      so.ofo.labofo.adt.BondRefundRecordDetail bondRefundRecordDetail$$2 = bondRefundRecordDetail$$3;
      identityCollection$$1.put(identity$$1, bondRefundRecordDetail$$2);
      return bondRefundRecordDetail$$2;
    }
  }

  public static final Parcelable.Creator<BondRefundRecordDetail$$Parcelable> CREATOR = new Parcelable.Creator<BondRefundRecordDetail$$Parcelable>() {
    @Override
    public so.ofo.labofo.adt.BondRefundRecordDetail$$Parcelable createFromParcel(android.os.Parcel parcel$$4) {
      return new so.ofo.labofo.adt.BondRefundRecordDetail$$Parcelable(read(parcel$$4, new IdentityCollection()));
    }

    @Override
    public so.ofo.labofo.adt.BondRefundRecordDetail$$Parcelable[] newArray(int size) {
      return new so.ofo.labofo.adt.BondRefundRecordDetail$$Parcelable[size];
    }
  };
}
