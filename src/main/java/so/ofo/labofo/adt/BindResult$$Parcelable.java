/*
 * Moves a BindResult through an Android Parcel as a reference key followed by userImg, nickName
 * and userName as strings. read expects exactly that order, so reordering one side alone shifts
 * every field after it. CREATOR calls read with a fresh IdentityCollection, and writeToParcel
 * likewise starts a fresh one.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BindResult$$Parcelable implements Parcelable, ParcelWrapper<BindResult>
{
	private BindResult bindResult$$0;

	public static final Parcelable.Creator<BindResult$$Parcelable> CREATOR = new Parcelable.Creator<BindResult$$Parcelable>() {
    	public BindResult$$Parcelable createFromParcel(Parcel parcel) {
    		return new BindResult$$Parcelable(read(parcel, new IdentityCollection()));
    	}

    	public BindResult$$Parcelable[] newArray(int size) {
			return new BindResult$$Parcelable[size];
		}
    };

	public BindResult$$Parcelable(BindResult bindResult$$1) {
		this.bindResult$$0 = bindResult$$1;
	}

	public int describeContents() {
    	return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
    	write(this.bindResult$$0, parcel, flags, new IdentityCollection());
    }

	public static void write(BindResult bindresult, Parcel parcel, int flags, IdentityCollection identitycollection) {
		// getKey yields -1 for an object not yet written; otherwise only the earlier key goes out,
		// and the reader returns the instance it already built for that key.
		int identity = identitycollection.getKey(bindresult);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			identity = identitycollection.put(bindresult);
			parcel.writeInt(identity);
			parcel.writeString(bindresult.userImg);
			parcel.writeString(bindresult.nickName);
			parcel.writeString(bindresult.userName);
		}
	}

	public static BindResult read(Parcel parcel, IdentityCollection identitycollection) {
		int i = parcel.readInt();
		BindResult bindresult1;
		if (identitycollection.containsKey(i)) {
			if (identitycollection.isReserved(i)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (BindResult)identitycollection.get(i);
		}
		// Reserving a key and registering the new object before the string reads makes that key
		// resolvable by any later lookup in the same collection.
		int j = identitycollection.reserve();
		BindResult bindresult = new BindResult();
		identitycollection.put(j, bindresult);
		bindresult.userImg = parcel.readString();
		bindresult.nickName = parcel.readString();
		bindresult.userName = parcel.readString();
		bindresult1 = bindresult;

		return bindresult1;
	}

	public BindResult getParcel()
	{
		return bindResult$$0;
	}
}
