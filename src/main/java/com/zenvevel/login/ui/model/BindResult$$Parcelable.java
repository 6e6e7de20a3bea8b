/*
 * Wraps a BindResult for passage through an Android Parcel, storing its three profile strings.
 * Writing and reading each use an IdentityCollection that gives an instance an int id within one
 * pass. An instance already seen is then written as its id alone and read back as the same object.
 * The layout is the id followed by userImg, nickName and userName, and read depends on that order.
 */
package com.zenvevel.login.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BindResult$$Parcelable implements Parcelable, ParcelWrapper<BindResult> {
    public static final Parcelable.Creator<BindResult$$Parcelable> CREATOR = new Parcelable.Creator<BindResult$$Parcelable>() {
        @Override
        public BindResult$$Parcelable createFromParcel(Parcel parcel) {
            return new BindResult$$Parcelable(BindResult$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public BindResult$$Parcelable[] newArray(int size) {
            return new BindResult$$Parcelable[size];
        }
    };
    private BindResult bindResult$$0;

    public BindResult$$Parcelable(BindResult bindResult) {
        bindResult$$0 = bindResult;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh collection per call keeps ids scoped to this one write.
        write(bindResult$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(BindResult bindResult, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(bindResult);
        if (identity != -1) {
            // Already written: only store its reference id
            parcel.writeInt(identity);
        } else {
            // The id from put precedes the fields so read can decide between a back-reference and
            // a full object.
            parcel.writeInt(identityMap.put(bindResult));
            parcel.writeString(bindResult.userImg);
            parcel.writeString(bindResult.nickName);
            parcel.writeString(bindResult.userName);
        }
    }

    @Override
    public int describeContents() {
        // Zero marks the parcel as holding no file descriptors or other special objects.
        return 0;
    }

    @Override
    public BindResult getParcel() {
        return bindResult$$0;
    }

    public static BindResult read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        BindResult bindResult;
        if (identityMap.containsKey(identity)) {
            // A reserved id means the instance is still being built
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            bindResult = (BindResult) identityMap.get(identity);
        } else {
            // The empty object is placed in the reserved slot before any field is read, and is
            // registered under the parcel id only after all three strings are set.
            int reservation = identityMap.reserve();
            bindResult = new BindResult();
            identityMap.put(reservation, bindResult);
            // Reading in the order userImg, nickName, userName mirrors write. Swapping any two
            // lines would silently mix up the strings.
            bindResult.userImg = parcel.readString();
            bindResult.nickName = parcel.readString();
            bindResult.userName = parcel.readString();
            identityMap.put(identity, bindResult);
        }
        return bindResult;
    }
}
