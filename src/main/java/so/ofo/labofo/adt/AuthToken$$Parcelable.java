/*
 * Carries an AuthToken through an Android Parcel by writing a reference key, then isValid as 1 or
 * 0, then token and refreshToken, and reading them back in the same order. CREATOR rebuilds the
 * wrapper, and getParcel hands the unwrapped token out. Each top-level write or read starts its
 * own IdentityCollection, so repeated references are shared only within one parcel.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AuthToken$$Parcelable implements Parcelable, ParcelWrapper<AuthToken>
{
	private AuthToken authToken$$0;

	public static final Parcelable.Creator<AuthToken$$Parcelable> CREATOR = new Parcelable.Creator<AuthToken$$Parcelable>() {
    	public AuthToken$$Parcelable createFromParcel(Parcel parcel) {
    		return new AuthToken$$Parcelable(read(parcel, new IdentityCollection()));
    	}

    	public AuthToken$$Parcelable[] newArray(int size) {
			return new AuthToken$$Parcelable[size];
		}
    };

	public AuthToken$$Parcelable(AuthToken authToken$$1) {
		this.authToken$$0 = authToken$$1;
	}

	public int describeContents() {
    	return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
    	write(this.authToken$$0, parcel, flags, new IdentityCollection());
    }

	public static void write(AuthToken authtoken, Parcel parcel, int flags, IdentityCollection identitycollection) {
		// A token already in the collection is written as its key alone; only its first occurrence
		// carries the fields.
		int identity = identitycollection.getKey(authtoken);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			identity = identitycollection.put(authtoken);
			parcel.writeInt(identity);
			parcel.writeInt((authtoken.isValid) ? 1 : 0);
			parcel.writeString(authtoken.token);
			parcel.writeString(authtoken.refreshToken);
		}
	}

	public static AuthToken read(Parcel parcel, IdentityCollection identitycollection) {
		boolean flag1 = true;
		int i = parcel.readInt();
		AuthToken authtoken1;
		if (identitycollection.containsKey(i)) {
			if (identitycollection.isReserved(i)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (AuthToken)identitycollection.get(i);
		}
		int j = identitycollection.reserve();
		// The new token is registered under the reserved key before its fields are read, so a
		// later lookup of that key in the same collection returns this instance.
		AuthToken authtoken = new AuthToken();
		identitycollection.put(j, authtoken);
		authtoken.isValid = parcel.readInt() == 1? flag1 : false;
		authtoken.token = parcel.readString();
		authtoken.refreshToken = parcel.readString();
		authtoken1 = authtoken;

		return authtoken1;
	}

	public AuthToken getParcel()
	{
		return authToken$$0;
	}
}
