/*
 * The header's user comes from the user module through a callback field that the presenter owns,
 * so each refresh() call reuses that one instance. The energy hub link comes from a location-based
 * fetch that is given a 5000 ms timeout. That request is bound to the view's destruction. Only a
 * non-empty redirect URL is opened, and a failure shows the error factory's message when there is
 * one.
 */
package so.ofo.labofo.presenters;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.Callback;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;

import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import so.ofo.labofo.adt.EnergyHub;
import so.ofo.labofo.contract.MenuContract;
import so.ofo.labofo.utils.api.ActivityApiUtils;

/**
 * Presenter of the side menu: loads the user shown in the header and opens the energy hub page
 * for the rider's position.
 */
public class MenuPresenter implements MenuContract.Presenter {

    private static final int LOCATE_TIMEOUT_MILLIS = 5000;

    private final MenuContract.View view;

    public MenuPresenter(MenuContract.View view) {
        this.view = view;
    }

    /** The user module holds its callback only weakly: the presenter keeps it while the menu lives. */
    private final Callback<UserInfoV4_user> userCallback = new Callback<UserInfoV4_user>() {
        @Override
        public void onResult(UserInfoV4_user user) {
            // A null user leaves the header as it was.
            if (user != null) {
                view.bindUser(user);
            }
        }
    };

    @Override
    public void refresh() {
        PandoraModule.getInstance().getUserModule().requestUserInfo(userCallback, true);
    }

    @Override
    public void onEnergyHubClick() {
        // Locating and the request both happen inside fetchEnergyHubForLocation; the result is
        // moved to the main thread before it touches the view.
        ActivityApiUtils.fetchEnergyHubForLocation(LOCATE_TIMEOUT_MILLIS, view.getActivity())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.<EnergyHub>bindUntilDestroy())
                .subscribe(new CommonSingleObserver<EnergyHub>() {
                    @Override
                    public void onSuccess(EnergyHub energyHub) {
                        super.onSuccess(energyHub);
                        // A null hub or a response without a redirect URL opens nothing and shows
                        // nothing.
                        if (energyHub != null && !TextUtils.isEmpty(energyHub.dbRedirectUrl)) {
                            view.openUrl(energyHub.dbRedirectUrl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        String message = com.zenvevel.pandora.network.exception.ErrorMessageFactory.getMessage(e);
                        // An empty message from the factory means no toast at all.
                        if (!TextUtils.isEmpty(message)) {
                            view.showToast(message);
                        }
                    }
                });
    }
}
