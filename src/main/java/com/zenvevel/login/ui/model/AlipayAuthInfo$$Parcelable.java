/*
 * Wraps an AlipayAuthInfo so it can pass through an Android Parcel, writing and reading its one
 * infoStr field. Both write and read keep an IdentityCollection that maps instances to int ids. As
 * a result, an instance met twice in one pass is stored in full once and comes back as the same
 * object. The CREATOR rebuilds the wrapper from a parcel, starting with a fresh collection.
 */
package com.zenvevel.login.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AlipayAuthInfo$$Parcelable implements Parcelable, ParcelWrapper<AlipayAuthInfo> {
    public static final Parcelable.Creator<AlipayAuthInfo$$Parcelable> CREATOR = new Parcelable.Creator<AlipayAuthInfo$$Parcelable>() {
        @Override
        public AlipayAuthInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new AlipayAuthInfo$$Parcelable(AlipayAuthInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public AlipayAuthInfo$$Parcelable[] newArray(int size) {
            return new AlipayAuthInfo$$Parcelable[size];
        }
    };
    private AlipayAuthInfo alipayAuthInfo$$0;

    public AlipayAuthInfo$$Parcelable(AlipayAuthInfo alipayAuthInfo) {
        alipayAuthInfo$$0 = alipayAuthInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new collection per call means ids are shared only within this single write, never
        // across separate parcels.
        write(alipayAuthInfo$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(AlipayAuthInfo alipayAuthInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(alipayAuthInfo);
        if (identity != -1) {
            // Already written: only store its reference id
            parcel.writeInt(identity);
        } else {
            // The id is written before the fields so that read can tell a back-reference, which is
            // an id already in its map, from a full object. Changing this layout breaks read.
            parcel.writeInt(identityMap.put(alipayAuthInfo));
            parcel.writeString(alipayAuthInfo.infoStr);
        }
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public AlipayAuthInfo getParcel() {
        return alipayAuthInfo$$0;
    }

    public static AlipayAuthInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        AlipayAuthInfo alipayAuthInfo;
        if (identityMap.containsKey(identity)) {
            // A reserved id means the instance is still being built
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            alipayAuthInfo = (AlipayAuthInfo) identityMap.get(identity);
        } else {
            // The reserved slot is filled with the new object before its fields are read.
            // Afterwards, the object is also stored under the id read from the parcel, so later
            // back-references resolve to it.
            int reservation = identityMap.reserve();
            alipayAuthInfo = new AlipayAuthInfo();
            identityMap.put(reservation, alipayAuthInfo);
            // Fields must be read in exactly the order write emitted them. A null string written
            // with writeString reads back as null.
            alipayAuthInfo.infoStr = parcel.readString();
            identityMap.put(identity, alipayAuthInfo);
        }
        return alipayAuthInfo;
    }
}
