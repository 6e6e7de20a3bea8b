/*
 * Turns a JourneyStore into a Parcel and back for Parceler, so a journey can travel in an Intent
 * extra. write emits an identity int and then 17 fields through reflective InjectionUtil access by
 * field name, and read consumes them in exactly the same order. An IdentityCollection tracks
 * instances already written or read within one pass so a repeated instance is sent once as its id.
 * Creator is the hook Android uses to rebuild the wrapper from a Parcel.
 */
package so.ofo.labofo.utils;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;

/**
 * Wraps one JourneyStore; getParcel hands back the wrapped instance unchanged.
 */
public class JourneyStore$$Parcelable implements Parcelable, ParcelWrapper<JourneyStore> {
    private JourneyStore journeyStore;
    /**
     * Android locates this public static CREATOR field by name when it unparcels the wrapper.
     */
    public static final JourneyStore$$Parcelable.Creator CREATOR = new JourneyStore$$Parcelable.Creator();

    public JourneyStore$$Parcelable(JourneyStore journeyStore) {
        this.journeyStore = journeyStore;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per write keeps instance ids local to this one parcel.
        write(this.journeyStore, parcel, flags, new IdentityCollection());
    }

    /**
     * The first int is always written. When identityMap.getKey(store) returns anything but -1, only
     * that int goes out and no field data follows. Otherwise the int from identityMap.put(store) is
     * followed by all 17 fields.
     */
    public static void write(JourneyStore store, Parcel parcel, int flags, IdentityCollection identityMap) {
        // Any value other than -1 means this instance was already written in the current pass.
        int identity = identityMap.getKey(store);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(store));
            // The order of these writes is the wire format: it must match the reads in read one
            // for one, or each field receives another field's bytes.
            parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "overDistanceCost").floatValue());
            parcel.writeInt(InjectionUtil.getField(int.class, JourneyStore.class, store, "policyModel").intValue());
            parcel.writeInt(InjectionUtil.getField(int.class, JourneyStore.class, store, "billInfo_packetid").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, JourneyStore.class, store, "orderId"));
            parcel.writeInt(InjectionUtil.getField(int.class, JourneyStore.class, store, "billInfo_opp").intValue());
            parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "overTime").floatValue());
            parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "overTimeCost").floatValue());
            parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "billInfo_pamounts").floatValue());
            parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "baseTimeCost").floatValue());
            parcel.writeString(InjectionUtil.getField(String.class, JourneyStore.class, store, "unlockPwd"));
            parcel.writeInt(InjectionUtil.getField(int.class, JourneyStore.class, store, "billInfo_isDiscount").intValue());
            parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "baseDistance").floatValue());
            parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "alpha").floatValue());
            parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "overDistance").floatValue());
            parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "baseDistanceCost").floatValue());
            parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "baseTime").floatValue());
            parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "totalCost").floatValue());
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 since no file descriptors are written.
        return 0;
    }

    @Override
    public JourneyStore getParcel() {
        return this.journeyStore;
    }

    /**
     * Reads back the format produced by write, returning the earlier instance when the id was
     * already seen in this pass.
     */
    public static JourneyStore read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        JourneyStore store;
        if(identityMap.containsKey(identity)) {
            // A reserved id has no finished object yet, so meeting it again means the instance
            // refers back to itself while still being built.
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            store = (JourneyStore)identityMap.get(identity);
        } else {
            // The id is reserved before construction so that a reference met during construction
            // can be detected as a loop.
            int reservation = identityMap.reserve();
            // Uses the private no-argument constructor through reflection, leaving all fields at
            // their defaults until set below.
            store = InjectionUtil.callConstructor(JourneyStore.class, new Class[0], new Object[0]);
            // Registering the instance before its fields are read lets later references to the
            // same id resolve to this object.
            identityMap.put(reservation, store);
            // Reads must follow the same sequence as the writes in write; changing one side alone
            // corrupts every following field.
            InjectionUtil.setField(JourneyStore.class, store, "overDistanceCost", Float.valueOf(parcel.readFloat()));
            InjectionUtil.setField(JourneyStore.class, store, "policyModel", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(JourneyStore.class, store, "billInfo_packetid", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(JourneyStore.class, store, "orderId", parcel.readString());
            InjectionUtil.setField(JourneyStore.class, store, "billInfo_opp", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(JourneyStore.class, store, "overTime", Float.valueOf(parcel.readFloat()));
            InjectionUtil.setField(JourneyStore.class, store, "overTimeCost", Float.valueOf(parcel.readFloat()));
            InjectionUtil.setField(JourneyStore.class, store, "billInfo_pamounts", Float.valueOf(parcel.readFloat()));
            InjectionUtil.setField(JourneyStore.class, store, "baseTimeCost", Float.valueOf(parcel.readFloat()));
            InjectionUtil.setField(JourneyStore.class, store, "unlockPwd", parcel.readString());
            InjectionUtil.setField(JourneyStore.class, store, "billInfo_isDiscount", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(JourneyStore.class, store, "baseDistance", Float.valueOf(parcel.readFloat()));
            InjectionUtil.setField(JourneyStore.class, store, "alpha", Float.valueOf(parcel.readFloat()));
            InjectionUtil.setField(JourneyStore.class, store, "overDistance", Float.valueOf(parcel.readFloat()));
            InjectionUtil.setField(JourneyStore.class, store, "baseDistanceCost", Float.valueOf(parcel.readFloat()));
            InjectionUtil.setField(JourneyStore.class, store, "baseTime", Float.valueOf(parcel.readFloat()));
            InjectionUtil.setField(JourneyStore.class, store, "totalCost", Float.valueOf(parcel.readFloat()));
        }

        return store;
    }

    /**
     * Each createFromParcel call builds a new wrapper around a freshly read JourneyStore.
     */
    public static final class Creator implements android.os.Parcelable.Creator<JourneyStore$$Parcelable> {
        public Creator() {
        }

        @Override
        public JourneyStore$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection is used for each read, as writeToParcel uses one for each write.
            return new JourneyStore$$Parcelable(JourneyStore$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public JourneyStore$$Parcelable[] newArray(int size) {
            // Slots start as null; Android fills them when it reads a typed array.
            return new JourneyStore$$Parcelable[size];
        }
    }
}
