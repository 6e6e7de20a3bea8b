/*
 * Writes an AppUpdateInfo into an Android Parcel and rebuilds it, using Parceler's identity
 * tracking. The write and read methods must handle the fields in the same order and with the same
 * types. IdentityCollection gives each instance an integer id, so an instance seen before is
 * written as its id alone and is read back as the same object. writeToParcel and CREATOR each
 * start with a fresh IdentityCollection.
 */
package so.ofo.labofo.adt;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AppUpdateInfo$$Parcelable
        implements Parcelable, ParcelWrapper<AppUpdateInfo> {
    private AppUpdateInfo appUpdateInfo;

    public AppUpdateInfo$$Parcelable(final AppUpdateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // Returns 0 because no special contents, such as file descriptors, are written.
        return 0;
    }

    @Override // org.parceler.ParcelWrapper
    public AppUpdateInfo getParcel() {
        return this.appUpdateInfo;
    }

    public static AppUpdateInfo read(final Parcel parcel, final IdentityCollection identityMap) {
        AppUpdateInfo appUpdateInfo;
        final int readInt = parcel.readInt();
        // If the id is known, the object is reused; a reserved id means that object is still being
        // built, which is treated as a loop.
        if (identityMap.containsKey(readInt)) {
            if (identityMap.isReserved(readInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            appUpdateInfo = (AppUpdateInfo) identityMap.get(readInt);
        }
        else {
            // Reserves a slot before reading the fields and stores the object there, then stores
            // it again under the stream id, so both ids resolve to it.
            final int reservation = identityMap.reserve();
            appUpdateInfo = new AppUpdateInfo();
            identityMap.put(reservation, appUpdateInfo);
            appUpdateInfo.sourceVersion = parcel.readInt();
            // The boolean is written as 1 or 0; any value other than 1 reads as false.
            appUpdateInfo.haveUpdate = (parcel.readInt() == 1);
            appUpdateInfo.dialogCount = parcel.readInt();
            appUpdateInfo.strategyId = parcel.readLong();
            appUpdateInfo.dialogInterval = parcel.readInt();
            appUpdateInfo.updateContent = parcel.readString();
            appUpdateInfo.versionName = parcel.readString();
            appUpdateInfo.updateTitle = parcel.readString();
            appUpdateInfo.url = parcel.readString();
            appUpdateInfo.updateType = parcel.readInt();
            appUpdateInfo.md5 = parcel.readString();
            identityMap.put(readInt, appUpdateInfo);
        }
        return appUpdateInfo;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(final Parcel parcel, final int n) {
        write(this.appUpdateInfo, parcel, n, new IdentityCollection());
    }

    public static void write(final AppUpdateInfo appUpdateInfo, final Parcel parcel, final int n, final IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written in this collection.
        final int identity = identityMap.getKey(appUpdateInfo);
        if (identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            // The new id is written first, so read finds it absent from its map and goes on to
            // read the fields. The field order must match read exactly; for example, strategyId is
            // the only long, and moving it would shift every later value.
            parcel.writeInt(identityMap.put(appUpdateInfo));
            parcel.writeInt(appUpdateInfo.sourceVersion);
            parcel.writeInt(appUpdateInfo.haveUpdate ? 1 : 0);
            parcel.writeInt(appUpdateInfo.dialogCount);
            parcel.writeLong(appUpdateInfo.strategyId);
            parcel.writeInt(appUpdateInfo.dialogInterval);
            parcel.writeString(appUpdateInfo.updateContent);
            parcel.writeString(appUpdateInfo.versionName);
            parcel.writeString(appUpdateInfo.updateTitle);
            parcel.writeString(appUpdateInfo.url);
            parcel.writeInt(appUpdateInfo.updateType);
            parcel.writeString(appUpdateInfo.md5);
        }
    }

    public static final Creator<AppUpdateInfo$$Parcelable> CREATOR = new Creator<AppUpdateInfo$$Parcelable>() {
        @Override
        public AppUpdateInfo$$Parcelable createFromParcel(final Parcel parcel) {
            return new AppUpdateInfo$$Parcelable(AppUpdateInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public AppUpdateInfo$$Parcelable[] newArray(final int n) {
            return new AppUpdateInfo$$Parcelable[n];
        }
    };
}
