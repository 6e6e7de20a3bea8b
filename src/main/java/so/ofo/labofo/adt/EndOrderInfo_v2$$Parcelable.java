/*
 * Moves an EndOrderInfo_v2 in and out of an Android Parcel through the Parceler library.
 * writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and pass it to
 * the static write and read. Those two keep one flat sequence: an identity int, then every field
 * in a fixed order. Nullable boxed fields carry an int flag before their value, strings go through
 * writeString, and card and pricing use Java serialization. read must consume exactly what write
 * produced, in the same order, so adding, removing or reordering a field means changing both
 * methods together.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

import so.ofo.labofo.api.Response;

public class EndOrderInfo_v2$$Parcelable
    implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.EndOrderInfo_v2>
{

    /**
     * The wrapped instance. The constructor sets it and getParcel returns it unchanged.
     */
    private so.ofo.labofo.adt.EndOrderInfo_v2 endOrderInfo;
    /**
     * Android finds this field by name when it rebuilds the wrapper from a parcel, so it must stay
     * public, static and named CREATOR.
     */
    public final static Parcelable.Creator<so.ofo.labofo.adt.EndOrderInfo_v2$$Parcelable> CREATOR = new Parcelable.Creator<so.ofo.labofo.adt.EndOrderInfo_v2$$Parcelable>() {


        public EndOrderInfo_v2$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection per call means shared instances are recognized only within
            // this one top-level parcel.
            return new EndOrderInfo_v2$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public EndOrderInfo_v2$$Parcelable[] newArray(int size) {
            return new EndOrderInfo_v2$$Parcelable[size] ;
        }
    }
    ;

    public EndOrderInfo_v2$$Parcelable(so.ofo.labofo.adt.EndOrderInfo_v2 endOrderInfo) {
        this.endOrderInfo = endOrderInfo ;
    }

    /**
     * Returning 0 flags no special contents, such as file descriptors, in what write emits.
     */
    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(endOrderInfo, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the instance's identity key first. Once an instance has been put in
     * identityCollection, a later write of the same instance emits only its key. For example,
     * writing one object twice gives the key plus all fields, then the key alone, and read maps
     * both back to a single object.
     */
    public static void write(so.ofo.labofo.adt.EndOrderInfo_v2 endOrderInfo_v2, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(endOrderInfo_v2);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // put assigns the key for this first sighting. The key is written before the fields so
            // that read can register the instance under it.
            parcel .writeInt(identityCollection.put(endOrderInfo_v2));
            // Nullable fields use a flag: -1 for null, otherwise 1 followed by the value. With
            // packetid null this writes only -1; with packetid 42 it writes 1 and then the long
            // 42. read tests only flag < 0, so any flag of 0 or more means a value follows.
            if (endOrderInfo_v2 .packetid == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeLong(endOrderInfo_v2 .packetid.longValue());
            }
            if (endOrderInfo_v2 .overDistanceCost == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeFloat(endOrderInfo_v2 .overDistanceCost.floatValue());
            }
            if (endOrderInfo_v2 .overTime == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(endOrderInfo_v2 .overTime.intValue());
            }
            // orderStatus is a primitive int, so it is written bare with no null flag, and read
            // takes exactly one int for it.
            parcel .writeInt(endOrderInfo_v2.orderStatus);
            // Parcel.writeString accepts null, so ordernum needs no flag of its own.
            parcel .writeString(endOrderInfo_v2 .ordernum);
            if (endOrderInfo_v2 .overTimeCost == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeFloat(endOrderInfo_v2 .overTimeCost.floatValue());
            }
            if (endOrderInfo_v2 .isDiscount == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(endOrderInfo_v2 .isDiscount.intValue());
            }
            if (endOrderInfo_v2 .baseTimeCost == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeFloat(endOrderInfo_v2 .baseTimeCost.floatValue());
            }
            if (endOrderInfo_v2 .opp == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(endOrderInfo_v2 .opp.intValue());
            }
            if (endOrderInfo_v2 .total == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeFloat(endOrderInfo_v2 .total.floatValue());
            }
            if (endOrderInfo_v2 .s == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeFloat(endOrderInfo_v2 .s.floatValue());
            }
            if (endOrderInfo_v2 .t == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(endOrderInfo_v2 .t.intValue());
            }
            if (endOrderInfo_v2 .baseDistance == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeFloat(endOrderInfo_v2 .baseDistance.floatValue());
            }
            if (endOrderInfo_v2 .alpha == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeFloat(endOrderInfo_v2 .alpha.floatValue());
            }
            if (endOrderInfo_v2 .pamounts == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeFloat(endOrderInfo_v2 .pamounts.floatValue());
            }
            if (endOrderInfo_v2 .overDistance == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeFloat(endOrderInfo_v2 .overDistance.floatValue());
            }
            if (endOrderInfo_v2 .baseDistanceCost == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeFloat(endOrderInfo_v2 .baseDistanceCost.floatValue());
            }
            if (endOrderInfo_v2 .baseTime == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(endOrderInfo_v2 .baseTime.intValue());
            }
            // card and pricing are written with Java serialization rather than field by field, so
            // their types must be Serializable. writeSerializable handles a null value itself.
            parcel .writeSerializable(endOrderInfo_v2.card);
            parcel .writeSerializable(endOrderInfo_v2.pricing);
        }
    }

    public so.ofo.labofo.adt.EndOrderInfo_v2 getParcel() {
        return endOrderInfo;
    }

    /**
     * Reads an identity key first. A key already in identityCollection returns the earlier
     * instance without reading any more of the parcel. A new key builds a fresh EndOrderInfo_v2
     * and reads all twenty fields in write's order.
     */
    public static so.ofo.labofo.adt.EndOrderInfo_v2 read(Parcel parcel, IdentityCollection identityCollection) {
        so.ofo.labofo.adt.EndOrderInfo_v2 endOrderInfo;
        int identity = parcel .readInt();
        if (identityCollection.containsKey(identity)) {
            // A reserved key has no finished instance yet, so instead of handing back a half-built
            // object, read stops with ParcelerRuntimeException.
            if (identityCollection.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            endOrderInfo = ((so.ofo.labofo.adt.EndOrderInfo_v2) identityCollection.get(identity));
        } else {
            // The empty instance is placed under a freshly reserved key before any field is read.
            // The fields are then filled in place on that same object.
            int reservedIdentity = identityCollection.reserve();
            endOrderInfo = new so.ofo.labofo.adt.EndOrderInfo_v2();
            identityCollection.put(reservedIdentity, endOrderInfo);
            // Each ternary reads the flag first and reads the value only when the flag is 0 or
            // more, matching write. Flag -1 yields null and consumes one int. Flag 1 followed by
            // 42 yields Long 42 and consumes an int and a long.
            endOrderInfo .packetid = ((parcel .readInt() < 0)?null:Long.valueOf(parcel .readLong()));
            endOrderInfo .overDistanceCost = ((parcel .readInt() < 0)?null:Float.valueOf(parcel .readFloat()));
            endOrderInfo .overTime = ((parcel .readInt() < 0)?null:Integer.valueOf(parcel .readInt()));
            // No flag here, because orderStatus was written as a bare int.
            endOrderInfo .orderStatus = parcel .readInt();
            endOrderInfo .ordernum = parcel .readString();
            endOrderInfo .overTimeCost = ((parcel .readInt() < 0)?null:Float.valueOf(parcel .readFloat()));
            endOrderInfo .isDiscount = ((parcel .readInt() < 0)?null:Integer.valueOf(parcel .readInt()));
            endOrderInfo .baseTimeCost = ((parcel .readInt() < 0)?null:Float.valueOf(parcel .readFloat()));
            endOrderInfo .opp = ((parcel .readInt() < 0)?null:Integer.valueOf(parcel .readInt()));
            endOrderInfo .total = ((parcel .readInt() < 0)?null:Float.valueOf(parcel .readFloat()));
            endOrderInfo .s = ((parcel .readInt() < 0)?null:Float.valueOf(parcel .readFloat()));
            endOrderInfo .t = ((parcel .readInt() < 0)?null:Integer.valueOf(parcel .readInt()));
            endOrderInfo .baseDistance = ((parcel .readInt() < 0)?null:Float.valueOf(parcel .readFloat()));
            endOrderInfo .alpha = ((parcel .readInt() < 0)?null:Float.valueOf(parcel .readFloat()));
            endOrderInfo .pamounts = ((parcel .readInt() < 0)?null:Float.valueOf(parcel .readFloat()));
            endOrderInfo .overDistance = ((parcel .readInt() < 0)?null:Float.valueOf(parcel .readFloat()));
            endOrderInfo .baseDistanceCost = ((parcel .readInt() < 0)?null:Float.valueOf(parcel .readFloat()));
            endOrderInfo .baseTime = ((parcel .readInt() < 0)?null:Integer.valueOf(parcel .readInt()));
            // These casts throw ClassCastException if the serialized object is not a CardBean or a
            // BillingPricing respectively.
            endOrderInfo .card = ((so.ofo.labofo.adt.CardBean) parcel .readSerializable());
            endOrderInfo .pricing = ((Response.BillingPricing) parcel .readSerializable());
            // Registering the instance under the key read from the stream lets any later
            // occurrence of that key in this parcel resolve to this same object.
            identityCollection.put(identity, endOrderInfo);
        }
        return endOrderInfo;
    }
}
