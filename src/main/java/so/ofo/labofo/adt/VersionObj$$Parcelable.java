/*
 * Lets a VersionObj travel inside an Android Parcel using Parceler's IdentityCollection, which
 * writes each instance once and later references only by identity. It writes level and
 * versionCode, each after a marker int of -1 for null or 1 for present, then the url string, and
 * read takes them back in that same order. CREATOR rebuilds the wrapper, starting each read with
 * an empty identity map.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VersionObj$$Parcelable
	implements Parcelable, ParcelWrapper<VersionObj>
{
	public static final WrapperCreator CREATOR = new WrapperCreator();

	private VersionObj versionObj;

	public VersionObj$$Parcelable(VersionObj versionObj2) {
		versionObj = versionObj2;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(versionObj, parcel, flags, new IdentityCollection());
	}

	public static void write(VersionObj versionObj2, Parcel parcel, int flags, IdentityCollection identityMap) {
		// -1 from getKey means this instance is new to the parcel; a known instance writes only
		// its identity.
		int identity = identityMap.getKey(versionObj2);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(versionObj2));
			// Example: a null level writes -1, while a level of 2 writes 1 and then 2.
			if (versionObj2.level == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(versionObj2.level);
			}
			if (versionObj2.versionCode == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(versionObj2.versionCode);
			}
			parcel.writeString(versionObj2.url);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public VersionObj getParcel() {
		return versionObj;
	}

	public static VersionObj read(Parcel parcel, IdentityCollection identityMap) {
		VersionObj versionObj2;
		int identity = parcel.readInt();
		// A known identity returns the instance read earlier, unless it is only reserved, which
		// signals a loop and throws.
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			versionObj2 = (VersionObj) identityMap.get(identity);
		} else {
			// The instance is registered before its fields are read, so a back-reference during
			// the read finds it.
			int myIdentity = identityMap.reserve();
			versionObj2 = new VersionObj();
			identityMap.put(myIdentity, versionObj2);
			// The order level, versionCode, url must match write; a negative marker yields null
			// and consumes no value.
			versionObj2.level = parcel.readInt() < 0 ? null : parcel.readInt();
			versionObj2.versionCode = parcel.readInt() < 0 ? null : parcel.readInt();
			versionObj2.url = parcel.readString();
		}
		return versionObj2;
	}

	public static final class WrapperCreator implements Parcelable.Creator<VersionObj$$Parcelable> {
		@Override
		public VersionObj$$Parcelable createFromParcel(Parcel parcel) {
			// Each unparcel uses a new identity map.
			return new VersionObj$$Parcelable(VersionObj$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override
		public VersionObj$$Parcelable[] newArray(int size) {
			return new VersionObj$$Parcelable[size];
		}
	}
}
