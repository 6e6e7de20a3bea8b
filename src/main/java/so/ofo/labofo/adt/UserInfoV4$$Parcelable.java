/*
 * Lets a UserInfoV4 travel inside an Android Parcel using Parceler's IdentityCollection, so each
 * instance is written once and later references write only its identity. write and read must visit
 * the fields in exactly the same order. Each boxed number is preceded by a marker int, -1 for null
 * and 1 for present, while strings are written directly. CREATOR rebuilds the wrapper, and every
 * top-level write or read starts with a fresh identity map.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserInfoV4$$Parcelable
	implements Parcelable, ParcelWrapper<UserInfoV4>
{
	/**
	 * Android finds the creator through this static field named CREATOR when unparcelling.
	 */
	public static final WrapperCreator CREATOR = new WrapperCreator();

	private UserInfoV4 userInfoV4;

	public UserInfoV4$$Parcelable(UserInfoV4 userInfoV42) {
		userInfoV4 = userInfoV42;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// A new identity map per top-level write, so identities restart for every parcel.
		write(userInfoV4, parcel, flags, new IdentityCollection());
	}

	public static void write(UserInfoV4 userInfoV42, Parcel parcel, int flags, IdentityCollection identityMap) {
		// getKey returns -1 for an instance not yet written; otherwise only its identity is
		// written and the reader reuses the earlier copy.
		int identity = identityMap.getKey(userInfoV42);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			// put assigns and returns the new identity, written ahead of the fields so read can
			// register the instance before filling it.
			parcel.writeInt(identityMap.put(userInfoV42));
			parcel.writeString(userInfoV42.img);
			// For example, a null byear writes just -1, while a byear of 5 writes 1 and then 5.
			if (userInfoV42.byear == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(userInfoV42.byear);
			}
			if (userInfoV42.sex == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(userInfoV42.sex);
			}
			if (userInfoV42.cls == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(userInfoV42.cls);
			}
			parcel.writeString(userInfoV42.pricode);
			if (userInfoV42.bond == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(userInfoV42.bond);
			}
			if (userInfoV42.bmonth == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(userInfoV42.bmonth);
			}
			if (userInfoV42.balance == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				// balance is a Float, so its value is written with writeFloat and must be read
				// back with readFloat.
				parcel.writeFloat(userInfoV42.balance);
			}
			if (userInfoV42.bday == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(userInfoV42.bday);
			}
			parcel.writeString(userInfoV42.school);
			parcel.writeString(userInfoV42.grade);
			parcel.writeString(userInfoV42.name);
			if (userInfoV42.packetnum == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(userInfoV42.packetnum);
			}
			parcel.writeString(userInfoV42.tel);
			if (userInfoV42.oauth == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(userInfoV42.oauth);
			}
			parcel.writeString(userInfoV42.cid);
			parcel.writeString(userInfoV42.notice);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public UserInfoV4 getParcel() {
		return userInfoV4;
	}

	public static UserInfoV4 read(Parcel parcel, IdentityCollection identityMap) {
		UserInfoV4 userInfoV42;
		int identity = parcel.readInt();
		// An identity already in the map means this instance was read earlier in the same parcel,
		// and that instance is returned.
		if (identityMap.containsKey(identity)) {
			// A reserved identity that is still unfilled belongs to an instance being built, so
			// reading it again would loop; an exception is thrown instead.
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			userInfoV42 = (UserInfoV4) identityMap.get(identity);
		} else {
			// The new instance is registered before its fields are read, so any back-reference met
			// while reading resolves to it.
			int myIdentity = identityMap.reserve();
			userInfoV42 = new UserInfoV4();
			identityMap.put(myIdentity, userInfoV42);
			userInfoV42.img = parcel.readString();
			// The marker is read first: a negative marker gives null without reading a value,
			// otherwise the next int is the value, e.g. 1 then 5 gives 5.
			userInfoV42.byear = parcel.readInt() < 0 ? null : parcel.readInt();
			userInfoV42.sex = parcel.readInt() < 0 ? null : parcel.readInt();
			userInfoV42.cls = parcel.readInt() < 0 ? null : parcel.readInt();
			userInfoV42.pricode = parcel.readString();
			userInfoV42.bond = parcel.readInt() < 0 ? null : parcel.readInt();
			userInfoV42.bmonth = parcel.readInt() < 0 ? null : parcel.readInt();
			userInfoV42.balance = parcel.readInt() < 0 ? null : parcel.readFloat();
			userInfoV42.bday = parcel.readInt() < 0 ? null : parcel.readInt();
			userInfoV42.school = parcel.readString();
			userInfoV42.grade = parcel.readString();
			userInfoV42.name = parcel.readString();
			userInfoV42.packetnum = parcel.readInt() < 0 ? null : parcel.readInt();
			userInfoV42.tel = parcel.readString();
			userInfoV42.oauth = parcel.readInt() < 0 ? null : parcel.readInt();
			userInfoV42.cid = parcel.readString();
			userInfoV42.notice = parcel.readString();
		}
		return userInfoV42;
	}

	public static final class WrapperCreator implements Parcelable.Creator<UserInfoV4$$Parcelable> {
		@Override
		public UserInfoV4$$Parcelable createFromParcel(Parcel parcel) {
			// Each unparcel starts with an empty identity map, matching the fresh map used in
			// writeToParcel.
			return new UserInfoV4$$Parcelable(UserInfoV4$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override
		public UserInfoV4$$Parcelable[] newArray(int size) {
			return new UserInfoV4$$Parcelable[size];
		}
	}
}
