/*
 * Lets an AppUpdateInfo travel through an Android Parcel by wrapping it and writing its public
 * fields in a fixed order. write and read share an IdentityCollection, so an instance met twice in
 * one parcel is written once and then referenced by its key. CREATOR starts a fresh collection for
 * each top-level read, and writeToParcel does the same for each write. read must take the fields
 * in exactly the order write emits them.
 */
package com.zenvevel.pandora.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * 升级信息类
 */
public class AppUpdateInfo$$Parcelable
    implements Parcelable, ParcelWrapper<AppUpdateInfo>
{

    private AppUpdateInfo appUpdateInfo;

    public final static Parcelable.Creator<AppUpdateInfo$$Parcelable> CREATOR = new Creator<AppUpdateInfo$$Parcelable>() {


        public AppUpdateInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new AppUpdateInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public AppUpdateInfo$$Parcelable[] newArray(int size) {
            return new AppUpdateInfo$$Parcelable[size] ;
        }

    };

    public AppUpdateInfo$$Parcelable(AppUpdateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(appUpdateInfo, parcel, flags, new IdentityCollection());
    }

    public static void write(com.zenvevel.pandora.model.AppUpdateInfo appUpdateInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key of -1 means this instance has not yet been written in this parcel; otherwise only
        // its key is written.
        int identity = identityMap.getKey(appUpdateInfo);
        if (identity!= -1) {
            parcel.writeInt(identity);
        } else {
            // The key goes first so that read can tell a new object from a back-reference.
            parcel.writeInt(identityMap.put(appUpdateInfo));
            parcel.writeInt(appUpdateInfo.sourceVersion);
            // The boolean travels as int 1 or 0, and read maps only 1 back to true.
            parcel.writeInt(appUpdateInfo.haveUpdate? 1 : 0);
            parcel.writeInt(appUpdateInfo.dialogCount);
            // strategyId is a long sitting between ints; changing the order here without the same
            // change in read shifts every later field.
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

    public int describeContents() {
        return 0;
    }

    public AppUpdateInfo getParcel() {
        return appUpdateInfo;
    }

    public static com.zenvevel.pandora.model.AppUpdateInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        AppUpdateInfo appUpdateInfo  ;
        if (identityMap.containsKey(identity)) {
            // A reserved key means that object is still being filled in, so a reference back to it
            // cannot be resolved and reading stops.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            appUpdateInfo = (AppUpdateInfo)identityMap.get(identity);
        } else {
            // The new instance is registered under a reserved key before its fields are read, so a
            // nested reference to it is caught above instead of recursing.
            int key = identityMap.reserve();
            appUpdateInfo  = new AppUpdateInfo();
            identityMap.put(key, appUpdateInfo );
            appUpdateInfo.sourceVersion = parcel.readInt();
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
            // It is also registered under the key read from the parcel, so later back-references
            // in the same parcel return this instance.
            identityMap.put(identity, appUpdateInfo );
        }
        return appUpdateInfo;
    }

}
