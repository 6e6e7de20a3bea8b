/*
 * Gives support-library fragments a shared base that ties Rx streams to the fragment lifecycle,
 * writes a debug log line for most lifecycle callbacks, and implements the navigation interface.
 * onCreate builds a NavigationDelegate around this fragment, and the navigation methods pass their
 * arguments to it unchanged, so none of them may be called before onCreate has run. onDetach also
 * clears the support Fragment's private child fragment manager by reflection, after the base class
 * has detached. Two toast helpers send a literal message or a string resource to ToastManager.
 */
package so.ofo.labofo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvevel.pandora.navigation.NavigationDelegate;
import com.zenvevel.pandora.navigation.Navigator;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.ToastManager;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.lang.reflect.Field;

public abstract class BaseFragment extends RxFragment implements Navigator {

    /**
     * Assigned only in onCreate, so it is null until then and any navigation method called earlier
     * throws a NullPointerException.
     */
    protected NavigationDelegate presenter;

    @Override
    public void onAttach(Activity activity) {
        // The log tag comes from getClass(), which is the concrete subclass rather than
        // BaseFragment, so each line names the screen that produced it.
        LogUtil.debug("%s onAttach", getClass().getName());
        super.onAttach(activity);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so a fragment recreated by the system gets a new delegate
        // bound to the new instance.
        presenter = new NavigationDelegate(this);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtil.debug("%s onViewCreated", getClass().getName());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtil.debug("%s onActivityCreated", getClass().getName());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        LogUtil.debug("%s onResume", getClass().getName());
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        LogUtil.debug("%s onDestroyView", getClass().getName());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.debug("%s onDestroy", getClass().getName());
        super.onDestroy();
    }

    /**
     * Both toast overloads hand their argument straight to ToastManager; the resource variant
     * takes a string id rather than text.
     */
    public void showToast(String message) {
        ToastManager.show(message);
    }

    public void showToastRes(@StringRes int resId) {
        ToastManager.show(resId);
    }

    @Override
    public void onDetach() {
        LogUtil.debug("%s onDetach", getClass().getName());
        super.onDetach();

        // Clear the support Fragment's private child fragment manager through reflection
        try {
            // The lookup uses Fragment.class, not getClass(), because getDeclaredField sees only
            // fields declared by that exact class, and this field belongs to the support Fragment
            // superclass.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // Runs after super.onDetach, so the base class finishes its own detach before the
            // field is cleared.
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void addFragment(Fragment fragment) {
        presenter.addFragment(fragment);
    }

    @Override
    public void hideFragment(Fragment fragment) {
        presenter.hideFragment(fragment);
    }

    @Override
    public void addFragmentWithStack(Fragment fragment, boolean animation) {
        presenter.addFragmentWithStack(fragment, animation);
    }

    /**
     * Takes the same arguments as replaceFragment but has an empty body and never reaches the
     * delegate.
     */
    @Override
    public void replaceFragmentNoop(int id, Fragment fragment, boolean animation) {
    }

    @Override
    public void replaceFragment(int id, Fragment fragment, boolean animation) {
        presenter.replaceFragment(id, fragment, animation);
    }

    @Override
    public void startFragmentClass(Class<?> fragmentClass) {
        presenter.startFragmentClass(fragmentClass);
    }

    @Override
    public void startFragmentClassNoAnim(Class<?> cls) {
        presenter.startFragmentClassNoAnim(cls);
    }

    @Override
    public void startActivity(Class<?> activity, Bundle bundle) {
        presenter.startActivity(activity, bundle);
    }

    @Override
    public void startActivityNoAnim(Class<?> activity, Bundle bundle) {
        presenter.startActivityNoAnim(activity, bundle);
    }

    @Override
    public void startActivityForResult(Class<?> activity, Bundle bundle, int requestCode) {
        presenter.startActivityForResult(activity, bundle, requestCode);
    }

    @Override
    public void startActivityForResultNoAnim(Class<?> activity, Bundle bundle, int requestCode) {
        presenter.startActivityForResultNoAnim(activity, bundle, requestCode);
    }

    @Override
    public void startActivityClearTop(Class<?> activity, Bundle bundle) {
        presenter.startActivityClearTop(activity, bundle);
    }

    @Override
    public void startActivitySimple(Class<?> activity) {
        presenter.startActivitySimple(activity);
    }

    @Override
    public void finishActivity() {
        presenter.finishActivity();
    }

    @Override
    public void showError(String msg) {
        presenter.showError(msg);
    }
}
