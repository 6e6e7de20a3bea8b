/*
 * Parceler wrapper that lets a ThemePatch travel through an Android Parcel. write puts the patch's
 * fields into the parcel in a fixed order, and read takes them back out in exactly that order. An
 * IdentityCollection maps each instance to an int key. An instance that was already written is
 * sent again only as its key, and read resolves that key back to the same object. CREATOR is the
 * entry point Android uses to rebuild the wrapper, and getParcel hands back the wrapped patch.
 */
package so.ofo.labofo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ThemePatch$$Parcelable implements Parcelable, ParcelWrapper<ThemePatch> {
  private ThemePatch themePatch$$0;

  public ThemePatch$$Parcelable(ThemePatch themePatch$$2) {
    themePatch$$0 = themePatch$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Each top-level write starts a fresh identity map, so keys only refer to objects within this
    // one parcel.
    write(themePatch$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(ThemePatch themePatch$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
    int identity$$0 = identityCollection$$0.getKey(themePatch$$1);
    // A known instance is written as its key alone, which read turns back into a reference to the
    // same object.
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // The new key is written first because read consumes this int before any field.
      parcel$$1.writeInt(identityCollection$$0.put(themePatch$$1));
      if (themePatch$$1.resource_expand == null) {
        // -1 marks a null list, while 0 marks an empty one. read keeps the two apart: ["a","b"] is
        // written as 2, "a", "b", and -1 reads back as null.
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(themePatch$$1.resource_expand.size());
        for (String string$$0 : themePatch$$1.resource_expand) {
          parcel$$1.writeString(string$$0);
        }
      }
      if (themePatch$$1.resourceLocationMap == null) {
        // The map uses the same encoding: its size or -1, then alternating key and value strings.
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(themePatch$$1.resourceLocationMap.size());
        for (Map.Entry<java.lang.String, java.lang.String> entry$$0 : themePatch$$1.resourceLocationMap.entrySet()) {
          parcel$$1.writeString(entry$$0.getKey());
          parcel$$1.writeString(entry$$0.getValue());
        }
      }
      // Scalars and strings follow in a fixed order that read must repeat field by field.
      // Reordering either side shifts every later value.
      parcel$$1.writeInt(themePatch$$1.lastUnzipTime);
      parcel$$1.writeInt(themePatch$$1.themeId);
      parcel$$1.writeLong(themePatch$$1.startTime);
      parcel$$1.writeLong(themePatch$$1.endTime);
      parcel$$1.writeInt(themePatch$$1.onlyWifi);
      parcel$$1.writeString(themePatch$$1.url);
      parcel$$1.writeString(themePatch$$1.md5);
    }
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public ThemePatch getParcel() {
    return themePatch$$0;
  }

  @SuppressWarnings("unchecked")
  public static ThemePatch read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$2.readInt();
    // A key that is already present means a back-reference. If that key is still reserved, its
    // object is only partly built, so read stops instead of returning it.
    if (identityCollection$$1.containsKey(identity$$1)) {
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ThemePatch) identityCollection$$1.get(identity$$1);
    }
    // The empty patch is registered under its key before its fields are read, so any reference to
    // this key found during the read resolves to it.
    int key$$0 = identityCollection$$1.reserve();
    ThemePatch themePatch$$2 = new ThemePatch();
    identityCollection$$1.put(key$$0, themePatch$$2);
    int int$$0 = parcel$$2.readInt();
    ArrayList<java.lang.String> list$$0;
    // A negative count restores null, matching the -1 that write uses for a null list.
    if (int$$0 < 0) {
      list$$0 = null;
    } else {
      list$$0 = new ArrayList<java.lang.String>(int$$0);
      for (int int$$1 = 0; int$$1 < int$$0; int$$1++) {
        list$$0.add(parcel$$2.readString());
      }
    }
    themePatch$$2.resource_expand = list$$0;
    int int$$2 = parcel$$2.readInt();
    HashMap<java.lang.String,java.lang.String> map$$0;
    if (int$$2 < 0) {
      map$$0 = null;
    } else {
      map$$0 = new HashMap<java.lang.String, java.lang.String>(int$$2);
      for (int int$$3 = 0; int$$3 < int$$2; int$$3++) {
        // Java evaluates arguments left to right, so the key string is read before the value,
        // matching write's order.
        map$$0.put(parcel$$2.readString(), parcel$$2.readString());
      }
    }
    themePatch$$2.resourceLocationMap = map$$0;
    themePatch$$2.lastUnzipTime = parcel$$2.readInt();
    themePatch$$2.themeId = parcel$$2.readInt();
    themePatch$$2.startTime = parcel$$2.readLong();
    themePatch$$2.endTime = parcel$$2.readLong();
    themePatch$$2.onlyWifi = parcel$$2.readInt();
    themePatch$$2.url = parcel$$2.readString();
    themePatch$$2.md5 = parcel$$2.readString();
    ThemePatch themePatch$$1 = themePatch$$2;
    return themePatch$$1;
  }

  @SuppressWarnings("hiding")
  public static final Creator<ThemePatch$$Parcelable> CREATOR = new Creator<ThemePatch$$Parcelable>() {
    @Override
    public ThemePatch$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each parcel that is rebuilt gets its own identity map, mirroring writeToParcel.
      return new ThemePatch$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public ThemePatch$$Parcelable[] newArray(int size) {
      return new ThemePatch$$Parcelable[size];
    }
  };
}
