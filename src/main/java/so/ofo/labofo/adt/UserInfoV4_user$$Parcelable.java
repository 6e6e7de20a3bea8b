/*
 * Parcels a UserInfoV4_user field by field in a fixed order that differs from the declaration
 * order; read walks the same sequence, so write and read must change together. Strings go straight
 * through, and boolean isAutoPay becomes 1 or 0. Nullable Integer and Float fields carry a marker
 * int. clsList carries its length, then each ClsInfo through ClsInfo$$Parcelable with the same
 * IdentityCollection, so the user object and its ClsInfo entries are deduplicated by key within
 * one parcel.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserInfoV4_user$$Parcelable implements Parcelable, ParcelWrapper<UserInfoV4_user>
{
	private UserInfoV4_user userInfoV4_user$$0;

	public static final Parcelable.Creator<UserInfoV4_user$$Parcelable> CREATOR = new Parcelable.Creator<UserInfoV4_user$$Parcelable>() {
    	public UserInfoV4_user$$Parcelable createFromParcel(Parcel parcel) {
    		return new UserInfoV4_user$$Parcelable(read(parcel, new IdentityCollection()));
    	}

    	public UserInfoV4_user$$Parcelable[] newArray(int size) {
			return new UserInfoV4_user$$Parcelable[size];
		}
    };

	public UserInfoV4_user$$Parcelable(UserInfoV4_user userInfoV4_user$$1) {
		this.userInfoV4_user$$0 = userInfoV4_user$$1;
	}

	public int describeContents() {
    	return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
    	write(this.userInfoV4_user$$0, parcel, flags, new IdentityCollection());
    }

	public static void write(UserInfoV4_user userinfov4_user, Parcel parcel, int flags, IdentityCollection identitycollection) {
		int identity = identitycollection.getKey(userinfov4_user);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			identity = identitycollection.put(userinfov4_user);
			parcel.writeInt(identity);
			parcel.writeString(userinfov4_user.img);
			parcel.writeString(userinfov4_user.nameCheckStr);
			// Nullable Integer pattern: null writes only -1, and a value writes 1 then the number.
			// For example, creditTotal 250 gives the ints 1, 250, while null gives just -1.
			if (userinfov4_user.creditTotal == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(userinfov4_user.creditTotal);
			}
			parcel.writeInt((userinfov4_user.isAutoPay) ? 1 : 0);
			// An array writes its length, or -1 for null, so an empty array (length 0) comes back
			// as an empty array, not null; each element then follows.
			if (userinfov4_user.clsList == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(userinfov4_user.clsList.length);
				ClsInfo[] cclsInfoArray = userinfov4_user.clsList;
				for (int i = 0, count = cclsInfoArray.length; i < count;i++) {
					// Passing the shared identitycollection means a ClsInfo seen earlier in this
					// parcel is written as its key only.
					ClsInfo$$Parcelable.write(cclsInfoArray[i], parcel, flags, identitycollection);
				}
			}
			parcel.writeInt(userinfov4_user.wechatBindStatus);
			parcel.writeString(userinfov4_user.wechatNickName);
			if (userinfov4_user.cls == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(userinfov4_user.cls);
			}
			parcel.writeString(userinfov4_user.pricode);
			parcel.writeInt(userinfov4_user.isBond);
			parcel.writeString(userinfov4_user.qqNickName);
			if (userinfov4_user.bond == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(userinfov4_user.bond);
			}
			parcel.writeInt(userinfov4_user.qqBindStatus);
			parcel.writeInt(userinfov4_user.cityIndex);
			parcel.writeString(userinfov4_user.creditDate);
			if (userinfov4_user.balance == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				// balance is written with writeFloat after the marker, so the reader must use
				// readFloat for it, not readInt.
				parcel.writeFloat(userinfov4_user.balance);
			}
			parcel.writeString(userinfov4_user.name);
			parcel.writeString(userinfov4_user.tel);
			parcel.writeInt(userinfov4_user.oauth);
			parcel.writeString(userinfov4_user.schoolCode);
			parcel.writeString(userinfov4_user.cid);
		}
	}

	public static UserInfoV4_user read(Parcel parcel, IdentityCollection identitycollection) {
		int i = parcel.readInt();
		UserInfoV4_user userinfov4_user1;
		if (identitycollection.containsKey(i)) {
			if (identitycollection.isReserved(i)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (UserInfoV4_user)identitycollection.get(i);
		}
		int j = identitycollection.reserve();
		UserInfoV4_user userinfov4_user = new UserInfoV4_user();
		identitycollection.put(j, userinfov4_user);
		userinfov4_user.img = parcel.readString();
		userinfov4_user.nameCheckStr = parcel.readString();
		// The value int is read only when the marker is non-negative; marker -1 yields null, and
		// the next int read belongs to isAutoPay.
		userinfov4_user.creditTotal = (parcel.readInt() < 0)? null : Integer.valueOf(parcel.readInt());
		userinfov4_user.isAutoPay = (parcel.readInt() == 1)? true : false;
		int k = parcel.readInt();
		ClsInfo[] cclsInfoArray;
		if (k < 0) {
			cclsInfoArray = null;
		} else {
			// A length k allocates the array and reads k ClsInfo entries in order; k of 0 gives an
			// empty array.
			cclsInfoArray = new ClsInfo[k];
			for(int idx = 0; idx < k;idx++) {
				cclsInfoArray[idx] = ClsInfo$$Parcelable.read(parcel, identitycollection);
			}
		}
		userinfov4_user.clsList = cclsInfoArray;
		userinfov4_user.wechatBindStatus = parcel.readInt();
		userinfov4_user.wechatNickName = parcel.readString();
		userinfov4_user.cls = (parcel.readInt() < 0)? null : Integer.valueOf(parcel.readInt());
		userinfov4_user.pricode = parcel.readString();
		userinfov4_user.isBond = parcel.readInt();
		userinfov4_user.qqNickName = parcel.readString();
		userinfov4_user.bond = (parcel.readInt() < 0)? null : Integer.valueOf(parcel.readInt());
		userinfov4_user.qqBindStatus = parcel.readInt();
		userinfov4_user.cityIndex = parcel.readInt();
		userinfov4_user.creditDate = parcel.readString();
		userinfov4_user.balance = (parcel.readInt() < 0)? null : Float.valueOf(parcel.readFloat());
		userinfov4_user.name = parcel.readString();
		userinfov4_user.tel = parcel.readString();
		userinfov4_user.oauth = parcel.readInt();
		userinfov4_user.schoolCode = parcel.readString();
		userinfov4_user.cid = parcel.readString();
		userinfov4_user1 = userinfov4_user;

		return userinfov4_user1;
	}

	public UserInfoV4_user getParcel()
	{
		return userInfoV4_user$$0;
	}
}
