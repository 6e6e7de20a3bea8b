/*
 * Wraps a BondRefundRecord as an Android Parcelable. The static write lays out descr, then money,
 * then the detail array, and read consumes them in the same order; each BondRefundRecordDetail
 * goes through BondRefundRecordDetail$$Parcelable with the same IdentityCollection, so a detail
 * shared between entries is stored once. A record already seen in the pass is written as its key
 * only, and a fresh IdentityCollection starts each writeToParcel and createFromParcel.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BondRefundRecord$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.BondRefundRecord> {

  private so.ofo.labofo.adt.BondRefundRecord bondRefundRecord$$0;

  public BondRefundRecord$$Parcelable(so.ofo.labofo.adt.BondRefundRecord bondRefundRecord$$2) {
    bondRefundRecord$$0 = bondRefundRecord$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(bondRefundRecord$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(so.ofo.labofo.adt.BondRefundRecord bondRefundRecord$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
    int identity$$0 = identityCollection$$0.getKey(bondRefundRecord$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityCollection$$0.put(bondRefundRecord$$1));
      parcel$$1.writeString(bondRefundRecord$$1.descr);
      // Money is a nullable Float, so a marker int precedes it: -1 for null, or 1 followed by the
      // float otherwise; read only tests the marker for being negative.
      if (bondRefundRecord$$1.money == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeFloat(bondRefundRecord$$1.money);
      }
      if (bondRefundRecord$$1.detail == null) {
        parcel$$1.writeInt(-1);
      } else {
        // The array length doubles as the null marker: -1 means no array, 0 an empty one; for
        // example two details write 2, then each detail in turn.
        parcel$$1.writeInt(bondRefundRecord$$1.detail.length);
        for (so.ofo.labofo.adt.BondRefundRecordDetail bondRefundRecordDetail$$1 : bondRefundRecord$$1.detail) {
          // Passing the same identityCollection keeps keys unique across the whole parcel, so
          // nested details never clash with the record's own key.
          BondRefundRecordDetail$$Parcelable.write(bondRefundRecordDetail$$1, parcel$$1, flags$$0, identityCollection$$0);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public so.ofo.labofo.adt.BondRefundRecord getParcel() {
    return bondRefundRecord$$0;
  }

  public static so.ofo.labofo.adt.BondRefundRecord read(android.os.Parcel parcel$$2, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityCollection$$1.containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (so.ofo.labofo.adt.BondRefundRecord) identityCollection$$1.get(identity$$1);
    } else {
      int reservation$$0 = identityCollection$$1.reserve();
      so.ofo.labofo.adt.BondRefundRecord bondRefundRecord$$3 = new so.ofo.labofo.adt.BondRefundRecord();
      identityCollection$$1.put(reservation$$0, bondRefundRecord$$3);
      bondRefundRecord$$3.descr = parcel$$2.readString();
      // The ternary reads the float only when the marker is non-negative, mirroring the two writes
      // made for a non-null money.
      bondRefundRecord$$3.money = parcel$$2.readInt() < 0
          ? null : parcel$$2.readFloat();
      int length$$0 = parcel$$2.readInt();
      so.ofo.labofo.adt.BondRefundRecordDetail[] bondRefundRecordDetail$$2 = null;
      // A negative length restores null rather than an empty array, keeping null and empty
      // distinct after the round trip.
      if (length$$0 >= 0) {
        bondRefundRecordDetail$$2 = new so.ofo.labofo.adt.BondRefundRecordDetail[length$$0];
        for ( int i$$0 = 0 ; i$$0 < length$$0 ; i$$0++ ) {
          bondRefundRecordDetail$$2[i$$0] = BondRefundRecordDetail$$Parcelable.read(parcel$$2, identityCollection$$1);
        }
      }
      bondRefundRecord$$3.detail = bondRefundRecordDetail$$2;
      so.ofo.labofo.adt.BondRefundRecord bondRefundRecord$$2 = bondRefundRecord$$3;
      identityCollection$$1.put(identity$$1, bondRefundRecord$$2);
      return bondRefundRecord$$2;
    }
  }

  public static final Parcelable.Creator<BondRefundRecord$$Parcelable> CREATOR = new Parcelable.Creator<BondRefundRecord$$Parcelable>() {
    @Override
    public so.ofo.labofo.adt.BondRefundRecord$$Parcelable createFromParcel(android.os.Parcel parcel$$4) {
      return new so.ofo.labofo.adt.BondRefundRecord$$Parcelable(read(parcel$$4, new IdentityCollection()));
    }

    @Override
    public so.ofo.labofo.adt.BondRefundRecord$$Parcelable[] newArray(int size) {
      return new so.ofo.labofo.adt.BondRefundRecord$$Parcelable[size];
    }
  };
}
