/*
 * Serialises a ClsInfo as a reference key, the int cls and the string clsDes, and rebuilds it by
 * reading the same sequence. UserInfoV4_user$$Parcelable calls write and read for each clsList
 * element with its own shared IdentityCollection. As a result, a ClsInfo that occurs twice in one
 * list is written in full only the first time and read back as one shared instance.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ClsInfo$$Parcelable implements Parcelable, ParcelWrapper<ClsInfo>
{
	private ClsInfo clsInfo$$0;

	public static final Parcelable.Creator<ClsInfo$$Parcelable> CREATOR = new Parcelable.Creator<ClsInfo$$Parcelable>() {
    	public ClsInfo$$Parcelable createFromParcel(Parcel parcel) {
    		return new ClsInfo$$Parcelable(read(parcel, new IdentityCollection()));
    	}

    	public ClsInfo$$Parcelable[] newArray(int size) {
			return new ClsInfo$$Parcelable[size];
		}
    };

	public ClsInfo$$Parcelable(ClsInfo clsInfo$$1) {
		this.clsInfo$$0 = clsInfo$$1;
	}

	public int describeContents() {
    	return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
    	write(this.clsInfo$$0, parcel, flags, new IdentityCollection());
    }

	public static void write(ClsInfo clsinfo, Parcel parcel, int flags, IdentityCollection identitycollection) {
		int identity = identitycollection.getKey(clsinfo);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			identity = identitycollection.put(clsinfo);
			parcel.writeInt(identity);
			// cls is a primitive int, so it needs no null marker, unlike the Integer fields of
			// UserInfoV4_user.
			parcel.writeInt(clsinfo.cls);
			parcel.writeString(clsinfo.clsDes);
		}
	}

	public static ClsInfo read(Parcel parcel, IdentityCollection identitycollection) {
		int i = parcel.readInt();
		ClsInfo clsinfo1;
		if (identitycollection.containsKey(i)) {
			if (identitycollection.isReserved(i)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (ClsInfo)identitycollection.get(i);
		}
		int j = identitycollection.reserve();
		ClsInfo clsinfo = new ClsInfo();
		identitycollection.put(j, clsinfo);
		identitycollection.put(i, clsinfo);
		clsinfo.cls = parcel.readInt();
		clsinfo.clsDes = parcel.readString();
		clsinfo1 = clsinfo;

		return clsinfo1;
	}

	public ClsInfo getParcel()
	{
		return clsInfo$$0;
	}
}
