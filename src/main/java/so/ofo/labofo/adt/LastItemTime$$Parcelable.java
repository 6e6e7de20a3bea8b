/*
 * Flattens a LastItemTime into an Android Parcel as an identity key followed by three int fields,
 * and rebuilds it by reading them back in the same order. writeToParcel and CREATOR each begin
 * with a new IdentityCollection. The static write and read can share a caller's collection, so an
 * object met again is written and resolved by key alone.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LastItemTime$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.LastItemTime> {

  private so.ofo.labofo.adt.LastItemTime lastItemTime;

  public LastItemTime$$Parcelable(so.ofo.labofo.adt.LastItemTime lastItemTime) {
    this.lastItemTime = lastItemTime;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(lastItemTime, parcel, flags, new IdentityCollection());
  }

  public static void write(so.ofo.labofo.adt.LastItemTime lastItemTime, android.os.Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(lastItemTime);
    // A repeat object is written as just its earlier key; otherwise put assigns a new key, which
    // is written first.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(lastItemTime));
      // The fields are primitives, so unlike boxed fields they carry no null marker, and a value
      // of 0 is written as a plain 0.
      parcel.writeInt(lastItemTime.lastPoliceTime);
      parcel.writeInt(lastItemTime.lastActivityTime);
      parcel.writeInt(lastItemTime.lastOfoNoticeTime);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public so.ofo.labofo.adt.LastItemTime getParcel() {
    return lastItemTime;
  }

  public static final Parcelable.Creator<LastItemTime$$Parcelable> CREATOR = new Parcelable.Creator<LastItemTime$$Parcelable>() {
    public LastItemTime$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new LastItemTime$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public LastItemTime$$Parcelable[] newArray(int size) {
      return new LastItemTime$$Parcelable[size];
    }
  };

  public static so.ofo.labofo.adt.LastItemTime read(android.os.Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A key still reserved belongs to an object being built, so the read stops with an
      // exception.
      if (identityCollection.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return ((so.ofo.labofo.adt.LastItemTime) identityCollection.get(identity));
    }
    int reservation = identityCollection.reserve();
    so.ofo.labofo.adt.LastItemTime lastItemTime = new so.ofo.labofo.adt.LastItemTime();
    identityCollection.put(reservation, lastItemTime);
    // Reads must follow the write order police, activity, notice; swapping two lines would
    // silently exchange those values.
    lastItemTime.lastPoliceTime = parcel.readInt();
    lastItemTime.lastActivityTime = parcel.readInt();
    lastItemTime.lastOfoNoticeTime = parcel.readInt();
    identityCollection.put(identity, lastItemTime);
    return lastItemTime;
  }
}
