/*
 * Lets a VersionUpdate travel inside an Android Parcel. Its only content is the nested info
 * object, which is handed to AppUpdateInfo$$Parcelable with the same identity map. This gives
 * outer and inner objects identities from one shared sequence. Write and read must call the nested
 * helpers at the same point in the stream.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VersionUpdate$$Parcelable
    implements Parcelable, ParcelWrapper<VersionUpdate>
{

  private VersionUpdate versionUpdate;
  /**
   * Android rebuilds the wrapper through this field, and each read gets a fresh identity map.
   */
  public static final Parcelable.Creator<VersionUpdate$$Parcelable> CREATOR = new Parcelable.Creator<VersionUpdate$$Parcelable>() {


        @SuppressWarnings({
            "unchecked"
        })
        public VersionUpdate$$Parcelable createFromParcel(Parcel parcel) {
            return new VersionUpdate$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public VersionUpdate$$Parcelable[] newArray(int size) {
            return new VersionUpdate$$Parcelable[size] ;
        }

    }
    ;

    public VersionUpdate$$Parcelable(VersionUpdate versionUpdate) {
        super();
        this.versionUpdate = versionUpdate;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(versionUpdate, parcel, flags, new IdentityCollection());
    }

    public static void write(VersionUpdate versionUpdate, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A repeat of this instance within the same map is written as its identity only.
        int identity = identityMap .getKey (versionUpdate);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            identity = identityMap .put (versionUpdate);
            parcel.writeInt(identity);
            // Passing the shared identity map lets the nested writer number info in the same
            // sequence and write an earlier-seen instance as a reference only.
            AppUpdateInfo$$Parcelable.write(versionUpdate .info, parcel, flags, identityMap);
        }
    }

    public VersionUpdate getParcel() {
        return versionUpdate;
    }

    public static VersionUpdate read(Parcel parcel, IdentityCollection identityMap) {
        int receivedIdentity = parcel.readInt();
        if (identityMap .containsKey (receivedIdentity)) {
            if (identityMap .isReserved (receivedIdentity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (VersionUpdate) identityMap .get (receivedIdentity);
        }
        // The outer object is registered before info is read, so a back-reference to it from
        // inside the nested data resolves to this instance.
        VersionUpdate versionUpdate = new VersionUpdate();
        int identity = identityMap .reserve ();
        identityMap .put (identity, versionUpdate);
        // Reads info with the same map, matching the position where write put it.
        versionUpdate.info = AppUpdateInfo$$Parcelable.read(parcel, identityMap);
        identityMap .put (receivedIdentity, versionUpdate);
        return versionUpdate;
    }

}
