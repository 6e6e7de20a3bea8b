/*
 * Base for support fragments that adds lifecycle logging, toast helpers, RxLifecycle binding and
 * navigation delegated to a FragmentRouter. The router is created in onCreate, so a navigation
 * call before that meets a null router. When the host activity implements OnRedDotChangedListener
 * it is kept as mRedDotListener from attach to detach. On detach the fragment also clears the
 * private child fragment manager field of Fragment by reflection.
 */
package com.zenvevel.pandora;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvevel.pandora.router.FragmentRouter;
import com.zenvevel.pandora.router.IntentListener;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.ToastManager;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.lang.reflect.Field;

public abstract class BaseFragment extends RxFragment implements IntentListener {
    protected FragmentRouter router;
    /**
     * Set in onAttach only when the activity implements the interface, and cleared in onDetach, so
     * subclasses must null-check it.
     */
    protected OnRedDotChangedListener mRedDotListener;


    /**
     * Callback the host activity implements to learn when a fragment's red-dot state changes; the
     * fragment passes itself and the new flag.
     */
    public interface OnRedDotChangedListener {
        void onRedDotChanged(BaseFragment fragment, boolean enable);
    }

    @Override
    public void onAttach(Activity activity) {
        // Lifecycle transitions here are logged at error level.
        LogUtil.error("%s onAttach", this);
        super.onAttach(activity);
        // A host that does not implement the interface leaves mRedDotListener null rather than
        // failing.
        if (activity instanceof OnRedDotChangedListener) {
            mRedDotListener = (OnRedDotChangedListener) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate builds a new router bound to this fragment, and every navigation method
        // below forwards to it.
        router = new FragmentRouter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtil.error("%s onActivityCreated", this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LogUtil.error("%s onDestroyView", this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.error("%s onDestroy", this);
        super.onDestroy();
    }

    public void showToast(String msg) {
        ToastManager.show(msg);
    }

    public void showToast(@StringRes int msgRes) {
        ToastManager.show(msgRes);
    }

    @Override
    public void onDetach() {
        LogUtil.error("%s onDetach", this);
        super.onDetach();
        // Dropping the listener here stops the fragment holding a reference to the activity after
        // detach.
        mRedDotListener = null;
        try {
            // Reflection on the private mChildFragmentManager field of Fragment; if that field is
            // absent or inaccessible, onDetach throws a RuntimeException wrapping the cause.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void addFragment(Fragment fragment) {
        router.addFragment(fragment);
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        router.replaceFragment(fragment);
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean backStack) {
        router.replaceFragment(fragment, backStack);
    }

    @Override
    public void replaceChildFragment(int containerId, Fragment fragment, boolean backStack) {

    }

    @Override
    public void replaceFragment(int containerId, Fragment fragment, boolean backStack) {
        router.replaceFragment(containerId, fragment, backStack);
    }

    @Override
    public void goToOthers(Class<?> nextActivity) {
        router.goToOthers(nextActivity);
    }

    @Override
    public void goToOthersF(Class<?> nextActivity) {
        router.goToOthersF(nextActivity);
    }

    @Override
    public void goToOthers(Class<?> nextActivity, Bundle bundle) {
        router.goToOthers(nextActivity, bundle);
    }

    @Override
    public void goToOthersF(Class<?> nextActivity, Bundle bundle) {
        router.goToOthersF(nextActivity, bundle);
    }

    @Override
    public void goToOthersForResult(Class<?> nextActivity, Bundle bundle, int requestCode) {
        router.goToOthersForResult(nextActivity, bundle, requestCode);
    }

    @Override
    public void backForResult(Class<?> lastActivity, Bundle bundle, int resultCode) {
        router.backForResult(lastActivity, bundle, resultCode);
    }

    @Override
    public void upToHome(Class<?> activity, Bundle bundle) {
        router.upToHome(activity, bundle);
    }

    @Override
    public void upToHome(Class<?> activity) {
        router.upToHome(activity);
    }

    @Override
    public void homeAction() {
        router.homeAction();
    }

    @Override
    public void goToWeb(String url) {
        router.goToWeb(url);
    }

    /**
     * Completes bound streams at DESTROY_VIEW rather than DESTROY, so subscriptions end when the
     * view is torn down even while the fragment instance lives on.
     */
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }
}
