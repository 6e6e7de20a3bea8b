/*
 * Parcels a VersionObjAndroid as an identity int, then level, description, versionCode and url,
 * and reads them back in that order. Both Integer fields use a -1 or 1 marker so that null is kept
 * apart from a value. Strings rely on Parcel's own null handling. A repeated instance within one
 * operation is written as its identity only.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VersionObjAndroid$$Parcelable
implements Parcelable, ParcelWrapper<VersionObjAndroid>
{
    /**
     * Each createFromParcel call starts from an empty IdentityCollection.
     */
    public static final Creator<VersionObjAndroid$$Parcelable> CREATOR = (Creator<VersionObjAndroid$$Parcelable>)new Creator<VersionObjAndroid$$Parcelable>() {
        
        public VersionObjAndroid$$Parcelable createFromParcel(final Parcel parcel) {
            return new VersionObjAndroid$$Parcelable(read(parcel, (IdentityCollection)new IdentityCollection()));
        }
        
        public VersionObjAndroid$$Parcelable[] newArray(final int n) {
            return new VersionObjAndroid$$Parcelable[n];
        }
    };
    private VersionObjAndroid versionObjAndroid$$0;
    
    public VersionObjAndroid$$Parcelable(final VersionObjAndroid versionObjAndroid$$0) {
        this.versionObjAndroid$$0 = versionObjAndroid$$0;
    }
    
    /**
     * Returns the stored instance for a known identity and aborts for a reserved one. Otherwise it
     * builds a new object, reserving a slot before reading the fields and storing the object under
     * the parcel identity afterwards.
     */
    public static VersionObjAndroid read(final Parcel parcel, final IdentityCollection identityCollection) {
        final int identity = parcel.readInt();
        VersionObjAndroid result;
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            result = identityCollection.get(identity);
        }
        else {
            final int reservation = identityCollection.reserve();
            final VersionObjAndroid versionObjAndroid = new VersionObjAndroid();
            identityCollection.put(reservation, versionObjAndroid);
            Integer level;
            // Any negative marker means null. A level of 5 is written as 1 then 5, and a null
            // level as -1 with nothing after it.
            if (parcel.readInt() < 0) {
                level = null;
            }
            else {
                level = parcel.readInt();
            }
            versionObjAndroid.level = level;
            versionObjAndroid.description = parcel.readString();
            Integer versionCode;
            if (parcel.readInt() < 0) {
                versionCode = null;
            }
            else {
                versionCode = parcel.readInt();
            }
            versionObjAndroid.versionCode = versionCode;
            versionObjAndroid.url = parcel.readString();
            identityCollection.put(identity, versionObjAndroid);
            result = versionObjAndroid;
        }
        return result;
    }
    
    /**
     * getKey returns -1 when the instance has not yet been written in this collection. Only then
     * are its fields written, after the new key.
     */
    public static void write(final VersionObjAndroid versionObjAndroid, final Parcel parcel, final int n, final IdentityCollection identityCollection) {
        final int identity = identityCollection.getKey(versionObjAndroid);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityCollection.put(versionObjAndroid));
            // Unboxing happens only in the non-null branch.
            if (versionObjAndroid.level == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)versionObjAndroid.level);
            }
            parcel.writeString(versionObjAndroid.description);
            if (versionObjAndroid.versionCode == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(1);
                parcel.writeInt((int)versionObjAndroid.versionCode);
            }
            parcel.writeString(versionObjAndroid.url);
        }
    }
    
    /**
     * Reports no special contents, since only ints and strings are written.
     */
    public int describeContents() {
        return 0;
    }
    
    @Override
    public VersionObjAndroid getParcel() {
        return this.versionObjAndroid$$0;
    }
    
    /**
     * A new IdentityCollection per call keeps the numbering local to this write.
     */
    public void writeToParcel(final Parcel parcel, final int n) {
        write(this.versionObjAndroid$$0, parcel, n, new IdentityCollection());
    }
}
