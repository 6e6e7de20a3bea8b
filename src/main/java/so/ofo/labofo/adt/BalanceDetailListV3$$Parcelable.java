/*
 * Parceler wrapper that moves a BalanceDetailListV3 through a Parcel. It writes an identity int,
 * then the fields in the fixed order orderno, money, carno, ordernum, time. Nullable numbers carry
 * a -1 or 1 marker before their value. read must consume exactly what write produced, so changing
 * a field in one method needs the same change in the other.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BalanceDetailListV3$$Parcelable implements Parcelable, ParcelWrapper<BalanceDetailListV3> {
  private BalanceDetailListV3 balanceDetailListV3;

  public static final Parcelable.Creator<BalanceDetailListV3$$Parcelable> CREATOR = new Parcelable.Creator<BalanceDetailListV3$$Parcelable>() {
    @Override
  public BalanceDetailListV3$$Parcelable createFromParcel(Parcel parcel) {
      return new BalanceDetailListV3$$Parcelable(BalanceDetailListV3$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
  public BalanceDetailListV3$$Parcelable[] newArray(int size) {
      return new BalanceDetailListV3$$Parcelable[size];
    }
  };

  public BalanceDetailListV3$$Parcelable(BalanceDetailListV3 value) {
    balanceDetailListV3 = value;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(balanceDetailListV3, parcel, flags, new IdentityCollection());
  }

  public static void write(BalanceDetailListV3 value, Parcel parcel, int flags, IdentityCollection identityMap) {
    // The identity lookup keeps one instance from being written twice within a single write pass.
    int identity = identityMap.getKey(value);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(value));
      if (value.orderno == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(value.orderno.intValue());
      }
      // money is a Float: null writes -1 alone, otherwise 1 and then the float, so 12.5 becomes 1,
      // 12.5f.
      if (value.money == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeFloat(value.money.floatValue());
      }
      parcel.writeString(value.carno);
      parcel.writeString(value.ordernum);
      parcel.writeString(value.time);
    }
  }

  public int describeContents() {
    return 0;
  }

  public BalanceDetailListV3 getParcel() {
    return balanceDetailListV3;
  }

  public static BalanceDetailListV3 read(Parcel parcel, IdentityCollection identityMap) {
    BalanceDetailListV3 result;
    int identity = parcel.readInt();
    // A repeated identity returns the same object; a reserved one raises the instance-loop
    // exception.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      result = (BalanceDetailListV3) identityMap.get(identity);
    } else {
      // The object is registered under a reserved key before its fields are read, and under the
      // stream identity after.
      int reservation = identityMap.reserve();
      BalanceDetailListV3 created = new BalanceDetailListV3();
      identityMap.put(reservation, created);
      int ordernoMarker = parcel.readInt();
      created.orderno = ordernoMarker < 0 ? null : Integer.valueOf(parcel.readInt());
      int moneyMarker = parcel.readInt();
      // The marker decides whether a float follows; skipping it would shift every later field.
      created.money = moneyMarker < 0 ? null : Float.valueOf(parcel.readFloat());
      created.carno = parcel.readString();
      created.ordernum = parcel.readString();
      created.time = parcel.readString();
      result = created;
      identityMap.put(identity, result);
    }
    return result;
  }
}
