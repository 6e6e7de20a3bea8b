/*
 * Parcels an UnlockInfo as an identity int followed by its fields in a fixed order, and rebuilds
 * it by reading that order back. Integer fields carry a -1 or 1 marker so that null survives.
 * Strings rely on Parcel's own null handling. lock is delegated to the LockInfo wrapper with the
 * same IdentityCollection. read and write must change together, since neither side carries field
 * names.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UnlockInfo$$Parcelable
implements Parcelable, ParcelWrapper<UnlockInfo>
{
    /**
     * createFromParcel begins each read with a new IdentityCollection.
     */
    public static final Creator<UnlockInfo$$Parcelable> CREATOR = (Creator<UnlockInfo$$Parcelable>)new Creator<UnlockInfo$$Parcelable>() {
        
        public UnlockInfo$$Parcelable createFromParcel(final Parcel parcel) {
            return new UnlockInfo$$Parcelable(read(parcel, (IdentityCollection)new IdentityCollection()));
        }
        
        public UnlockInfo$$Parcelable[] newArray(final int n) {
            return new UnlockInfo$$Parcelable[n];
        }
    };
    private UnlockInfo unlockInfo$$0;
    
    public UnlockInfo$$Parcelable(final UnlockInfo unlockInfo$$0) {
        this.unlockInfo$$0 = unlockInfo$$0;
    }
    
    /**
     * The leading int is the identity. A known, unreserved identity returns the earlier instance
     * and reads nothing more, while a reserved one aborts. Otherwise the new object takes a
     * reserved slot before its fields are read, and it is stored under the parcel identity once
     * they are.
     */
    public static UnlockInfo read(final Parcel parcel, final IdentityCollection identityCollection) {
        final int identity = parcel.readInt();
        UnlockInfo result;
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            result = identityCollection.get(identity);
        }
        else {
            final int reservation = identityCollection.reserve();
            final UnlockInfo unlockInfo = new UnlockInfo();
            identityCollection.put(reservation, unlockInfo);
            Integer lockRefreshTime;
            // A negative marker means null. For example, writing a lockRefreshTime of 30 puts 1
            // then 30, while a null puts -1 alone.
            if (parcel.readInt() < 0) {
                lockRefreshTime = null;
            }
            else {
                lockRefreshTime = parcel.readInt();
            }
            unlockInfo.lockRefreshTime = lockRefreshTime;
            Integer repairTime;
            if (parcel.readInt() < 0) {
                repairTime = null;
            }
            else {
                repairTime = parcel.readInt();
            }
            unlockInfo.repairTime = repairTime;
            // LockInfo is read inline at this point, between repairTime and ordernum, matching the
            // write order.
            unlockInfo.lock = LockInfo$$Parcelable.read(parcel, identityCollection);
            unlockInfo.ordernum = parcel.readString();
            Integer model;
            if (parcel.readInt() < 0) {
                model = null;
            }
            else {
                model = parcel.readInt();
            }
            unlockInfo.model = model;
            unlockInfo.pwd = parcel.readString();
            Integer second;
            if (parcel.readInt() < 0) {
                second = null;
            }
            else {
                second = parcel.readInt();
            }
            unlockInfo.second = second;
            unlockInfo.notice = parcel.readString();
            identityCollection.put(identity, unlockInfo);
            result = unlockInfo;
        }
        return result;
    }
    
    /**
     * For an instance already seen in this collection, only its existing key is written. Otherwise
     * the new key from put is written, then each field, and n is passed on only to the LockInfo
     * write.
     */
    public static void write(final UnlockInfo unlockInfo, final Parcel parcel, final int n, final IdentityCollection identityCollection) {
        final int identity = identityCollection.getKey(unlockInfo);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityCollection.put(unlockInfo));
            if (unlockInfo.lockRefreshTime == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)unlockInfo.lockRefreshTime);
            }
            if (unlockInfo.repairTime == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)unlockInfo.repairTime);
            }
            LockInfo$$Parcelable.write(unlockInfo.lock, parcel, n, identityCollection);
            parcel.writeString(unlockInfo.ordernum);
            if (unlockInfo.model == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)unlockInfo.model);
            }
            parcel.writeString(unlockInfo.pwd);
            // second is boxed here, so it gets the marker like the other Integer fields.
            if (unlockInfo.second == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)unlockInfo.second);
            }
            parcel.writeString(unlockInfo.notice);
        }
    }
    
    public int describeContents() {
        return 0;
    }
    
    @Override
    public UnlockInfo getParcel() {
        return this.unlockInfo$$0;
    }
    
    /**
     * Each top-level write numbers identities afresh.
     */
    public void writeToParcel(final Parcel parcel, final int n) {
        write(this.unlockInfo$$0, parcel, n, new IdentityCollection());
    }
}
