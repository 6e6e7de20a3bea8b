/*
 * Converts an OperationList to and from an Android Parcel. The Parcelable entry points create a
 * fresh IdentityCollection and delegate to the static write and read, which other wrappers could
 * call with a shared one. The first write of an instance emits its key and four strings. A repeat
 * write emits only the key. read either returns the instance already built for a key or builds a
 * new one, reading the strings in the same order they were written.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OperationList$$Parcelable implements Parcelable, ParcelWrapper<OperationList> {

    public static final Creator<OperationList$$Parcelable> CREATOR = new Creator<OperationList$$Parcelable>() {
        @Override
        public OperationList$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh collection scopes identity reuse to this one parcel.
            return new OperationList$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public OperationList$$Parcelable[] newArray(int size) {
            return new OperationList$$Parcelable[size];
        }
    };
    private OperationList operationList;

    public OperationList$$Parcelable(OperationList list) {
        operationList = list;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(operationList, parcel, i, new IdentityCollection());
    }

    public static void write(OperationList operationList, Parcel parcel, int i, IdentityCollection identityCollection) {
        // Any key other than -1 marks an instance already written through this collection, so its
        // fields are not repeated.
        int identity = identityCollection.getKey(operationList);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put gives the object its key for this parcel. The four strings follow in the order NO,
        // iconUrl, title, jumpUrl, and any of them may be null.
        parcel.writeInt(identityCollection.put(operationList));
        parcel.writeString(operationList.NO);
        parcel.writeString(operationList.iconUrl);
        parcel.writeString(operationList.title);
        parcel.writeString(operationList.jumpUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public OperationList getParcel() {
        return operationList;
    }

    public static OperationList read(Parcel parcel, IdentityCollection identityCollection) {
        OperationList operationList;
        int nextInt = parcel.readInt();
        // A key already present is either a finished instance to reuse or a reserved one still
        // being filled in, which is an instance loop.
        if (identityCollection.containsKey(nextInt)) {
            if (identityCollection.isReserved(nextInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            operationList = (OperationList) identityCollection.get(nextInt);
        } else {
            // The new instance holds a reserved slot while its strings are read, and is then
            // stored under the parcel key.
            int reservation = identityCollection.reserve();
            operationList = new OperationList();
            identityCollection.put(reservation, operationList);
            // The four fields are all strings, so this order must mirror write exactly or values
            // swap without any error.
            operationList.NO = parcel.readString();
            operationList.iconUrl = parcel.readString();
            operationList.title = parcel.readString();
            operationList.jumpUrl = parcel.readString();
            identityCollection.put(nextInt, operationList);
        }
        return operationList;
    }
}
