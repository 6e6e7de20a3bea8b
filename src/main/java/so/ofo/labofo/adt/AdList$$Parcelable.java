/*
 * Wraps an AdList so Android can pass it as a Parcelable, writing and reading its imgUrl,
 * activityId and jumpUrl strings in that fixed order. writeToParcel and the CREATOR each start a
 * fresh IdentityCollection, and the static write and read pair use it to record each instance once
 * and refer back to it by key. read must consume exactly what write produced, so the field order
 * in both must match.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AdList$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.AdList> {

  private so.ofo.labofo.adt.AdList adList$$0;

  public AdList$$Parcelable(so.ofo.labofo.adt.AdList adList$$2) {
    adList$$0 = adList$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(adList$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(so.ofo.labofo.adt.AdList adList$$1, android.os.Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
    // getKey gives -1 for an instance not yet written in this pass; otherwise only its key is
    // written, so the same AdList appears once per parcel.
    int identity$$0 = identityCollection$$0.getKey(adList$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityCollection$$0.put(adList$$1));
      parcel$$1.writeString(adList$$1.imgUrl);
      parcel$$1.writeString(adList$$1.activityId);
      parcel$$1.writeString(adList$$1.jumpUrl);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public so.ofo.labofo.adt.AdList getParcel() {
    return adList$$0;
  }

  public static so.ofo.labofo.adt.AdList read(android.os.Parcel parcel$$2, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityCollection$$1.containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (so.ofo.labofo.adt.AdList) identityCollection$$1.get(identity$$1);
    } else {
      // Reserving a key and placing the empty object under it before reading fields lets a nested
      // back-reference find it; reaching a key that is still reserved throws instead.
      int reservation$$0 = identityCollection$$1.reserve();
      so.ofo.labofo.adt.AdList adList$$3 = new so.ofo.labofo.adt.AdList();
      identityCollection$$1.put(reservation$$0, adList$$3);
      adList$$3.imgUrl = parcel$$2.readString();
      adList$$3.activityId = parcel$$2.readString();
      adList$$3.jumpUrl = parcel$$2.readString();
      so.ofo.labofo.adt.AdList adList$$2 = adList$$3;
      identityCollection$$1.put(identity$$1, adList$$2);
      return adList$$2;
    }
  }

  public static final Parcelable.Creator<AdList$$Parcelable> CREATOR = new Parcelable.Creator<AdList$$Parcelable>() {
    @Override
    public so.ofo.labofo.adt.AdList$$Parcelable createFromParcel(android.os.Parcel parcel$$4) {
      return new so.ofo.labofo.adt.AdList$$Parcelable(read(parcel$$4, new IdentityCollection()));
    }

    @Override
    public so.ofo.labofo.adt.AdList$$Parcelable[] newArray(int size) {
      return new so.ofo.labofo.adt.AdList$$Parcelable[size];
    }
  };
}
