package so.ofo.labofo.contract;

import android.app.Activity;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.zenvevel.pandora.model.UserInfoV4_user;

/**
 * MVP contract of the side menu screen (MenuActivity).
 */
public interface MenuContract {

    interface View {
        void setPresenter(Presenter presenter);

        void openUrl(String url);

        void showToast(String text);

        <T> LifecycleTransformer<T> bindUntilDestroy();

        Activity getActivity();

        /**
         * Fills the menu header (avatar, name, credit) from the user's info.
         */
        void bindUser(UserInfoV4_user user);

        void enterAnimation();

        void exitAnimation();

        void onModifyNameClick();
    }

    interface Presenter {
        /**
         * Loads the user's info again and hands it to View.bindUser.
         */
        void refresh();

        void onEnergyHubClick();
    }
}
