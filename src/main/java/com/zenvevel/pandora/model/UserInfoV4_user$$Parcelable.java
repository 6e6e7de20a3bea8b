/*
 * Converts a UserInfoV4_user to and from an Android Parcel, and wraps the instance so it can be
 * passed as a Parcelable. write emits an identity key and then every field in a fixed order, and
 * read must consume them in exactly that order. Nullable boxed fields and the ClsInfo array are
 * preceded by an int marker that is -1 for null. One IdentityCollection is shared through a single
 * write or read pass, so an object met twice is written once and restored as the same instance,
 * including through nested ClsInfo entries.
 */
package com.zenvevel.pandora.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserInfoV4_user$$Parcelable
implements Parcelable,
ParcelWrapper<UserInfoV4_user> {
    /**
     * Android calls this to rebuild wrappers from a Parcel; each createFromParcel reads a whole
     * object graph with a fresh identity map.
     */
    public static final Parcelable.Creator<UserInfoV4_user$$Parcelable> CREATOR = new Parcelable.Creator(){

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createWrapper(parcel);
        }

        @Override
        public Object[] newArray(int n) {
            return newWrapperArray(n);
        }

        public UserInfoV4_user$$Parcelable createWrapper(Parcel parcel) {
            return new UserInfoV4_user$$Parcelable(UserInfoV4_user$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public UserInfoV4_user$$Parcelable[] newWrapperArray(int n) {
            return new UserInfoV4_user$$Parcelable[n];
        }
    };
    /**
     * Instance that getParcel returns and writeToParcel serializes.
     */
    private UserInfoV4_user userInfo$$0;

    public UserInfoV4_user$$Parcelable(UserInfoV4_user userInfoV4_user) {
        this.userInfo$$0 = userInfoV4_user;
    }

    /**
     * Rebuilds one instance from the parcel's current position, or returns the instance already
     * registered under the same identity in identityMap.
     */
    public static UserInfoV4_user read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // If the entry is still only a reservation, this is treated as an instance loop and
            // aborts with ParcelerRuntimeException instead of returning a half-built object.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserInfoV4_user) identityMap.get(identity);
        }
        // The new object is registered under a reservation before its fields are read, so nested
        // ClsInfo reads that share identityMap can find it; it is stored under its real identity
        // only at the end.
        int reservation = identityMap.reserve();
        UserInfoV4_user userInfoV4_user = new UserInfoV4_user();
        identityMap.put(reservation, userInfoV4_user);
        userInfoV4_user.img = parcel.readString();
        userInfoV4_user.nameCheckStr = parcel.readString();
        // Marker then value: for null, write stores -1 alone; otherwise it stores 1 followed by
        // the value. So creditTotal 42 reads as 1 then 42, while null consumes a single int. The
        // same pattern holds for balance, cls and bond.
        userInfoV4_user.creditTotal = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
        // Booleans are stored as ints, and only exactly 1 reads back as true.
        userInfoV4_user.isAutoPay = parcel.readInt() == 1;
        userInfoV4_user.qqBindStatus = parcel.readInt();
        userInfoV4_user.creditDate = parcel.readString();
        userInfoV4_user.balance = parcel.readInt() < 0 ? null : Float.valueOf(parcel.readFloat());
        userInfoV4_user.isEnterpriseUser = parcel.readInt();
        userInfoV4_user.tel = parcel.readString();
        userInfoV4_user.oauth = parcel.readInt();
        userInfoV4_user.foreignOauthType = parcel.readInt();
        ClsInfo[] clsList = null;
        // A count of -1 means a null array and 0 gives an empty one; each element is read by
        // ClsInfo's own reader using the shared identityMap.
        int clsCount = parcel.readInt();
        if (clsCount >= 0) {
            clsList = new ClsInfo[clsCount];
            for (int i = 0; i < clsCount; ++i) {
                clsList[i] = ClsInfo$$Parcelable.read(parcel, identityMap);
            }
        }
        userInfoV4_user.clsList = clsList;
        userInfoV4_user.wechatBindStatus = parcel.readInt();
        userInfoV4_user.wechatNickName = parcel.readString();
        userInfoV4_user.cls = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
        userInfoV4_user.pricode = parcel.readString();
        userInfoV4_user.isBond = parcel.readInt();
        userInfoV4_user.qqNickName = parcel.readString();
        userInfoV4_user.bond = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
        userInfoV4_user.isVIP = parcel.readInt() == 1;
        userInfoV4_user.cityIndex = parcel.readInt();
        userInfoV4_user.authGuideCode = parcel.readInt();
        userInfoV4_user.name = parcel.readString();
        userInfoV4_user.userType = parcel.readInt();
        userInfoV4_user.schoolCode = parcel.readString();
        userInfoV4_user.cid = parcel.readString();
        identityMap.put(identity, userInfoV4_user);
        return userInfoV4_user;
    }

    /**
     * An object already in identityMap is written as its key alone, and read resolves that key
     * back to the earlier instance; otherwise the new key is followed by all fields, whose order
     * must match read exactly.
     */
    public static void write(UserInfoV4_user userInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(userInfo);
        if (key != -1) {
            parcel.writeInt(key);
            return;
        }
        parcel.writeInt(identityMap.put(userInfo));
        parcel.writeString(userInfo.img);
        parcel.writeString(userInfo.nameCheckStr);
        if (userInfo.creditTotal == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(userInfo.creditTotal.intValue());
        }
        parcel.writeInt(userInfo.isAutoPay ? 1 : 0);
        parcel.writeInt(userInfo.qqBindStatus);
        parcel.writeString(userInfo.creditDate);
        if (userInfo.balance == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeFloat(userInfo.balance.floatValue());
        }
        parcel.writeInt(userInfo.isEnterpriseUser);
        parcel.writeString(userInfo.tel);
        parcel.writeInt(userInfo.oauth);
        parcel.writeInt(userInfo.foreignOauthType);
        if (userInfo.clsList == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(userInfo.clsList.length);
            ClsInfo[] clsList = userInfo.clsList;
            for (ClsInfo clsInfo : clsList) {
                ClsInfo$$Parcelable.write(clsInfo, parcel, flags, identityMap);
            }
        }
        parcel.writeInt(userInfo.wechatBindStatus);
        parcel.writeString(userInfo.wechatNickName);
        if (userInfo.cls == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(userInfo.cls.intValue());
        }
        parcel.writeString(userInfo.pricode);
        parcel.writeInt(userInfo.isBond);
        parcel.writeString(userInfo.qqNickName);
        if (userInfo.bond == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(userInfo.bond.intValue());
        }
        parcel.writeInt(userInfo.isVIP ? 1 : 0);
        parcel.writeInt(userInfo.cityIndex);
        parcel.writeInt(userInfo.authGuideCode);
        parcel.writeString(userInfo.name);
        parcel.writeInt(userInfo.userType);
        parcel.writeString(userInfo.schoolCode);
        parcel.writeString(userInfo.cid);
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public UserInfoV4_user getParcel() {
        return this.userInfo$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // Each call uses a new IdentityCollection, so identity sharing covers only this one
        // top-level write.
        UserInfoV4_user$$Parcelable.write(this.userInfo$$0, parcel, n, new IdentityCollection());
    }

}
