package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;

public final class UserInfoV4$$Parcelable$Creator$$13 implements Parcelable.Creator<UserInfoV4$$Parcelable> {
	@Override
	public UserInfoV4$$Parcelable createFromParcel(Parcel parcel) {
		// Each top-level read starts with a fresh identity map, so identities never carry over
		// from another parcel.
		return new UserInfoV4$$Parcelable(UserInfoV4$$Parcelable.read(parcel, new IdentityCollection()));
	}

	@Override
	public UserInfoV4$$Parcelable[] newArray(int size) {
		// Required by Parcelable.Creator, which Android uses to build typed arrays.
		return new UserInfoV4$$Parcelable[size];
	}
}
