/*
 * Wraps an AuthToken for passage through an Android Parcel, storing its validity flag and two
 * token strings. An IdentityCollection, created fresh by writeToParcel and by the CREATOR, gives
 * each instance an int id within one pass. A repeated instance is therefore written only as its id
 * and read back as the object already built. The write layout is the id, then isValid, token and
 * refreshToken, and read must follow it exactly.
 */
package com.zenvevel.login.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AuthToken$$Parcelable implements Parcelable, ParcelWrapper<AuthToken> {
    public static final Parcelable.Creator<AuthToken$$Parcelable> CREATOR = new Parcelable.Creator<AuthToken$$Parcelable>() {
        @Override
        public AuthToken$$Parcelable createFromParcel(Parcel parcel) {
            return new AuthToken$$Parcelable(AuthToken$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public AuthToken$$Parcelable[] newArray(int size) {
            return new AuthToken$$Parcelable[size];
        }
    };
    private AuthToken authToken$$0;

    public AuthToken$$Parcelable(AuthToken authToken) {
        authToken$$0 = authToken;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Ids live only for this call, so two separate parcels never share references.
        write(authToken$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(AuthToken authToken, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(authToken);
        if (identity != -1) {
            // Already written: only store its reference id
            parcel.writeInt(identity);
        } else {
            // put returns the new id for this instance, and that id goes first so read can match
            // it later.
            parcel.writeInt(identityMap.put(authToken));
            // Parcel has no boolean writer used here, so the flag is stored as an int: true
            // becomes 1 and false becomes 0.
            parcel.writeInt(authToken.isValid ? 1 : 0);
            parcel.writeString(authToken.token);
            parcel.writeString(authToken.refreshToken);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AuthToken getParcel() {
        return authToken$$0;
    }

    public static AuthToken read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        AuthToken authToken;
        if (identityMap.containsKey(identity)) {
            // A reserved id means the instance is still being built
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            authToken = (AuthToken) identityMap.get(identity);
        } else {
            // The reservation is filled with the empty object first, then the object is also
            // registered under the parcel id once its fields are set.
            int reservation = identityMap.reserve();
            authToken = new AuthToken();
            identityMap.put(reservation, authToken);
            // Only exactly 1 reads back as true. Any other int, not just 0, gives false; for
            // example, a stored 2 reads as false.
            authToken.isValid = parcel.readInt() == 1;
            authToken.token = parcel.readString();
            authToken.refreshToken = parcel.readString();
            identityMap.put(identity, authToken);
        }
        return authToken;
    }
}
