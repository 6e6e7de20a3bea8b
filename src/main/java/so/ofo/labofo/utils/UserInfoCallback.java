package so.ofo.labofo.utils;

import so.ofo.labofo.adt.UserInfoV4;

/** Receives the user info loaded by UserInfoLoader, on the main thread. */
public interface UserInfoCallback {
    void onUserInfo(UserInfoV4 userInfo);
}
