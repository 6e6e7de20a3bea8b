/*
 * Copies a JourneyStore into an Android Parcel and rebuilds it. Parceler's InjectionUtil reads and
 * sets the store's private fields by their string names, and an IdentityCollection tracks
 * instances already handled. writeToParcel starts a fresh collection and writes an int identity;
 * the first time an instance is seen, its sixteen fields follow in a fixed order. read consumes
 * that identity and, for a new one, builds the store through its private no-argument constructor,
 * then fills the same fields in the same order. Android uses CREATOR to turn parcel data back into
 * a wrapper, and getParcel returns the wrapped store.
 */
package so.ofo.labofo.utils.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class JourneyStore$$Parcelable
    implements Parcelable, ParcelWrapper<JourneyStore>
{
    
        /**
         * Android looks up a public static field with exactly this name to unparcel the class, so
         * its name and modifiers must stay as they are.
         */
        public static final JourneyStoreCreator CREATOR = new JourneyStoreCreator();
        private JourneyStore journeyStore;

        public JourneyStore$$Parcelable(JourneyStore store) {
            this.journeyStore = store;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // A new IdentityCollection for each top-level write means identities are shared only
            // within this one call.
            write(journeyStore, parcel, flags, new IdentityCollection());
        }

        public static void write(JourneyStore store, Parcel parcel, int flags, IdentityCollection identitycollection) {
            // getKey returns -1 for an instance not yet in the collection; otherwise only the
            // earlier identity is written, and the reader resolves it to the instance it already
            // built.
            int identity = identitycollection.getKey(store);
            if (identity != -1) {
                parcel.writeInt(identity);
            } else {
                // put registers the store and returns its new identity, which is written ahead of
                // the fields so the reader can register the instance before reading them.
                parcel.writeInt(identitycollection.put(store));
                // The parcel carries no field names, so this order must match the setField calls
                // in read exactly; reordering or adding a field on one side shifts every value
                // after it.
                parcel.writeInt(InjectionUtil.getField(int.class, JourneyStore.class, store, "policyModel").intValue());
                parcel.writeInt(InjectionUtil.getField(int.class, JourneyStore.class, store, "billInfo_packetid").intValue());
                parcel.writeString(InjectionUtil.getField(String.class, JourneyStore.class, store, "orderId"));
                parcel.writeInt(InjectionUtil.getField(int.class, JourneyStore.class, store, "billInfo_opp").intValue());
                parcel.writeString(InjectionUtil.getField(String.class, JourneyStore.class, store, "btBtToken"));
                // Each field uses the same width on both sides: writeFloat pairs with readFloat,
                // and writeLong pairs with readLong.
                parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "billInfo_pamounts").floatValue());
                parcel.writeInt(InjectionUtil.getField(int.class, JourneyStore.class, store, "lockType").intValue());
                parcel.writeString(InjectionUtil.getField(String.class, JourneyStore.class, store, "unlockPwd"));
                parcel.writeInt(InjectionUtil.getField(int.class, JourneyStore.class, store, "timeout").intValue());
                parcel.writeInt(InjectionUtil.getField(int.class, JourneyStore.class, store, "billInfo_isDiscount").intValue());
                parcel.writeInt(InjectionUtil.getField(int.class, JourneyStore.class, store, "gsmLock").intValue());
                parcel.writeLong(InjectionUtil.getField(long.class, JourneyStore.class, store, "journeyStartTimestamp").longValue());
                parcel.writeString(InjectionUtil.getField(String.class, JourneyStore.class, store, "carno"));
                parcel.writeString(InjectionUtil.getField(String.class, JourneyStore.class, store, "btMacAddress"));
                parcel.writeFloat(InjectionUtil.getField(float.class, JourneyStore.class, store, "totalCost").floatValue());
                parcel.writeLong(InjectionUtil.getField(long.class, JourneyStore.class, store, "nextRefreshTime").longValue());
            }
        }

        @Override
        public int describeContents() {
            // Zero tells Android the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public JourneyStore getParcel() {
            return journeyStore;
        }

        public static JourneyStore read(Parcel parcel, IdentityCollection identitycollection) {
            // The identity comes first, so it decides whether field data follows or the value is a
            // reference to an instance that was already read.
            int identity = parcel.readInt();
            JourneyStore store;
            if (identitycollection.containsKey(identity)) {
                // A reserved identity has been claimed but has no finished instance yet, so
                // meeting it again means a construction loop, and reading stops with this
                // exception.
                if (identitycollection.isReserved(identity)) {
                    throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
                }
                store = (JourneyStore) identitycollection.get(identity);
            } else {
                // The slot is reserved before construction and filled right after it, so the
                // identity is registered before any field is read.
                int cidentity = identitycollection.reserve();
                // This calls the private no-argument constructor reflectively; field initializers
                // run first, such as journeyStartTimestamp = 0, and are then overwritten below.
                store = InjectionUtil.callConstructor(JourneyStore.class, new Class[0], new Object[0]);
                identitycollection.put(cidentity, store);
                // Same field order as write, one read per written value.
                InjectionUtil.setField(JourneyStore.class, store, "policyModel", Integer.valueOf(parcel.readInt()));
                InjectionUtil.setField(JourneyStore.class, store, "billInfo_packetid", Integer.valueOf(parcel.readInt()));
                InjectionUtil.setField(JourneyStore.class, store, "orderId", parcel.readString());
                InjectionUtil.setField(JourneyStore.class, store, "billInfo_opp", Integer.valueOf(parcel.readInt()));
                InjectionUtil.setField(JourneyStore.class, store, "btBtToken", parcel.readString());
                InjectionUtil.setField(JourneyStore.class, store, "billInfo_pamounts", Float.valueOf(parcel.readFloat()));
                InjectionUtil.setField(JourneyStore.class, store, "lockType", Integer.valueOf(parcel.readInt()));
                InjectionUtil.setField(JourneyStore.class, store, "unlockPwd", parcel.readString());
                InjectionUtil.setField(JourneyStore.class, store, "timeout", Integer.valueOf(parcel.readInt()));
                InjectionUtil.setField(JourneyStore.class, store, "billInfo_isDiscount", Integer.valueOf(parcel.readInt()));
                InjectionUtil.setField(JourneyStore.class, store, "gsmLock", Integer.valueOf(parcel.readInt()));
                InjectionUtil.setField(JourneyStore.class, store, "journeyStartTimestamp", Long.valueOf(parcel.readLong()));
                InjectionUtil.setField(JourneyStore.class, store, "carno", parcel.readString());
                InjectionUtil.setField(JourneyStore.class, store, "btMacAddress", parcel.readString());
                InjectionUtil.setField(JourneyStore.class, store, "totalCost", Float.valueOf(parcel.readFloat()));
                InjectionUtil.setField(JourneyStore.class, store, "nextRefreshTime", Long.valueOf(parcel.readLong()));
            }
            return store;
        }

        public static final class JourneyStoreCreator implements android.os.Parcelable.Creator
        {

            @Override
            public Object createFromParcel(Parcel parcel) {
                return parseParcel(parcel);
            }

            @Override
            public Object[] newArray(int size) {
                return newParcelArray(size);
            }

            public JourneyStore$$Parcelable parseParcel(Parcel parcel) {
                // Each top-level read starts its own IdentityCollection, matching the fresh
                // collection used in writeToParcel.
                return new JourneyStore$$Parcelable(JourneyStore$$Parcelable.read(parcel, new IdentityCollection()));
            }

            public JourneyStore$$Parcelable[] newParcelArray(int size) {
                // Returns an array of nulls of the requested size, as the Creator contract
                // expects.
                return new JourneyStore$$Parcelable[size];
            }
        }
    }
