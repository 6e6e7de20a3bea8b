/*
 * Writes an OrderInfoV4 into an Android Parcel and rebuilds it from one. writeToParcel and the
 * CREATOR each start a fresh IdentityCollection and pass it to the static write and read. Within
 * one parcel, that collection lets an instance be written in full once and afterwards only as its
 * id. Both methods walk the fields in one fixed order of ints, floats and strings, so any change
 * to one must be made field for field in the other.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class OrderInfoV4$$Parcelable implements Parcelable, ParcelWrapper<OrderInfoV4> {

    /**
     * The wrapped order, stored by reference by the constructor. writeToParcel serializes it and
     * getParcel returns it, so changes made after wrapping show up in both.
     */
    private OrderInfoV4 orderInfoV4$$0;

    public OrderInfoV4$$Parcelable(so.ofo.labofo.adt.OrderInfoV4 orderInfoV4$$2) {
        orderInfoV4$$0 = orderInfoV4$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$2, int flags) {
        // Each top-level write gets its own id table, so ids restart per parcel and line up with
        // the fresh table the CREATOR uses when reading.
        so.ofo.labofo.adt.OrderInfoV4$$Parcelable.write(orderInfoV4$$0, parcel$$2, flags, new org.parceler.IdentityCollection());
    }

    /**
     * Layout: one int id, then the fields, but only the first time this instance is met in
     * identityMap. A nullable Float, Integer or Boolean field takes an int marker first: -1 for
     * null, or 1 followed by the value. unlockMethod and the strings have no marker. Example:
     * overDistanceCost null and distance 2.5 give -1, then 1 and 2.5f.
     */
    public static void write(so.ofo.labofo.adt.OrderInfoV4 orderInfoV4$$3, android.os.Parcel parcel$$3, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(orderInfoV4$$3);
        // A key other than -1 means this instance was already written in this pass, so only its id
        // goes out.
        if (identity$$0 != -1) {
            parcel$$3.writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new id, which is written ahead of the
            // fields.
            parcel$$3.writeInt(identityMap$$0.put(orderInfoV4$$3));
            // The fields are read straight off the object, so this branch needs a non-null order.
            if (orderInfoV4$$3.overDistanceCost == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(orderInfoV4$$3.overDistanceCost);
            }
            if (orderInfoV4$$3.distance == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(orderInfoV4$$3.distance);
            }
            if (orderInfoV4$$3.overTime == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(orderInfoV4$$3.overTime);
            }
            if (orderInfoV4$$3.overTimeCost == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(orderInfoV4$$3.overTimeCost);
            }
            if (orderInfoV4$$3.isDiscount == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                // Booleans go out as 1 for true and 0 for false.
                parcel$$3.writeInt(orderInfoV4$$3.isDiscount ? 1 : 0);
            }
            if (orderInfoV4$$3.source == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(orderInfoV4$$3.source);
            }
            if (orderInfoV4$$3.baseTimeCost == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(orderInfoV4$$3.baseTimeCost);
            }
            // unlockMethod is a primitive int, so it is written bare; read takes the very next int
            // as its value.
            parcel$$3.writeInt(orderInfoV4$$3.unlockMethod);
            if (orderInfoV4$$3.baseDistance == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(orderInfoV4$$3.baseDistance);
            }
            if (orderInfoV4$$3.costTime == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(orderInfoV4$$3.costTime);
            }
            if (orderInfoV4$$3.alpha == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(orderInfoV4$$3.alpha);
            }
            if (orderInfoV4$$3.isTimeOut == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(orderInfoV4$$3.isTimeOut ? 1 : 0);
            }
            if (orderInfoV4$$3.overDistance == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(orderInfoV4$$3.overDistance);
            }
            if (orderInfoV4$$3.redPacketDiscount == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(orderInfoV4$$3.redPacketDiscount);
            }
            if (orderInfoV4$$3.baseTime == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(orderInfoV4$$3.baseTime);
            }
            if (orderInfoV4$$3.actualCost == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(orderInfoV4$$3.actualCost);
            }
            if (orderInfoV4$$3.endArea == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(orderInfoV4$$3.endArea);
            }
            if (orderInfoV4$$3.redPacketAmount == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(orderInfoV4$$3.redPacketAmount);
            }
            if (orderInfoV4$$3.cls == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(orderInfoV4$$3.cls);
            }
            if (orderInfoV4$$3.redPacketCls == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeInt(orderInfoV4$$3.redPacketCls);
            }
            // Strings carry no marker; Parcel.writeString encodes null itself.
            parcel$$3.writeString(orderInfoV4$$3.carno);
            parcel$$3.writeString(orderInfoV4$$3.createTime);
            if (orderInfoV4$$3.baseDistanceCost == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(orderInfoV4$$3.baseDistanceCost);
            }
            parcel$$3.writeString(orderInfoV4$$3.endTime);
            if (orderInfoV4$$3.totalCost == null) {
                parcel$$3.writeInt(-1);
            } else {
                parcel$$3.writeInt(1);
                parcel$$3.writeFloat(orderInfoV4$$3.totalCost);
            }
        }
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so the contents bitmask is 0.
        return 0;
    }

    @Override
    public so.ofo.labofo.adt.OrderInfoV4 getParcel() {
        // Returns the wrapped instance itself.
        return orderInfoV4$$0;
    }

    /**
     * The leading int is either the id of an order already rebuilt in this pass, which is returned
     * as that same object, or a new id followed by the fields in write's order.
     */
    public static so.ofo.labofo.adt.OrderInfoV4 read(android.os.Parcel parcel$$4, org.parceler.IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A known id that is still reserved belongs to an object whose read has begun but not
            // finished, meaning the data refers back to it mid-build. Reading stops with an
            // exception.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (so.ofo.labofo.adt.OrderInfoV4) identityMap$$1.get(identity$$1);
        } else {
            // The empty order is stored in a reserved slot before any field is read. Once all
            // fields are read, it is also stored under the parcel's id.
            int identity$$3 = identityMap$$1.reserve();
            so.ofo.labofo.adt.OrderInfoV4 orderInfoV4$$1 = new so.ofo.labofo.adt.OrderInfoV4();
            identityMap$$1.put(identity$$3, orderInfoV4$$1);
            // A negative marker means null, and only the marker int is consumed; any other marker
            // is followed by the value. Example: ints -1, then 1 and 2.5f, leave overDistanceCost
            // null and set distance to 2.5.
            Float float$$0 = parcel$$4.readInt() < 0 ? null : parcel$$4.readFloat();
            orderInfoV4$$1.overDistanceCost = float$$0;
            Float float$$1 = parcel$$4.readInt() < 0 ? null : parcel$$4.readFloat();
            orderInfoV4$$1.distance = float$$1;
            Integer integer$$0 = parcel$$4.readInt() < 0 ? null : parcel$$4.readInt();
            orderInfoV4$$1.overTime = integer$$0;
            Float float$$3 = parcel$$4.readInt() < 0 ? null : parcel$$4.readFloat();
            orderInfoV4$$1.overTimeCost = float$$3;
            // Only a stored 1 reads as true; 0 or any other int reads as false.
            Boolean boolean$$0 = parcel$$4.readInt() < 0 ? null : parcel$$4.readInt() == 1;
            orderInfoV4$$1.isDiscount = boolean$$0;
            Integer integer$$2 = parcel$$4.readInt() < 0 ? null : parcel$$4.readInt();
            orderInfoV4$$1.source = integer$$2;
            Float float$$5 = parcel$$4.readInt() < 0 ? null : parcel$$4.readFloat();
            orderInfoV4$$1.baseTimeCost = float$$5;
            // No marker is read here, matching the bare int in write.
            orderInfoV4$$1.unlockMethod = parcel$$4.readInt();
            Float float$$7 = parcel$$4.readInt() < 0 ? null : parcel$$4.readFloat();
            orderInfoV4$$1.baseDistance = float$$7;
            Integer integer$$4 = parcel$$4.readInt() < 0 ? null : parcel$$4.readInt();
            orderInfoV4$$1.costTime = integer$$4;
            Float float$$9 = parcel$$4.readInt() < 0 ? null : parcel$$4.readFloat();
            orderInfoV4$$1.alpha = float$$9;
            Boolean boolean$$1 = parcel$$4.readInt() < 0 ? null : parcel$$4.readInt() == 1;
            orderInfoV4$$1.isTimeOut = boolean$$1;
            Float float$$11 = parcel$$4.readInt() < 0 ? null : parcel$$4.readFloat();
            orderInfoV4$$1.overDistance = float$$11;
            Float float$$13 = parcel$$4.readInt() < 0 ? null : parcel$$4.readFloat();
            orderInfoV4$$1.redPacketDiscount = float$$13;
            Integer integer$$6 = parcel$$4.readInt() < 0 ? null : parcel$$4.readInt();
            orderInfoV4$$1.baseTime = integer$$6;
            Float float$$15 = parcel$$4.readInt() < 0 ? null : parcel$$4.readFloat();
            orderInfoV4$$1.actualCost = float$$15;
            Integer integer$$8 = parcel$$4.readInt() < 0 ? null : parcel$$4.readInt();
            orderInfoV4$$1.endArea = integer$$8;
            Float float$$17 = parcel$$4.readInt() < 0 ? null : parcel$$4.readFloat();
            orderInfoV4$$1.redPacketAmount = float$$17;
            Integer integer$$10 = parcel$$4.readInt() < 0 ? null : parcel$$4.readInt();
            orderInfoV4$$1.cls = integer$$10;
            Integer integer$$12 = parcel$$4.readInt() < 0 ? null : parcel$$4.readInt();
            orderInfoV4$$1.redPacketCls = integer$$12;
            // readString returns null wherever writeString recorded null.
            orderInfoV4$$1.carno = parcel$$4.readString();
            orderInfoV4$$1.createTime = parcel$$4.readString();
            Float float$$19 = parcel$$4.readInt() < 0 ? null : parcel$$4.readFloat();
            orderInfoV4$$1.baseDistanceCost = float$$19;
            orderInfoV4$$1.endTime = parcel$$4.readString();
            Float float$$21 = parcel$$4.readInt() < 0 ? null : parcel$$4.readFloat();
            orderInfoV4$$1.totalCost = float$$21;
            // Stores the finished order under the parcel's id, so later occurrences of that id in
            // this read resolve to it.
            identityMap$$1.put(identity$$1, orderInfoV4$$1);
            return orderInfoV4$$1;
        }
    }

    public static final Parcelable.Creator<OrderInfoV4$$Parcelable> CREATOR = new Parcelable.Creator<so.ofo.labofo.adt.OrderInfoV4$$Parcelable>() {
        @Override
        public so.ofo.labofo.adt.OrderInfoV4$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // A fresh table per parcel, matching writeToParcel, so ids are looked up only among
            // objects rebuilt from this parcel.
            return new so.ofo.labofo.adt.OrderInfoV4$$Parcelable(so.ofo.labofo.adt.OrderInfoV4$$Parcelable.read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        @Override
        public so.ofo.labofo.adt.OrderInfoV4$$Parcelable[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new so.ofo.labofo.adt.OrderInfoV4$$Parcelable[size];
        }
    };
}
