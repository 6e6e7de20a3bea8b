/*
 * Converts a Notice to and from an Android Parcel. Fresh writes and reads start a new
 * IdentityCollection, while the static write and read also serve PayInfo$$Parcelable, which passes
 * in its own collection. An instance seen before in the collection is sent as its key alone.
 * Otherwise the key is followed by two strings and three ints in a fixed order, which read follows
 * exactly.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Notice$$Parcelable implements Parcelable, ParcelWrapper<Notice> {

    public static final Creator<Notice$$Parcelable> CREATOR = new Creator<Notice$$Parcelable>() {
        @Override
        public Notice$$Parcelable createFromParcel(Parcel parcel) {
            // This collection lives only for this one parcel, so identity sharing does not reach
            // across parcels.
            return new Notice$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Notice$$Parcelable[] newArray(int size) {
            return new Notice$$Parcelable[size];
        }
    };
    private Notice notice;

    public Notice$$Parcelable(Notice notice) {
        this.notice = notice;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(notice, parcel, i, new IdentityCollection());
    }

    public static void write(Notice notice, Parcel parcel, int i, IdentityCollection identityCollection) {
        // -1 means this Notice is new to the collection. Any other key means it was already
        // written, for example when two records reference the same notice.
        int identity = identityCollection.getKey(notice);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The key that put returns is written first; read uses it to look up or register the
        // instance.
        parcel.writeInt(identityCollection.put(notice));
        // The strings may be null. The ints id, type and maintype are primitives, so they are
        // written with no presence flag.
        parcel.writeString(notice.action);
        parcel.writeInt(notice.id);
        parcel.writeString(notice.text);
        parcel.writeInt(notice.type);
        parcel.writeInt(notice.maintype);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Notice getParcel() {
        return notice;
    }

    public static Notice read(Parcel parcel, IdentityCollection identityCollection) {
        Notice notice;
        int nextInt = parcel.readInt();
        // A reserved key belongs to an object that is still being read, which points to a
        // reference loop, so read stops with an exception.
        if (identityCollection.containsKey(nextInt)) {
            if (identityCollection.isReserved(nextInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            notice = (Notice) identityCollection.get(nextInt);
        } else {
            // The instance is registered under a reserved slot first, then under the parcel key
            // once all five fields are read.
            int reservation = identityCollection.reserve();
            notice = new Notice();
            identityCollection.put(reservation, notice);
            // The read order action, id, text, type, maintype must match write exactly, or the
            // ints and strings would be read out of place.
            notice.action = parcel.readString();
            notice.id = parcel.readInt();
            notice.text = parcel.readString();
            notice.type = parcel.readInt();
            notice.maintype = parcel.readInt();
            identityCollection.put(nextInt, notice);
        }
        return notice;
    }
}
