/*
 * Every method returns nothing, so callers learn nothing about whether a step happened.
 * NavigationDelegate skips most fragment steps while the fragment is detached.
 */
package com.zenvevel.pandora.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Screen navigation a fragment offers (fragments in the host activity's content view, activities
 * started from it). so.ofo.labofo.fragments.BaseFragment implements it through a NavigationDelegate.
 */
public interface Navigator {

    void addFragment(Fragment fragment);

    void hideFragment(Fragment fragment);

    /**
     * animation picks the open transition; the fragment can be popped with back.
     */
    void addFragmentWithStack(Fragment fragment, boolean animation);

    void replaceFragmentNoop(int id, Fragment fragment, boolean animation);

    /**
     * id is the container whose fragments are replaced.
     */
    void replaceFragment(int id, Fragment fragment, boolean animation);

    void startFragmentClass(Class<?> fragmentClass);

    void startFragmentClassNoAnim(Class<?> cls);

    void startActivity(Class<?> activity, Bundle bundle);

    void startActivityNoAnim(Class<?> activity, Bundle bundle);

    /**
     * requestCode comes back with the result to the caller.
     */
    void startActivityForResult(Class<?> activity, Bundle bundle, int requestCode);

    void startActivityForResultNoAnim(Class<?> activity, Bundle bundle, int requestCode);

    /**
     * Brings the activity to the top, clearing the ones above it when it is already in the task.
     */
    void startActivityClearTop(Class<?> activity, Bundle bundle);

    void startActivitySimple(Class<?> activity);

    void finishActivity();

    /**
     * Shows msg to the user.
     */
    void showError(String msg);
}
