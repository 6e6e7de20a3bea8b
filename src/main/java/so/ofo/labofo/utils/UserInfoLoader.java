/*
 * Keeps one UserInfoV4 in a process-wide instance. loadUserInfo either returns it at once or
 * fetches the user info, converts the returned user, caches it and passes it to the callback.
 * Failures are shown as a toast instead, and neither the callback nor the toast runs once the
 * activity is finishing.
 */
package so.ofo.labofo.utils;

import android.app.Activity;

import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.usercenter.model.Response;

import io.reactivex.functions.Consumer;

import so.ofo.labofo.adt.UserInfoV4;
import so.ofo.labofo.exceptions.ErrorMessages;
import so.ofo.labofo.network.service.OfoHttpService;

/**
 * Loads the signed-in user's info (/ofo/Api/v4/info/user) for the legacy screens and keeps the last
 * one: loadUserInfo answers from it unless refresh is asked for or nothing is kept yet.
 */
public class UserInfoLoader {

    private static final UserInfoLoader INSTANCE = new UserInfoLoader();

    private UserInfoV4 userInfo;

    public static UserInfoLoader getInstance() {
        return INSTANCE;
    }

    /** The callback runs on the main thread, and not once the activity is finishing. */
    public void loadUserInfo(final UserInfoCallback callback, boolean refresh, final Activity activity) {
        // With a cached value, the callback runs at once on the calling thread, and the finishing
        // check is skipped.
        if (!refresh && userInfo != null) {
            callback.onUserInfo(userInfo);
            return;
        }
        OfoHttpService.getUserApi().getUserInfo()
                .compose(new SingleRequestTransform<Response.Info_V4_user>())
                .subscribe(new Consumer<Response.Info_V4_user>() {
                    @Override
                    public void accept(Response.Info_V4_user response) {
                        // The cache is replaced even when the activity is finishing, so a later
                        // call can reuse the result.
                        userInfo = toUserInfo(response.info);
                        if (!activity.isFinishing()) {
                            callback.onUserInfo(userInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // The callback is never told about a failure; only the message from
                        // ErrorMessages.fromThrowable is shown.
                        if (!activity.isFinishing()) {
                            ToastManager.show(ErrorMessages.fromThrowable(error));
                        }
                    }
                });
    }

    private static UserInfoV4 toUserInfo(UserInfoV4_user user) {
        UserInfoV4 info = new UserInfoV4();
        // A missing user yields an empty UserInfoV4, which is still cached, so later calls without
        // refresh return it rather than fetching again.
        if (user == null) {
            return info;
        }
        info.img = user.img;
        info.name = user.name;
        info.tel = user.tel;
        info.balance = user.balance;
        info.bond = user.bond;
        info.oauth = user.oauth;
        info.cls = user.cls;
        info.pricode = user.pricode;
        info.cid = user.cid;
        return info;
    }
}
