/*
 * Moves a FocusList through an Android Parcel using Parceler's identity scheme. write emits an
 * identity key and, the first time it sees an instance, lastItemTime, content and
 * lastItemTimeStamp in that order; read consumes the same sequence. CREATOR and writeToParcel each
 * begin a new IdentityCollection, so shared instances are recognized only within one parcel
 * operation.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class FocusList$$Parcelable
    implements Parcelable, ParcelWrapper<FocusList>
{

    private FocusList focusList;
    public final static Parcelable.Creator<FocusList$$Parcelable> CREATOR = new Parcelable.Creator<FocusList$$Parcelable>() {


        public FocusList$$Parcelable createFromParcel(Parcel parcel) {
            // Each unparcel gets its own IdentityCollection, so keys from earlier parcels never
            // resolve here.
            return new FocusList$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public FocusList$$Parcelable[] newArray(int size) {
            return new FocusList$$Parcelable[size] ;
        }
    }
    ;

    public FocusList$$Parcelable(FocusList focusList) {
        this.focusList = focusList ;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(focusList, parcel, flags, new IdentityCollection());
    }

    public static void write(FocusList focusList, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(focusList);
        // A known instance is written as its key alone; read then returns the object it already
        // built for that key.
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityCollection.put(focusList));
            parcel .writeString(focusList.lastItemTime);
            parcel .writeString(focusList.content);
            // lastItemTimeStamp is a primitive int written bare, after the two strings, so read
            // must take the strings first.
            parcel .writeInt(focusList.lastItemTimeStamp);
        }
    }

    public FocusList getParcel() {
        return focusList;
    }

    public static FocusList read(Parcel parcel, IdentityCollection identityCollection) {
        FocusList focusList;
        int identity = parcel .readInt();
        // An existing key skips every field read, so a repeated FocusList costs only one int in
        // the parcel.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            focusList = ((FocusList) identityCollection.get(identity));
        } else {
            int reservedIdentity = identityCollection.reserve();
            focusList = new FocusList();
            identityCollection.put(reservedIdentity, focusList);
            focusList .lastItemTime = parcel .readString();
            focusList .content = parcel .readString();
            focusList .lastItemTimeStamp = parcel .readInt();
            // Recording the instance under the stream key lets later copies of that key resolve to
            // it.
            identityCollection.put(identity, focusList);
        }
        return focusList;
    }
}
