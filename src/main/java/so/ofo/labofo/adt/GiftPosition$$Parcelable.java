/*
 * Flattens a GiftPosition into an Android Parcel and rebuilds it, wrapping the object so it can go
 * wherever a Parcelable is expected. writeToParcel and CREATOR each start a fresh
 * IdentityCollection and pass it to the static write and read, which other wrappers can call
 * directly to share one collection across nested objects. An object already recorded in that
 * collection is written as its key alone, and read hands back the earlier instance for that key.
 * read must consume values in exactly the order write emits them: identity key, coordinates, then
 * type.
 */
package so.ofo.labofo.adt;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftPosition$$Parcelable implements Parcelable, ParcelWrapper<so.ofo.labofo.adt.GiftPosition> {

  private so.ofo.labofo.adt.GiftPosition giftPosition;

  public GiftPosition$$Parcelable(so.ofo.labofo.adt.GiftPosition giftPosition) {
    this.giftPosition = giftPosition;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(giftPosition, parcel, flags, new IdentityCollection());
  }

  public static void write(so.ofo.labofo.adt.GiftPosition giftPosition, android.os.Parcel parcel, int flags, IdentityCollection identityCollection) {
    // getKey gives -1 for an object not yet written with this collection; a repeated object is
    // emitted only as its earlier key, so its fields appear once per parcel.
    int identity = identityCollection.getKey(giftPosition);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(giftPosition));
      if (giftPosition.coordinates == null) {
        parcel.writeInt(-1);
      } else {
        // A null array is written as length -1; otherwise the length comes before the elements.
        // For example, {1.5f, null} becomes 2, 1, 1.5, -1.
        parcel.writeInt(giftPosition.coordinates.length);
        for (java.lang.Float element : giftPosition.coordinates) {
          // -1 marks a null element, 1 a present one
          if (element == null) {
            parcel.writeInt(-1);
          } else { 
          parcel.writeInt(1);
          parcel.writeFloat(element);
          }
        }
      }
      parcel.writeString(giftPosition.type);
    }
  }

  /**
   * Returns 0 because the parcel carries no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public so.ofo.labofo.adt.GiftPosition getParcel() {
    return giftPosition;
  }

  public static final Parcelable.Creator<GiftPosition$$Parcelable> CREATOR = new Parcelable.Creator<GiftPosition$$Parcelable>() {
    public GiftPosition$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new GiftPosition$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public GiftPosition$$Parcelable[] newArray(int size) {
      return new GiftPosition$$Parcelable[size];
    }
  };

  public static so.ofo.labofo.adt.GiftPosition read(android.os.Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A key that is present but still reserved belongs to an object whose fields are still being
      // read, so the read stops with an exception instead of returning a half-built instance.
      if (identityCollection.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return ((so.ofo.labofo.adt.GiftPosition) identityCollection.get(identity));
    }
    // The new instance is registered under a reserved key before its fields are read, and at the
    // end under the key taken from the parcel, so later back-references to that key resolve to
    // this same object.
    int reservation = identityCollection.reserve();
    so.ofo.labofo.adt.GiftPosition giftPosition = new so.ofo.labofo.adt.GiftPosition();
    identityCollection.put(reservation, giftPosition);
    java.lang.Float[] array;
    int length = parcel.readInt();
    if (length < 0) {
      array = null;
    } else {
      array = new java.lang.Float[length];
      for (int i = 0 ; i < length; i++) {
        java.lang.Float element;
        int marker = parcel.readInt();
        // Any negative marker means null, which matches the -1 the writer emits.
        if (marker < 0) {
          element = null;
        } else {
          element = parcel.readFloat();
        }
        array[i] = element;
      }
    }
    giftPosition.coordinates = array;
    giftPosition.type = parcel.readString();
    identityCollection.put(identity, giftPosition);
    return giftPosition;
  }
}
