/*
 * Flattens a LockInfoDetail into an Android Parcel as an identity key followed by six strings, and
 * rebuilds it by reading them back in the same order. writeToParcel and CREATOR start a fresh
 * IdentityCollection, while LockInfo's wrapper calls the static write and read with its own
 * collection.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LockInfoDetail$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.LockInfoDetail> {

  private so.ofo.labofo.adt.LockInfoDetail lockInfoDetail;

  public LockInfoDetail$$Parcelable(so.ofo.labofo.adt.LockInfoDetail lockInfoDetail) {
    this.lockInfoDetail = lockInfoDetail;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(lockInfoDetail, parcel, flags, new IdentityCollection());
  }

  public static void write(so.ofo.labofo.adt.LockInfoDetail lockInfoDetail, android.os.Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(lockInfoDetail);
    // An object already recorded is written as its key alone; otherwise put assigns the key that
    // precedes its six strings.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(lockInfoDetail));
      // The write order is cryptKey, name, orderInfo, version, mac, token, which differs from the
      // declaration order. read must keep this write order.
      parcel.writeString(lockInfoDetail.cryptKey);
      parcel.writeString(lockInfoDetail.name);
      parcel.writeString(lockInfoDetail.orderInfo);
      parcel.writeString(lockInfoDetail.version);
      parcel.writeString(lockInfoDetail.mac);
      parcel.writeString(lockInfoDetail.token);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public so.ofo.labofo.adt.LockInfoDetail getParcel() {
    return lockInfoDetail;
  }

  public static final Parcelable.Creator<LockInfoDetail$$Parcelable> CREATOR = new Parcelable.Creator<LockInfoDetail$$Parcelable>() {
    public LockInfoDetail$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new LockInfoDetail$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public LockInfoDetail$$Parcelable[] newArray(int size) {
      return new LockInfoDetail$$Parcelable[size];
    }
  };

  public static so.ofo.labofo.adt.LockInfoDetail read(android.os.Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A reserved key marks an object still being built, so the read stops with an exception
      // instead of returning it.
      if (identityCollection.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return ((so.ofo.labofo.adt.LockInfoDetail) identityCollection.get(identity));
    }
    // Registering the empty instance under a reserved key first, then under the parcel's key after
    // the strings, lets later back-references to that key return this object.
    int reservation = identityCollection.reserve();
    so.ofo.labofo.adt.LockInfoDetail lockInfoDetail = new so.ofo.labofo.adt.LockInfoDetail();
    identityCollection.put(reservation, lockInfoDetail);
    lockInfoDetail.cryptKey = parcel.readString();
    lockInfoDetail.name = parcel.readString();
    lockInfoDetail.orderInfo = parcel.readString();
    lockInfoDetail.version = parcel.readString();
    lockInfoDetail.mac = parcel.readString();
    lockInfoDetail.token = parcel.readString();
    identityCollection.put(identity, lockInfoDetail);
    return lockInfoDetail;
  }
}
