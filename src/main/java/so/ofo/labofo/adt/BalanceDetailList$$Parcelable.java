/*
 * Parceler wrapper that lets a BalanceDetailList cross an Android Parcel. writeToParcel and
 * CREATOR each start a fresh IdentityCollection. write and read must visit the fields in the same
 * order: descr, orderno, money, ordernum, time. Each object is preceded by an identity int, so an
 * instance already written in the same pass is sent again only as that number.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BalanceDetailList$$Parcelable implements Parcelable, ParcelWrapper<BalanceDetailList> {
  private BalanceDetailList balanceDetailList;

  public static final Creator<BalanceDetailList$$Parcelable> CREATOR = new Creator<BalanceDetailList$$Parcelable>() {
    @Override
  public BalanceDetailList$$Parcelable createFromParcel(Parcel parcel) {
      return new BalanceDetailList$$Parcelable(BalanceDetailList$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
  public BalanceDetailList$$Parcelable[] newArray(int size) {
      return new BalanceDetailList$$Parcelable[size];
    }
  };

  public BalanceDetailList$$Parcelable(BalanceDetailList value) {
    balanceDetailList = value;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(balanceDetailList, parcel, flags, new IdentityCollection());
  }

  public static void write(BalanceDetailList value, Parcel parcel, int flags, IdentityCollection identityMap) {
    // A result of -1 means this collection has not seen the instance yet.
    int identity = identityMap.getKey(value);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put registers the instance and returns its new identity, which is written first so that
      // read can match it.
      parcel.writeInt(identityMap.put(value));
      parcel.writeString(value.descr);
      // A nullable Integer is written as a -1 marker for null, or as 1 followed by the value; for
      // example, orderno 7 becomes the ints 1, 7.
      if (value.orderno == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(value.orderno.intValue());
      }
      parcel.writeString(value.money);
      parcel.writeString(value.ordernum);
      parcel.writeString(value.time);
    }
  }

  public int describeContents() {
    return 0;
  }

  public BalanceDetailList getParcel() {
    return balanceDetailList;
  }

  public static BalanceDetailList read(Parcel parcel, IdentityCollection identityMap) {
    BalanceDetailList result;
    int identity = parcel.readInt();
    // A known identity reuses the earlier instance; a reserved one means the object is not
    // finished building, so reading stops.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      result = (BalanceDetailList) identityMap.get(identity);
    } else {
      // The new object is stored under a reserved key before its fields are read, and under the
      // stream's identity after.
      int reservation = identityMap.reserve();
      BalanceDetailList created = new BalanceDetailList();
      identityMap.put(reservation, created);
      created.descr = parcel.readString();
      int ordernoMarker = parcel.readInt();
      // Any negative marker means null; otherwise the next int is the value.
      created.orderno = ordernoMarker < 0 ? null : Integer.valueOf(parcel.readInt());
      created.money = parcel.readString();
      created.ordernum = parcel.readString();
      created.time = parcel.readString();
      result = created;
      identityMap.put(identity, result);
    }
    return result;
  }
}
