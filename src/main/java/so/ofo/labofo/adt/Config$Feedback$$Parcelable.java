/*
 * Flattens a Config.Feedback, a single boolean, into a Parcel and rebuilds it as a Parcelable. It
 * uses the same identity scheme as the other wrappers, so a shared Feedback object is written once
 * and read back as one instance.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Config$Feedback$$Parcelable
        implements Parcelable, ParcelWrapper<Config.Feedback>
{

    public static final Parcelable.Creator<Config$Feedback$$Parcelable> CREATOR = new Parcelable.Creator<Config$Feedback$$Parcelable>() {

        @Override
        public Config$Feedback$$Parcelable createFromParcel(Parcel parcel) {
            return new Config$Feedback$$Parcelable(Config$Feedback$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Config$Feedback$$Parcelable[] newArray(int size) {
            return new Config$Feedback$$Parcelable[size];
        }
    };
    private Config.Feedback feedback$$0;

    public Config$Feedback$$Parcelable(Config.Feedback feedback) {
        feedback$$0 = feedback;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(feedback$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Config.Feedback feedback, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(feedback);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // A new object gets its identity from put, and that identity is written before its one
            // field. The boolean is written as 1 for true and 0 for false.
            parcel.writeInt(identityMap.put(feedback));
            parcel.writeInt(feedback.isOpened ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Config.Feedback getParcel() {
        return feedback$$0;
    }

    public static Config.Feedback read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        Config.Feedback feedback;
        if (identityMap.containsKey(identity)) {
            // An identity still marked reserved means a loop, so read throws rather than return a
            // half-built instance.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            feedback = (Config.Feedback) identityMap.get(identity);
        } else {
            int reservation = identityMap.reserve();
            feedback = new Config.Feedback();
            identityMap.put(reservation, feedback);
            // Only the value 1 reads as true, so any other int, such as 0, gives false.
            feedback.isOpened = parcel.readInt() == 1;
            // Storing under the written identity lets a later repeat of that identity return this
            // same object.
            identityMap.put(identity, feedback);
        }
        return feedback;
    }
}
