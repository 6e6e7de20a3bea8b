/*
 * Wraps a ClsInfo for transport in an Android Parcel, writing its two fields after an identity
 * key. The shared IdentityCollection lets an instance that appears more than once in one parcel be
 * written once and then referenced by key. write and read follow the same order: key, cls as an
 * int, then clsDes as a string.
 */
package com.zenvevel.pandora.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ClsInfo$$Parcelable
    implements Parcelable, ParcelWrapper<ClsInfo>
{

    private ClsInfo clsInfo;

    public final static Parcelable.Creator<ClsInfo$$Parcelable> CREATOR = new Creator<ClsInfo$$Parcelable>() {


        public ClsInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new ClsInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ClsInfo$$Parcelable[] newArray(int size) {
            return new ClsInfo$$Parcelable[size] ;
        }

    };

    public ClsInfo$$Parcelable(ClsInfo clsInfo) {
        this.clsInfo = clsInfo;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(clsInfo, parcel, flags, new IdentityCollection());
    }

    public static void write(com.zenvevel.pandora.model.ClsInfo clsInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(clsInfo);
        // A known instance gets only its key, and read then returns the object already built for
        // that key.
        if (identity!= -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(clsInfo));
            parcel.writeInt(clsInfo.cls);
            parcel.writeString(clsInfo.clsDes);
        }
    }

    public int describeContents() {
        return 0;
    }

    public ClsInfo getParcel() {
        return clsInfo;
    }

    public static com.zenvevel.pandora.model.ClsInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        ClsInfo clsInfo  ;
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            clsInfo = (ClsInfo)identityMap.get(identity);
        } else {
            // Reserving the key before reading the fields marks the object as still being built,
            // so a loop back to it reaches the exception above.
            int key = identityMap.reserve();
            clsInfo  = new ClsInfo();
            identityMap.put(key, clsInfo );
            clsInfo.cls = parcel.readInt();
            clsInfo.clsDes = parcel.readString();
            // Mapping the parcel's own key lets later back-references resolve to this object.
            identityMap.put(identity, clsInfo );
        }
        return clsInfo;
    }

}
