/*
 * Lets a BondRequiredWrap travel in an Android Parcel. Its only field, the nullable Boolean
 * bondRequired, is written after the instance key as a presence marker and, when present, a 0 or 1
 * int; read reverses this. Repeated references within one pass are written as the key alone
 * through the shared IdentityCollection.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BondRequiredWrap$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.BondRequiredWrap> {

  private so.ofo.labofo.adt.BondRequiredWrap bondRequiredWrap$$0;

  public BondRequiredWrap$$Parcelable(so.ofo.labofo.adt.BondRequiredWrap bondRequiredWrap$$2) {
    bondRequiredWrap$$0 = bondRequiredWrap$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(bondRequiredWrap$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(so.ofo.labofo.adt.BondRequiredWrap bondRequiredWrap$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
    int identity$$0 = identityCollection$$0.getKey(bondRequiredWrap$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityCollection$$0.put(bondRequiredWrap$$1));
      // Three states fit in the ints: null writes -1; true writes 1 then 1; false writes 1 then 0.
      if (bondRequiredWrap$$1.bondRequired == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(bondRequiredWrap$$1.bondRequired ? 1 : 0);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public so.ofo.labofo.adt.BondRequiredWrap getParcel() {
    return bondRequiredWrap$$0;
  }

  public static so.ofo.labofo.adt.BondRequiredWrap read(android.os.Parcel parcel$$2, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityCollection$$1.containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (so.ofo.labofo.adt.BondRequiredWrap) identityCollection$$1.get(identity$$1);
    } else {
      int reservation$$0 = identityCollection$$1.reserve();
      so.ofo.labofo.adt.BondRequiredWrap bondRequiredWrap$$3 = new so.ofo.labofo.adt.BondRequiredWrap();
      identityCollection$$1.put(reservation$$0, bondRequiredWrap$$3);
      // The first readInt is the marker and is only compared with zero; the second, read only for
      // a non-null value, is true exactly when it equals 1, so any other int such as 0 gives
      // false.
      bondRequiredWrap$$3.bondRequired = parcel$$2.readInt() < 0
          ? null : parcel$$2.readInt() == 1;
      so.ofo.labofo.adt.BondRequiredWrap bondRequiredWrap$$2 = bondRequiredWrap$$3;
      identityCollection$$1.put(identity$$1, bondRequiredWrap$$2);
      return bondRequiredWrap$$2;
    }
  }

  /**
   * The CREATOR starts a fresh IdentityCollection per parcel and wraps the rebuilt object, so keys
   * from one parcel never carry into another.
   */
  public static final Parcelable.Creator<BondRequiredWrap$$Parcelable> CREATOR = new Parcelable.Creator<BondRequiredWrap$$Parcelable>() {
    @Override
    public so.ofo.labofo.adt.BondRequiredWrap$$Parcelable createFromParcel(android.os.Parcel parcel$$4) {
      return new so.ofo.labofo.adt.BondRequiredWrap$$Parcelable(read(parcel$$4, new IdentityCollection()));
    }

    @Override
    public so.ofo.labofo.adt.BondRequiredWrap$$Parcelable[] newArray(int size) {
      return new so.ofo.labofo.adt.BondRequiredWrap$$Parcelable[size];
    }
  };
}
