/*
 * Writes a PreparePay into a Parcel as its reference key followed by eight strings (packagevalue,
 * appid, signType, partnerid, prepayid, paysign, noncestr and timestamp), and read takes them back
 * in that same sequence. Every field is a String, so nulls pass through writeString and readString
 * without extra markers. CREATOR and writeToParcel each start a new IdentityCollection, so key
 * sharing covers one parcel only.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PreparePay$$Parcelable implements Parcelable, ParcelWrapper<PreparePay>
{
	private PreparePay preparePay$$0;

	public static final Parcelable.Creator<PreparePay$$Parcelable> CREATOR = new Parcelable.Creator<PreparePay$$Parcelable>() {
    	public PreparePay$$Parcelable createFromParcel(Parcel parcel) {
    		return new PreparePay$$Parcelable(read(parcel, new IdentityCollection()));
    	}

    	public PreparePay$$Parcelable[] newArray(int size) {
			return new PreparePay$$Parcelable[size];
		}
    };

	public PreparePay$$Parcelable(PreparePay preparePay$$1) {
		this.preparePay$$0 = preparePay$$1;
	}

	public int describeContents() {
    	return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
    	write(this.preparePay$$0, parcel, flags, new IdentityCollection());
    }

	public static void write(PreparePay preparepay, Parcel parcel, int flags, IdentityCollection identitycollection) {
		// A second sight of the same object in one collection writes only its key and none of the
		// strings.
		int identity = identitycollection.getKey(preparepay);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			identity = identitycollection.put(preparepay);
			parcel.writeInt(identity);
			parcel.writeString(preparepay.packagevalue);
			parcel.writeString(preparepay.appid);
			parcel.writeString(preparepay.signType);
			parcel.writeString(preparepay.partnerid);
			parcel.writeString(preparepay.prepayid);
			parcel.writeString(preparepay.paysign);
			parcel.writeString(preparepay.noncestr);
			parcel.writeString(preparepay.timestamp);
		}
	}

	public static PreparePay read(Parcel parcel, IdentityCollection identitycollection) {
		int i = parcel.readInt();
		PreparePay preparepay1;
		if (identitycollection.containsKey(i)) {
			if (identitycollection.isReserved(i)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (PreparePay)identitycollection.get(i);
		}
		// Registered under a reserved key before any string is read, so a lookup of that key
		// during the same read finds this object.
		int j = identitycollection.reserve();
		PreparePay preparepay = new PreparePay();
		identitycollection.put(j, preparepay);
		// Read order must mirror the write order above field for field; timestamp stays a string
		// and is not converted.
		preparepay.packagevalue = parcel.readString();
		preparepay.appid = parcel.readString();
		preparepay.signType = parcel.readString();
		preparepay.partnerid = parcel.readString();
		preparepay.prepayid = parcel.readString();
		preparepay.paysign = parcel.readString();
		preparepay.noncestr = parcel.readString();
		preparepay.timestamp = parcel.readString();
		preparepay1 = preparepay;

		return preparepay1;
	}

	public PreparePay getParcel()
	{
		return preparePay$$0;
	}
}
