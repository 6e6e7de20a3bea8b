package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;

public final class VersionObj$$Parcelable$Creator$$9 implements Parcelable.Creator<VersionObj$$Parcelable> {
	@Override
	public VersionObj$$Parcelable createFromParcel(Parcel parcel) {
		// A new identity map is used for each top-level read.
		return new VersionObj$$Parcelable(VersionObj$$Parcelable.read(parcel, new IdentityCollection()));
	}

	@Override
	public VersionObj$$Parcelable[] newArray(int size) {
		// Part of the Parcelable.Creator contract, used for typed arrays.
		return new VersionObj$$Parcelable[size];
	}
}
