/*
 * Parcels a TravelComment, and write emits no field data, only the identity key. read therefore
 * either allocates a new empty instance or returns one built earlier in the same parcel.
 * writeToParcel and CREATOR wrap the static pair with a fresh IdentityCollection, and the pair can
 * take a shared collection when the object is nested.
 */
package com.zenvevel.usercenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TravelComment$$Parcelable implements Parcelable, ParcelWrapper<com.zenvevel.usercenter.model.TravelComment> {

  private com.zenvevel.usercenter.model.TravelComment wrapped;

  public TravelComment$$Parcelable(com.zenvevel.usercenter.model.TravelComment wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(wrapped, parcel, flags, new IdentityCollection());
  }

  public static void write(com.zenvevel.usercenter.model.TravelComment object, android.os.Parcel parcel, int flags, IdentityCollection identitySet) {
    // Same key logic as the other wrappers: -1 marks a new instance, which is then registered.
    int identity = identitySet.getKey(object);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      identity = identitySet.put(object);

      parcel.writeInt(identity);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.zenvevel.usercenter.model.TravelComment getParcel() {
    return wrapped;
  }

  public static final Parcelable.Creator<TravelComment$$Parcelable> CREATOR = new Parcelable.Creator<TravelComment$$Parcelable>() {
    @Override
    public TravelComment$$Parcelable createFromParcel(Parcel parcel) {
      return new TravelComment$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public TravelComment$$Parcelable[] newArray(int size) {
      return new TravelComment$$Parcelable[size];
    }
  };

  /**
   * Reads one int key; an unknown key yields a new empty TravelComment and a known one the
   * instance built earlier.
   */
  public static com.zenvevel.usercenter.model.TravelComment read(android.os.Parcel parcel, IdentityCollection identitySet) {
    int identity = parcel.readInt();
    if (identitySet.containsKey(identity)) {
      if (identitySet.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.zenvevel.usercenter.model.TravelComment) identitySet.get(identity);
    } else {
      int reservation = identitySet.reserve();
      com.zenvevel.usercenter.model.TravelComment object = new com.zenvevel.usercenter.model.TravelComment();
      // Stored under both the reserved slot and the key from the parcel, so later references to
      // that key return this object.
      identitySet.put(reservation, object);
      identitySet.put(identity, object);
      return object;
    }
  }
}
