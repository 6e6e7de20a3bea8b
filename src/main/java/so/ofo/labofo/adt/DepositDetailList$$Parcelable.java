/*
 * Parceler wrapper for DepositDetailList. write sends an identity int, then descr, tradeno, money
 * and time as strings, and status as a marked nullable int. read takes the values back in that
 * same order. CREATOR rebuilds a wrapper from a parcel with a fresh IdentityCollection.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DepositDetailList$$Parcelable implements Parcelable, ParcelWrapper<DepositDetailList> {
  private DepositDetailList depositDetailList;

  public static final Creator<DepositDetailList$$Parcelable> CREATOR = new Creator<DepositDetailList$$Parcelable>() {
    @Override
  public DepositDetailList$$Parcelable createFromParcel(Parcel parcel) {
      return new DepositDetailList$$Parcelable(DepositDetailList$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
  public DepositDetailList$$Parcelable[] newArray(int size) {
      return new DepositDetailList$$Parcelable[size];
    }
  };

  public DepositDetailList$$Parcelable(DepositDetailList value) {
    depositDetailList = value;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(depositDetailList, parcel, flags, new IdentityCollection());
  }

  public static void write(DepositDetailList value, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(value);
    // An instance already seen in this pass is written as its identity only, with no fields.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(value));
      parcel.writeString(value.descr);
      parcel.writeString(value.tradeno);
      parcel.writeString(value.money);
      parcel.writeString(value.time);
	  // status goes last: a null status writes the single int -1, and a status of 3 writes 1 then
	  // 3.
	  if (value.status == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(value.status.intValue());
      }
    }
  }

  public int describeContents() {
    return 0;
  }

  public DepositDetailList getParcel() {
    return depositDetailList;
  }

  public static DepositDetailList read(Parcel parcel, IdentityCollection identityMap) {
    DepositDetailList result;
    int identity = parcel.readInt();
    // An identity seen earlier in this read pass returns the same object instead of a copy.
    if (identityMap.containsKey(identity)) {
      // A reserved identity holds no finished object, so deserialization cannot continue.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      result = (DepositDetailList) identityMap.get(identity);
    } else {
      int reservation = identityMap.reserve();
      DepositDetailList created = new DepositDetailList();
      identityMap.put(reservation, created);
      created.descr = parcel.readString();
      created.tradeno = parcel.readString();
      created.money = parcel.readString();
      created.time = parcel.readString();
	  int statusMarker = parcel.readInt();
      // A negative marker gives null and reads no value int.
      created.status = statusMarker < 0 ? null : Integer.valueOf(parcel.readInt());
      result = created;
      identityMap.put(identity, result);
    }
    return result;
  }
}
