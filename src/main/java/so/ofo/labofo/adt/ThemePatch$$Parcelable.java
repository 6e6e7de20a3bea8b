/*
 * Serializes a ThemePatch to and from an Android Parcel for Parceler. write first emits an
 * identity key. For a new instance it then writes the resource list as a count (-1 for null)
 * followed by its strings, and then themeId, startTime, endTime, onlyWifi, url and md5. read
 * consumes the same sequence in the same order. Both share one IdentityCollection per parcel
 * operation, so an instance seen again is written as its key alone and read back as the same
 * object.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ThemePatch$$Parcelable
implements Parcelable, ParcelWrapper<ThemePatch>
{

    /**
     * The wrapped instance, which writeToParcel serializes and getParcel hands back.
     */
    private ThemePatch themePatch;

    public static final Parcelable.Creator<ThemePatch$$Parcelable> CREATOR = new Parcelable.Creator<ThemePatch$$Parcelable>() {

            @Override
            public ThemePatch$$Parcelable createFromParcel(Parcel parcel) {
                // Each top-level read starts with an empty identity map, matching the fresh map
                // that writeToParcel passes to write.
                return new ThemePatch$$Parcelable(read(parcel, new IdentityCollection()));
            }

            @Override
            public ThemePatch$$Parcelable[] newArray(int size) {
                return new ThemePatch$$Parcelable[size];
            }

    }
    ;

    public ThemePatch$$Parcelable(ThemePatch patch) {
        themePatch = patch;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(themePatch, parcel, flags, new IdentityCollection());
    }

    public static void write(ThemePatch patch, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An already written instance is stored only by its identity key
        int identity = identityMap.getKey(patch);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // A first-seen instance gets a new key, and read uses that key to register the rebuilt
            // object.
            identity = identityMap.put(patch);
            parcel .writeInt(identity);
            if (patch.resource_expand == null) {
                // -1 marks a null list so read restores null rather than an empty list; an empty
                // list writes 0 and no strings.
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(patch.resource_expand.size());
                Iterator iterator = patch.resource_expand.iterator();
                while (iterator .hasNext())
                {
                    String resource = (String) iterator .next();
                    parcel .writeString(resource);
                }
            }
            // Field order here must match read exactly, since a parcel carries no field names;
            // swapping two writes would shift every later value.
            parcel .writeInt(patch.themeId);
            parcel .writeLong(patch.startTime);
            parcel .writeLong(patch.endTime);
            parcel .writeInt(patch.onlyWifi);
            parcel .writeString(patch.url);
            parcel .writeString(patch.md5);
        }
    }

    @Override
    public ThemePatch getParcel() {
        return themePatch;
    }

    public static ThemePatch read(Parcel parcel, IdentityCollection identityMap) {
        ThemePatch patch;
        int identity = parcel .readInt();
        if (!identityMap.containsKey(identity)) {
            // The slot is reserved and filled with the new object before any field is read, so
            // from here on the key maps to this instance.
            int reservation = identityMap.reserve();
            patch = new ThemePatch();
            identityMap.put(reservation, patch);
            ArrayList<String> resources;
            int size = parcel .readInt();
            // A negative size means write stored a null list.
            if (size < 0) {
                resources = null;
            } else {
                resources = new ArrayList<String>(size);
                for (int i = 0; i <size; i++ ) {
                    resources .add(parcel .readString());
                }
            }
            patch .resource_expand = resources;
            patch .themeId = parcel .readInt();
            patch .startTime = parcel .readLong();
            patch .endTime = parcel .readLong();
            patch .onlyWifi = parcel .readInt();
            patch .url = parcel .readString();
            patch .md5 = parcel .readString();
        } else {
            // A key that is still reserved but not filled means an instance is referenced while it
            // is being built; reading cannot resolve it and stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // For a known key, the object already rebuilt earlier in this parcel is returned,
            // which keeps shared references shared.
            patch = ((ThemePatch)identityMap.get(identity));
        }
        return patch;
    }

}
