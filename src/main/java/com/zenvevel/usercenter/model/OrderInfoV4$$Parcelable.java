/*
 * Turns an OrderInfoV4 into Android Parcel data and back, so it can be passed as a Parcelable.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and hand off to the static write
 * and read, which can also take a shared collection when this object sits inside a larger parcel.
 * write emits an identity key first and then, only for an instance not seen before, every field in
 * a fixed order. read consumes the same key and fields in exactly that order. Nullable numbers and
 * booleans carry a leading marker int so that null survives the round trip.
 */
package com.zenvevel.usercenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderInfoV4$$Parcelable implements Parcelable, ParcelWrapper<com.zenvevel.usercenter.model.OrderInfoV4> {

  /**
   * The instance this wrapper carries; getParcel returns it and writeToParcel serializes it.
   */
  private com.zenvevel.usercenter.model.OrderInfoV4 wrapped;

  public OrderInfoV4$$Parcelable(com.zenvevel.usercenter.model.OrderInfoV4 wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(wrapped, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes the key for object, and its fields only the first time it is seen. Example: the same
   * instance written twice with one identitySet costs its full field list once and then a single
   * int.
   */
  public static void write(com.zenvevel.usercenter.model.OrderInfoV4 object, android.os.Parcel parcel, int flags, IdentityCollection identitySet) {
    // getKey gives -1 for an instance not yet in identitySet, otherwise the key it was given
    // earlier.
    int identity = identitySet.getKey(object);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // Registers object and takes its new key, which read uses to map repeated references back to
      // one instance.
      identity = identitySet.put(object);

      parcel.writeInt(identity);

    // Every boxed field below follows this pattern: -1 alone for null, else 1 followed by the
    // value. Example: overDistanceCost 12.5f writes 1 then 12.5, while null writes only -1.
    if (object.overDistanceCost == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.overDistanceCost);
        }
    // Strings go straight through writeString, which carries null itself, so no marker is written.
    parcel.writeString(object.sDistance);
    parcel.writeString(object.sCostTime);

    if (object.redPacketDfoRiscount == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.redPacketDfoRiscount);
        }

    if (object.overTime == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(object.overTime);
        }

    if (object.overTimeCost == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.overTimeCost);
        }

    // Booleans are stored as int 1 or 0 after the marker, and read turns 1 back into true and
    // anything else into false.
    if (object.isDiscount == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(object.isDiscount ? 1 : 0);
        }

    if (object.source == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(object.source);
        }

    if (object.baseTimeCost == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.baseTimeCost);
        }

    if (object.baseDistance == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.baseDistance);
        }

    if (object.alpha == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.alpha);
        }

    if (object.isTimeOut == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(object.isTimeOut ? 1 : 0);
        }

    if (object.overDistance == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.overDistance);
        }

    if (object.baseTime == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(object.baseTime);
        }

    if (object.actualCost == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.actualCost);
        }

    if (object.endArea == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(object.endArea);
        }

    if (object.redPacketAmount == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.redPacketAmount);
        }

    if (object.cls == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(object.cls);
        }

    if (object.redPacketCls == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeInt(object.redPacketCls);
        }
    // userComment is a primitive int, so it is written bare with no null marker, and read takes it
    // back the same way.
    parcel.writeInt(object.userComment);
    parcel.writeString(object.carno);
    parcel.writeString(object.createTime);

    if (object.baseDistanceCost == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.baseDistanceCost);
        }
    parcel.writeString(object.endTime);

    if (object.totalCost == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeFloat(object.totalCost);
        }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.zenvevel.usercenter.model.OrderInfoV4 getParcel() {
    return wrapped;
  }

  public static final Parcelable.Creator<OrderInfoV4$$Parcelable> CREATOR = new Parcelable.Creator<OrderInfoV4$$Parcelable>() {
    @Override
    public OrderInfoV4$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level parcel gets its own collection, so keys from one parcel never resolve into
      // another.
      return new OrderInfoV4$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public OrderInfoV4$$Parcelable[] newArray(int size) {
      return new OrderInfoV4$$Parcelable[size];
    }
  };

  /**
   * Rebuilds an OrderInfoV4 and must consume values in the same order and shape as write, or every
   * later field shifts and is read as the wrong type.
   */
  public static com.zenvevel.usercenter.model.OrderInfoV4 read(android.os.Parcel parcel, IdentityCollection identitySet) {
    int identity = parcel.readInt();
    // A known key means the instance was already built earlier in this parcel, so it is returned
    // as is and no field data follows it.
    if (identitySet.containsKey(identity)) {
      if (identitySet.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.zenvevel.usercenter.model.OrderInfoV4) identitySet.get(identity);
    } else {
      // Reserves a slot and stores the empty object before any field is read, so the instance is
      // registered while it is being filled.
      int reservation = identitySet.reserve();
      com.zenvevel.usercenter.model.OrderInfoV4 object = new com.zenvevel.usercenter.model.OrderInfoV4();
      identitySet.put(reservation, object);

    // Each boxed field reads its marker first; a negative marker gives null and reads no value,
    // any other marker reads the value.
    object.overDistanceCost = parcel.readInt() < 0 ? null : parcel.readFloat();
    object.sDistance = parcel.readString();
    object.sCostTime = parcel.readString();
    object.redPacketDfoRiscount = parcel.readInt() < 0 ? null : parcel.readFloat();
    object.overTime = parcel.readInt() < 0 ? null : parcel.readInt();
    object.overTimeCost = parcel.readInt() < 0 ? null : parcel.readFloat();
    object.isDiscount =  parcel.readInt() < 0 ? null : parcel.readInt() == 1;
    object.source = parcel.readInt() < 0 ? null : parcel.readInt();
    object.baseTimeCost = parcel.readInt() < 0 ? null : parcel.readFloat();
    object.baseDistance = parcel.readInt() < 0 ? null : parcel.readFloat();
    object.alpha = parcel.readInt() < 0 ? null : parcel.readFloat();
    object.isTimeOut =  parcel.readInt() < 0 ? null : parcel.readInt() == 1;
    object.overDistance = parcel.readInt() < 0 ? null : parcel.readFloat();
    object.baseTime = parcel.readInt() < 0 ? null : parcel.readInt();
    object.actualCost = parcel.readInt() < 0 ? null : parcel.readFloat();
    object.endArea = parcel.readInt() < 0 ? null : parcel.readInt();
    object.redPacketAmount = parcel.readInt() < 0 ? null : parcel.readFloat();
    object.cls = parcel.readInt() < 0 ? null : parcel.readInt();
    object.redPacketCls = parcel.readInt() < 0 ? null : parcel.readInt();
    object.userComment = parcel.readInt();
    object.carno = parcel.readString();
    object.createTime = parcel.readString();
    object.baseDistanceCost = parcel.readInt() < 0 ? null : parcel.readFloat();
    object.endTime = parcel.readString();
    object.totalCost = parcel.readInt() < 0 ? null : parcel.readFloat();
      // Binds the key read from the parcel to the finished object for later repeated references.
      identitySet.put(identity, object);
      return object;
    }
  }
}
