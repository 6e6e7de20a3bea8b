/*
 * Parceler wrapper that moves a GradeVo's two strings, code then name, through a Parcel after an
 * identity int. write and read follow the same sequence. writeToParcel and createFromParcel each
 * use a new IdentityCollection, so repeated instances are only recognized within one call.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GradeVo$$Parcelable implements Parcelable, ParcelWrapper<GradeVo> {
  private GradeVo gradeVo;

  public static final Creator<GradeVo$$Parcelable> CREATOR = new Creator<GradeVo$$Parcelable>() {
    @Override
  public GradeVo$$Parcelable createFromParcel(Parcel parcel) {
      return new GradeVo$$Parcelable(GradeVo$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
  public GradeVo$$Parcelable[] newArray(int size) {
      return new GradeVo$$Parcelable[size];
    }
  };

  public GradeVo$$Parcelable(GradeVo value) {
    gradeVo = value;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(gradeVo, parcel, flags, new IdentityCollection());
  }

  public static void write(GradeVo value, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(value);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(value));
      // Strings need no marker, because Parcel.writeString carries null by itself.
      parcel.writeString(value.code);
      parcel.writeString(value.name);
    }
  }

  public int describeContents() {
    return 0;
  }

  public GradeVo getParcel() {
    return gradeVo;
  }

  public static GradeVo read(Parcel parcel, IdentityCollection identityMap) {
    GradeVo result;
    int identity = parcel.readInt();
    // A repeated identity resolves to the earlier instance, so shared references stay shared.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      result = (GradeVo) identityMap.get(identity);
    } else {
      // The reservation entry exists while the fields are read; the final put stores the object
      // under the identity that write produced.
      int reservation = identityMap.reserve();
      GradeVo created = new GradeVo();
      identityMap.put(reservation, created);
      created.code = parcel.readString();
      created.name = parcel.readString();
      result = created;
      identityMap.put(identity, result);
    }
    return result;
  }
}
