/*
 * Moves a UniversityList through an Android Parcel as an identity int followed by code and name.
 * It uses an identity scheme so that a repeated instance within one operation is written once.
 * read and write must keep the two strings in the same order.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UniversityList$$Parcelable
implements Parcelable, ParcelWrapper<UniversityList>
{
    /**
     * createFromParcel starts with a fresh IdentityCollection, so identities are local to one
     * parcel.
     */
    public static final Creator<UniversityList$$Parcelable> CREATOR = (Creator<UniversityList$$Parcelable>)new Creator<UniversityList$$Parcelable>() {
        
        public UniversityList$$Parcelable createFromParcel(final Parcel parcel) {
            return new UniversityList$$Parcelable(read(parcel, (IdentityCollection)new IdentityCollection()));
        }
        
        public UniversityList$$Parcelable[] newArray(final int n) {
            return new UniversityList$$Parcelable[n];
        }
    };
    private UniversityList universityList$$0;
    
    public UniversityList$$Parcelable(final UniversityList universityList$$0) {
        this.universityList$$0 = universityList$$0;
    }
    
    /**
     * A known identity returns the stored instance without reading any strings, and a reserved one
     * aborts with ParcelerRuntimeException. A new identity first gets a reserved slot, then both
     * strings are read, and the instance is stored under the parcel's identity.
     */
    public static UniversityList read(final Parcel parcel, final IdentityCollection identityCollection) {
        final int identity = parcel.readInt();
        UniversityList result;
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            result = identityCollection.get(identity);
        }
        else {
            final int reservation = identityCollection.reserve();
            final UniversityList universityList = new UniversityList();
            identityCollection.put(reservation, universityList);
            universityList.code = parcel.readString();
            universityList.name = parcel.readString();
            identityCollection.put(identity, universityList);
            result = universityList;
        }
        return result;
    }
    
    /**
     * getKey gives -1 for an unseen instance, which is then registered and written in full. A
     * repeat writes only its key. The flags value n is not used here.
     */
    public static void write(final UniversityList universityList, final Parcel parcel, final int n, final IdentityCollection identityCollection) {
        final int identity = identityCollection.getKey(universityList);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityCollection.put(universityList));
            parcel.writeString(universityList.code);
            parcel.writeString(universityList.name);
        }
    }
    
    /**
     * Returns 0 because the payload holds only an int and strings.
     */
    public int describeContents() {
        return 0;
    }
    
    @Override
    public UniversityList getParcel() {
        return this.universityList$$0;
    }
    
    /**
     * Starts a new IdentityCollection for each top-level write.
     */
    public void writeToParcel(final Parcel parcel, final int n) {
        write(this.universityList$$0, parcel, n, new IdentityCollection());
    }
}
