package com.zenvevel.pandora.module;

import com.zenvevel.pandora.common.Callback;
import com.zenvevel.pandora.model.ReadRedDotInfo;
import com.zenvevel.pandora.model.UserInfoV4_user;

import io.reactivex.Single;

import java.util.List;

/**
 * User data. The fetch methods return Singles, and getCachedUser reads without a request.
 */
public interface IUserModule extends IModule {
    /**
     * Fetch the user info.
     *
     * @return User info.
     */
    Single<UserInfoV4_user> fetchUserInfo();

    Single<UserInfoV4_user> fetchUserDetail();

    /**
     * Same ReadRedDotInfo list type as IWalletCenterModule.fetchWalletRedDots.
     */
    Single<List<ReadRedDotInfo>> fetchRedDots();

    /**
     * Get cached user info.
     *
     * @return Cached user info.
     */
    UserInfoV4_user getCachedUser();

    /**
     * Refresh user info.
     */
    void refreshUser();

    /**
     * Request user info.
     *
     * @param callback Callback for request.
     * @param refresh  Is refresh user info now.
     */
    void requestUserInfo(Callback<UserInfoV4_user> callback, boolean refresh);

    // ---- Other names the callers use. ----

    default Single<UserInfoV4_user> fetchUser() {
        return fetchUserInfo();
    }

    default Single<List<ReadRedDotInfo>> getReadRedDots() {
        return fetchRedDots();
    }

    default UserInfoV4_user getUser() {
        return getCachedUser();
    }

    default UserInfoV4_user getUserInfo() {
        return getCachedUser();
    }
}
