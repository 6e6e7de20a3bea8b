/*
 * Flattens a LastItem into an Android Parcel as an identity key followed by its time and content
 * strings, and rebuilds it in that same order. Top-level calls through writeToParcel and CREATOR
 * start a fresh IdentityCollection, while the static write and read accept a shared one from a
 * caller that holds one.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LastItem$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.LastItem> {

  private so.ofo.labofo.adt.LastItem lastItem;

  public LastItem$$Parcelable(so.ofo.labofo.adt.LastItem lastItem) {
    this.lastItem = lastItem;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(lastItem, parcel, flags, new IdentityCollection());
  }

  public static void write(so.ofo.labofo.adt.LastItem lastItem, android.os.Parcel parcel, int flags, IdentityCollection identityCollection) {
    // getKey returns -1 for an object not yet seen, and put then assigns the key written before
    // its fields; an object seen before is written as its key alone.
    int identity = identityCollection.getKey(lastItem);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(lastItem));
      parcel.writeString(lastItem.time);
      parcel.writeString(lastItem.content);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public so.ofo.labofo.adt.LastItem getParcel() {
    return lastItem;
  }

  public static final Parcelable.Creator<LastItem$$Parcelable> CREATOR = new Parcelable.Creator<LastItem$$Parcelable>() {
    public LastItem$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new LastItem$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public LastItem$$Parcelable[] newArray(int size) {
      return new LastItem$$Parcelable[size];
    }
  };

  public static so.ofo.labofo.adt.LastItem read(android.os.Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A reserved key means that object is still being built, so reading stops instead of
      // returning it incomplete.
      if (identityCollection.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return ((so.ofo.labofo.adt.LastItem) identityCollection.get(identity));
    }
    // The empty instance is registered under a reserved key before the strings are read, and under
    // the parcel's key afterwards, so a later back-reference to that key returns this object.
    int reservation = identityCollection.reserve();
    so.ofo.labofo.adt.LastItem lastItem = new so.ofo.labofo.adt.LastItem();
    identityCollection.put(reservation, lastItem);
    lastItem.time = parcel.readString();
    lastItem.content = parcel.readString();
    identityCollection.put(identity, lastItem);
    return lastItem;
  }
}
