/*
 * Converts a RefundBalanceDetailList to and from an Android Parcel. The static write and read
 * share an IdentityCollection, so an instance referenced twice is written once and read back as
 * one object; writeToParcel and CREATOR start that collection fresh. After the identity key, write
 * emits the two balances and the status behind null markers and the three strings directly, and
 * read consumes them in the same order.
 */
package com.zenvevel.usercenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RefundBalanceDetailList$$Parcelable implements Parcelable, ParcelWrapper<com.zenvevel.usercenter.model.RefundBalanceDetailList> {

  private com.zenvevel.usercenter.model.RefundBalanceDetailList wrapped;

  public RefundBalanceDetailList$$Parcelable(com.zenvevel.usercenter.model.RefundBalanceDetailList wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(wrapped, parcel, flags, new IdentityCollection());
  }

  public static void write(com.zenvevel.usercenter.model.RefundBalanceDetailList object, android.os.Parcel parcel, int flags, IdentityCollection identitySet) {
    // -1 means this instance is new to identitySet; any other value is its earlier key, and only
    // that key is written.
    int identity = identitySet.getKey(object);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      identity = identitySet.put(object);

      parcel.writeInt(identity);

    // -1 stands for null, and 1 comes before the float. Example: refundBalance 3.0f writes 1 then
    // 3.0.
    if (object.refundRechargeBalance == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.refundRechargeBalance);
        }
    parcel.writeString(object.outTradeNo);

    if (object.refundBalance == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.refundBalance);
        }
    parcel.writeString(object.payTradeNo);
    parcel.writeString(object.time);

    if (object.status == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(object.status);
        }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.zenvevel.usercenter.model.RefundBalanceDetailList getParcel() {
    return wrapped;
  }

  public static final Parcelable.Creator<RefundBalanceDetailList$$Parcelable> CREATOR = new Parcelable.Creator<RefundBalanceDetailList$$Parcelable>() {
    @Override
    public RefundBalanceDetailList$$Parcelable createFromParcel(Parcel parcel) {
      return new RefundBalanceDetailList$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public RefundBalanceDetailList$$Parcelable[] newArray(int size) {
      return new RefundBalanceDetailList$$Parcelable[size];
    }
  };

  /**
   * Reads fields in exactly the order write used; changing one side without the other misaligns
   * every later value.
   */
  public static com.zenvevel.usercenter.model.RefundBalanceDetailList read(android.os.Parcel parcel, IdentityCollection identitySet) {
    int identity = parcel.readInt();
    // A key already present means the instance was built earlier in this parcel, so it is returned
    // without reading fields.
    if (identitySet.containsKey(identity)) {
      if (identitySet.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.zenvevel.usercenter.model.RefundBalanceDetailList) identitySet.get(identity);
    } else {
      // The empty object is registered before its fields are read.
      int reservation = identitySet.reserve();
      com.zenvevel.usercenter.model.RefundBalanceDetailList object = new com.zenvevel.usercenter.model.RefundBalanceDetailList();
      identitySet.put(reservation, object);

    object.refundRechargeBalance = parcel.readInt() < 0 ? null : parcel.readFloat();
    object.outTradeNo = parcel.readString();
    object.refundBalance = parcel.readInt() < 0 ? null : parcel.readFloat();
    object.payTradeNo = parcel.readString();
    object.time = parcel.readString();
    // status reads null when its marker is negative, else the int that follows.
    object.status = parcel.readInt() < 0 ? null : parcel.readInt();
      identitySet.put(identity, object);
      return object;
    }
  }
}
