/*
 * Flattens a LockInfo into an Android Parcel and rebuilds it, including its nested LockInfoDetail,
 * which goes through that wrapper's static write and read with the same IdentityCollection. The
 * layout is the identity key, endType, the unlockType array, a marker and value for the boxed
 * type, then the detail. A LockInfo already recorded in the collection is written as its key
 * alone. read returns the earlier instance for that key, or throws if that instance is still being
 * built.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LockInfo$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.LockInfo> {

  private so.ofo.labofo.adt.LockInfo lockInfo;

  public LockInfo$$Parcelable(so.ofo.labofo.adt.LockInfo lockInfo) {
    this.lockInfo = lockInfo;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(lockInfo, parcel, flags, new IdentityCollection());
  }

  public static void write(so.ofo.labofo.adt.LockInfo lockInfo, android.os.Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(lockInfo);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(lockInfo));
      parcel.writeInt(lockInfo.endType);
      if (lockInfo.unlockType == null) {
        parcel.writeInt(-1);
      } else {
        // Primitive int elements need no per-element marker: {2, 5} becomes 2, 2, 5, while a null
        // array becomes -1.
        parcel.writeInt(lockInfo.unlockType.length);
        for (int element : lockInfo.unlockType) {
          parcel.writeInt(element);
        }
      }
      // -1 marks a null type, 1 a present one
      if (lockInfo.type == null) {
        parcel.writeInt(-1);
      } else { 
      parcel.writeInt(1);
      parcel.writeInt(lockInfo.type);
      }
      // The detail's output follows straight after the type, and the reader takes it from that
      // position.
      LockInfoDetail$$Parcelable.write(lockInfo.info, parcel, flags, identityCollection);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public so.ofo.labofo.adt.LockInfo getParcel() {
    return lockInfo;
  }

  public static final Parcelable.Creator<LockInfo$$Parcelable> CREATOR = new Parcelable.Creator<LockInfo$$Parcelable>() {
    public LockInfo$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new LockInfo$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public LockInfo$$Parcelable[] newArray(int size) {
      return new LockInfo$$Parcelable[size];
    }
  };

  public static so.ofo.labofo.adt.LockInfo read(android.os.Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return ((so.ofo.labofo.adt.LockInfo) identityCollection.get(identity));
    }
    // The empty LockInfo is registered under a reserved key before its fields, including the
    // nested detail, are read, then under the parcel's key at the end.
    int reservation = identityCollection.reserve();
    so.ofo.labofo.adt.LockInfo lockInfo = new so.ofo.labofo.adt.LockInfo();
    identityCollection.put(reservation, lockInfo);
    lockInfo.endType = parcel.readInt();
    int[] unlockTypes;
    int length = parcel.readInt();
    if (length < 0) {
      unlockTypes = null;
    } else {
      unlockTypes = new int[length];
      for (int i = 0 ; i < length; i++) {
        unlockTypes[i] = parcel.readInt();
      }
    }
    lockInfo.unlockType = unlockTypes;
    java.lang.Integer type;
    int typeMarker = parcel.readInt();
    // Any negative marker reads back as null; otherwise the next int is the value.
    if (typeMarker < 0) {
      type = null;
    } else {
      type = parcel.readInt();
    }
    lockInfo.type = type;
    lockInfo.info = LockInfoDetail$$Parcelable.read(parcel, identityCollection);
    identityCollection.put(identity, lockInfo);
    return lockInfo;
  }
}
