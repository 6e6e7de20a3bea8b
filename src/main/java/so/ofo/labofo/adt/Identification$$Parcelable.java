/*
 * Parceler wrapper for Identification, whose five fields are all nullable Integers. After the
 * leading identity int, each field is sent as a marker int, -1 for null or 1, followed by the
 * value when present. The parcel order is auth, zhiMaEnable, rule, bond, jump, which differs from
 * the declaration order, so read must keep matching write rather than the class.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Identification$$Parcelable implements Parcelable, ParcelWrapper<Identification> {
  private Identification identification;

  public static final Creator<Identification$$Parcelable> CREATOR = new Creator<Identification$$Parcelable>() {
    @Override
  public Identification$$Parcelable createFromParcel(Parcel parcel) {
      return new Identification$$Parcelable(Identification$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
  public Identification$$Parcelable[] newArray(int size) {
      return new Identification$$Parcelable[size];
    }
  };

  public Identification$$Parcelable(Identification value) {
    identification = value;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(identification, parcel, flags, new IdentityCollection());
  }

  /**
   * When all fields are null this writes six ints, the identity and five -1 markers; when all are
   * set it writes eleven.
   */
  public static void write(Identification value, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(value);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(value));
      if (value.auth == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(value.auth.intValue());
      }
        // zhiMaEnable goes second in the stream although it is declared last in the class.
        if(value.zhiMaEnable == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(value.zhiMaEnable.intValue());
        }
      if (value.rule == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(value.rule.intValue());
      }
      if (value.bond == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(value.bond.intValue());
      }
      // For example, jump 2 writes 1 then 2, and a null jump writes -1 only.
      if (value.jump == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(value.jump.intValue());
      }
    }
  }

  public int describeContents() {
    return 0;
  }

  public Identification getParcel() {
    return identification;
  }

  public static Identification read(Parcel parcel, IdentityCollection identityMap) {
    Identification result;
    int identity = parcel.readInt();
    // A known identity returns the existing object; a reserved one is treated as an instance loop
    // and throws.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      result = (Identification) identityMap.get(identity);
    } else {
      int reservation = identityMap.reserve();
      Identification created = new Identification();
      identityMap.put(reservation, created);
      // Markers are read in write order; a misread marker would shift every value after it.
      int authMarker = parcel.readInt();
      created.auth = authMarker < 0 ? null : Integer.valueOf(parcel.readInt());
        // Read second to match write, whatever the declaration order.
        int zhiMaEnableMarker = parcel.readInt();
        created.zhiMaEnable = zhiMaEnableMarker < 0 ? null : Integer.valueOf(parcel.readInt());
        int ruleMarker = parcel.readInt();
        created.rule = ruleMarker < 0 ? null : Integer.valueOf(parcel.readInt());
        int bondMarker = parcel.readInt();
      created.bond = bondMarker < 0 ? null : Integer.valueOf(parcel.readInt());
        int jumpMarker = parcel.readInt();
      created.jump = jumpMarker < 0 ? null : Integer.valueOf(parcel.readInt());
      result = created;
      identityMap.put(identity, result);
    }
    return result;
  }
}
