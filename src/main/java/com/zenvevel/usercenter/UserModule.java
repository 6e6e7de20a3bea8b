/*
 * Holds the user state for the app as a single instance. fetchUserInfo loads the user from the
 * network and, on success, stores it in memory and in preferences, binds the push id and sets
 * analytics properties. Lookups try memory first, then preferences or the network. refreshUser
 * sets up the login, message and routing modules and subscribes to login changes: a login reloads
 * the user and a logout clears the in-memory copy. A red-dot list is kept separately in
 * preferences under its own key.
 */
package com.zenvevel.usercenter;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.LoginModule;
import com.zenvevel.messagecenter.MessageCenterModule;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.Callback;
import com.zenvevel.pandora.model.ReadRedDotInfo;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.module.ILoginModule;
import com.zenvevel.pandora.module.IUserModule;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.pandora.network.rxandroid.CommonMayBeObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.api.OfoUserApi;
import com.zenvevel.usercenter.api.UserActivityApi;
import com.zenvevel.usercenter.api.UserConfigApi;
import com.zenvevel.usercenter.api.UserOrderApi;
import com.zenvevel.usercenter.api.UserPathApi;
import com.zenvevel.usercenter.model.Response;
import com.zenvevel.usercenter.router.UserRouter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserModule implements IUserModule {
    private static final String tabRedDotKey = "key_user_tab_red_dot";
    private static final String userInfoKey = "infov4_user";
    private UserInfoV4_user userInfo;

    private UserModule() {
    }

    /**
     * Each call asks OfoHttpService for a service bound to the user base URL as read at call time.
     * The other API getters work the same way with their own base URLs.
     */
    public OfoUserApi getOfoUserApi() {
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getUserBaseUrl(), OfoUserApi.class);
    }

    public UserConfigApi getUserConfigApi() {
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getConfigBaseUrl(), UserConfigApi.class);
    }

    public UserOrderApi getUserOrderApi() {
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getOrderBaseUrl(), UserOrderApi.class);
    }

    public UserActivityApi getUserActivityApi() {
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getActivityBaseUrl(), UserActivityApi.class);
    }

    public UserPathApi getUserPathApi() {
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getPathBaseUrl(), UserPathApi.class);
    }

    /**
     * INSTANCE is created when UserModuleHandle is first loaded. The JVM does this on the first
     * call here and runs class initialization only once.
     */
    public static UserModule getInstance() {
        return UserModuleHandle.INSTANCE;
    }

    @NonNull
    private PreferencesManager getPreferences() {
        return PreferencesManager.getInstance();
    }

    @Override
    public Single<UserInfoV4_user> fetchUserInfo() {
        // The request goes through SingleRequestTransform, subscribes on the io scheduler and is
        // then mapped. getInstance() is this same singleton.
        return getInstance().getOfoUserApi().getUserInfo().compose(new SingleRequestTransform()).subscribeOn(Schedulers.io()).map(new Function<Response.Info_V4_user, UserInfoV4_user>() {
            @Override
            public UserInfoV4_user apply(@io.reactivex.annotations.NonNull Response.Info_V4_user response) throws Exception {
                // Only a non-null info updates the memory field, the preferences entry, the push
                // binding and the analytics login; otherwise all of these are skipped.
                if (response.info != null) {
                    UserModule.this.userInfo = response.info;
                    UserModule.this.getPreferences().put(UserModule.userInfoKey, UserModule.this.userInfo);
                    PandoraModule.getPushModule().bindCid(UserModule.this.userInfo.cid);
                    JSONObject properties = new JSONObject();
                    properties.put("Cid", response.info.cid);
                    properties.put("Belongschool", response.info.schoolCode);
                    properties.put("Identity", response.info.oauth);
                    properties.put("Privilege", response.info.cls);
                    StatisticEvent.addCommonProperties(properties);
                    StatisticEvent.login(response.info.cid);
                }
                return response.info;
            }
        });
    }

    @Override
    public Single<UserInfoV4_user> fetchUserDetail() {
        // An in-memory user is returned without a request and never expires; only a null field
        // triggers a network fetch.
        if (this.userInfo != null) {
            return Single.just(this.userInfo);
        }
        return fetchUserInfo();
    }

    @Override
    public UserInfoV4_user getCachedUser() {
        // Without a login token this returns null, even when memory or preferences still hold a
        // user.
        if (LoginManager.getInstance().getToken() == null) {
            return null;
        }
        // Preferences are read only while the memory field is null, and the result may itself be
        // null when nothing was stored.
        if (this.userInfo == null) {
            this.userInfo = getPreferences().getObject(userInfoKey, UserInfoV4_user.class);
        }
        return this.userInfo;
    }

    @Override
    public Single<List<ReadRedDotInfo>> fetchRedDots() {
        // The preferences read happens at subscription time, not when this method is called. A
        // missing list becomes an empty ArrayList, so subscribers never receive null.
        return Single.just(tabRedDotKey).map(new Function<String, List<ReadRedDotInfo>>() {
            @Override
            public List<ReadRedDotInfo> apply(String key) throws Exception {
                List<ReadRedDotInfo> list = PreferencesManager.getInstance().getObject(key, new TypeToken<List<ReadRedDotInfo>>() {
                });
                return list == null ? new ArrayList<>() : list;
            }
        });
    }

    /**
     * Replaces the whole stored list under the same key that fetchRedDots reads.
     */
    public void saveRedDotInfo(List<ReadRedDotInfo> list) {
        PreferencesManager.getInstance().put(tabRedDotKey, list);
    }

    @Override
    public void refreshUser() {
        LoginModule.getInstance().init();
        PandoraModule.getInstance().setUserModule(this);
        MessageCenterModule.getInstance().init();
        OfoRouter.getInstance().addRoutes(UserRouter.routeAliases);
        // On logout only the memory copy is cleared; the preferences entry under userInfoKey stays
        // and getCachedUser hides it by checking the token.
        PandoraModule.getLoginModule().subscribeLogin(new ILoginModule.LoginStateChangedListener() {
            @Override
            public void onLoginChanged(boolean isLogin) {
                if (isLogin) {
                    UserModule.this.loadUserInfoFromCache();
                } else {
                    UserModule.this.userInfo = null;
                }
            }
        });
    }

    @Override
    public void requestUserInfo(@NonNull final Callback<UserInfoV4_user> c, boolean refresh) {
        // A memory hit answers synchronously on the caller's thread. With refresh true the fetch
        // below still runs, so the callback can be called twice.
        if (this.userInfo != null) {
            c.onResult(this.userInfo);
            if (!refresh) {
                return;
            }
        }
        if (c != null) {
            // The pending request holds the callback only weakly, so it does not keep the
            // callback's owner alive; if that owner is collected, the result is dropped.
            final WeakReference<Callback<UserInfoV4_user>> weakReference = new WeakReference<>(c);
            // The fetched result is delivered to the callback on the main thread.
            fetchUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSingleObserver<UserInfoV4_user>() {
                @Override
                public void onSuccess(UserInfoV4_user value) {
                    super.onSuccess(value);
                    if (weakReference != null && weakReference.get() != null) {
                        ((Callback) weakReference.get()).onResult(value);
                    }
                }
            });
        }
    }

    public boolean isAutoPay() {
        // Returns false when there is no token or no cached user; otherwise it returns the user's
        // isAutoPay flag.
        return getCachedUser() == null ? false : getCachedUser().isAutoPay;
    }

    private void loadUserInfoFromCache() {
        // Reads userInfoKey, the key fetchUserInfo writes. The cached user is set first, then
        // replaced by the fetched one, and blockingGet waits inside map. With none cached, the
        // user is only fetched.
        getPreferences().getObjectSingle(userInfoKey, UserInfoV4_user.class).map(new Function<UserInfoV4_user, UserInfoV4_user>() {
            @Override
            public UserInfoV4_user apply(@io.reactivex.annotations.NonNull UserInfoV4_user cachedUser) throws Exception {
                UserModule.this.userInfo = cachedUser;
                return UserModule.this.fetchUserInfo().blockingGet();
            }
        }).switchIfEmpty(fetchUserInfo().toMaybe()).subscribe(new CommonMayBeObserver<UserInfoV4_user>() {
            @Override
            public void onSuccess(UserInfoV4_user user) {
                super.onSuccess(user);
                // fetchUserInfo has already set the field on success; this assigns the same user
                // again when the chain completes.
                UserModule.this.userInfo = user;
            }
        });
    }

    private static class UserModuleHandle {
        public static UserModule INSTANCE = new UserModule();
    }
}
