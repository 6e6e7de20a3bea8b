/*
 * Carries out Navigator for one fragment. Each fragment step looks up the host FragmentActivity
 * afresh. Transactions use commitAllowingStateLoss, so they still run after the host has saved its
 * state, but such a change is not kept in that saved state. Activities are started through the
 * fragment, and the NoAnim variants turn off the transition with overridePendingTransition(0, 0).
 */
package com.zenvevel.pandora.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zenvevel.pandora.utils.ToastManager;

/**
 * Does the Navigator work for one fragment: fragments go into the host activity's content view
 * (android.R.id.content) or the given container, activities are started from the fragment so
 * results come back to it.
 */
public class NavigationDelegate implements Navigator {

    /**
     * The only state: the host activity is fetched on each call, since getActivity returns null
     * while the fragment is detached.
     */
    private final Fragment fragment;

    public NavigationDelegate(Fragment fragment) {
        this.fragment = fragment;
    }

    private FragmentActivity activity() {
        return fragment.getActivity();
    }

    @Override
    public void addFragment(Fragment newFragment) {
        // A detached fragment has no host, so the step is skipped without any sign to the caller.
        if (activity() == null) return;
        // Tagged with the class name, so findFragmentByTag finds it; two fragments of one class
        // share that tag.
        activity().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, newFragment, newFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void hideFragment(Fragment target) {
        if (activity() == null) return;
        // Hides only: the fragment stays added and keeps its views and state.
        activity().getSupportFragmentManager().beginTransaction().hide(target).commitAllowingStateLoss();
    }

    @Override
    public void addFragmentWithStack(Fragment newFragment, boolean animation) {
        if (activity() == null) return;
        FragmentTransaction transaction = activity().getSupportFragmentManager().beginTransaction();
        if (animation) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        // The back-stack entry is named by the class, so back undoes this add and removes the
        // fragment.
        transaction.add(android.R.id.content, newFragment, newFragment.getClass().getName())
                .addToBackStack(newFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void replaceFragmentNoop(int id, Fragment newFragment, boolean animation) {
    }

    @Override
    public void replaceFragment(int id, Fragment newFragment, boolean animation) {
        if (activity() == null) return;
        FragmentTransaction transaction = activity().getSupportFragmentManager().beginTransaction();
        if (animation) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        // replace removes every fragment in container id before adding, and adds no back-stack
        // entry, so back does not bring them back.
        transaction.replace(id, newFragment).commitAllowingStateLoss();
    }

    @Override
    public void startFragmentClass(Class<?> fragmentClass) {
        // Fragment.instantiate uses the public no-argument constructor and passes no arguments.
        addFragmentWithStack(Fragment.instantiate(activity(), fragmentClass.getName()), true);
    }

    @Override
    public void startFragmentClassNoAnim(Class<?> cls) {
        addFragmentWithStack(Fragment.instantiate(activity(), cls.getName()), false);
    }

    /**
     * Extras are copied from bundle when given; a null bundle starts the activity with none.
     */
    private Intent intent(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(activity(), activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    public void startActivity(Class<?> activityClass, Bundle bundle) {
        fragment.startActivity(intent(activityClass, bundle));
    }

    @Override
    public void startActivityNoAnim(Class<?> activityClass, Bundle bundle) {
        fragment.startActivity(intent(activityClass, bundle));
        // 0, 0 turns off both enter and exit animations; it must come right after the start call
        // to apply to it.
        activity().overridePendingTransition(0, 0);
    }

    @Override
    public void startActivityForResult(Class<?> activityClass, Bundle bundle, int requestCode) {
        // Started from the fragment, so the result goes to the fragment's own onActivityResult
        // with requestCode.
        fragment.startActivityForResult(intent(activityClass, bundle), requestCode);
    }

    @Override
    public void startActivityForResultNoAnim(Class<?> activityClass, Bundle bundle, int requestCode) {
        fragment.startActivityForResult(intent(activityClass, bundle), requestCode);
        activity().overridePendingTransition(0, 0);
    }

    @Override
    public void startActivityClearTop(Class<?> activityClass, Bundle bundle) {
        Intent intent = intent(activityClass, bundle);
        // CLEAR_TOP removes the activities above an existing instance; SINGLE_TOP then hands that
        // instance the intent through onNewIntent instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragment.startActivity(intent);
    }

    @Override
    public void startActivitySimple(Class<?> activityClass) {
        // Same as startActivity with no extras.
        startActivity(activityClass, null);
    }

    @Override
    public void finishActivity() {
        // Does nothing while the fragment is detached.
        Activity host = activity();
        if (host != null) {
            host.finish();
        }
    }

    @Override
    public void showError(String msg) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastManager.show(msg);
        }
    }
}
