/*
 * start() shows the cached user at once when there is one, then fetches the user and, on the main
 * thread, shows the result in the view. The host activity is checked first, since the fetch can
 * finish while the screen is closing.
 */
package so.ofo.labofo.presenters;

import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.usercenter.UserModule;

import io.reactivex.android.schedulers.AndroidSchedulers;

import so.ofo.labofo.contract.userinfo.UserInfoPresenter;
import so.ofo.labofo.contract.userinfo.UserInfoView;

/**
 * Loads the signed-in user for a {@link UserInfoView}: the cached user first, then the fetched one.
 */
public class UserInfoPresenterImpl implements UserInfoPresenter {

    private final UserInfoView view;

    public UserInfoPresenterImpl(UserInfoView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // Without a cache the view stays empty until the fetch succeeds; there is no onError
        // override here, so a failed fetch leaves whatever was shown.
        UserInfoV4_user cached = UserModule.getInstance().getCachedUser();
        if (cached != null) {
            view.showUserInfo(cached);
        }
        UserModule.getInstance()
                .fetchUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<UserInfoV4_user>() {
                    @Override
                    public void onSuccess(UserInfoV4_user user) {
                        super.onSuccess(user);
                        if (user != null && !view.getHostActivity().isFinishing()) {
                            view.showUserInfo(user);
                        }
                    }
                });
    }
}
