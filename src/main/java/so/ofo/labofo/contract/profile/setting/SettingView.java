package so.ofo.labofo.contract.profile.setting;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * View side of the settings screen (UserInfoSetActivity).
 */
public interface SettingView {

    void setPresenter(SettingPresenter presenter);

    <T> LifecycleTransformer<T> bindUntilDestroy();

    void refreshCacheSize();

    void confirmClearCache();

    /**
     * @param selectedIndex index of the language in use among items.
     */
    void showLanguageDialog(String[] items, int selectedIndex);

    void showLocaleName(String name);

    void onLocaleChanged();

    void setMessageSwitch(boolean on);

    void setAutoPaySwitch(boolean on);
}
