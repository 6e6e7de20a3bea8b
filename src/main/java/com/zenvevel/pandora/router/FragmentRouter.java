/*
 * Routes navigation for one BaseFragment. Activities are started from its activity with the Bundle
 * under "param_intent", and their results return to the fragment. Fragment swaps go through the
 * fragment's own manager or its child manager. Each method checks that the fragment is still
 * attached before acting on it.
 */
package com.zenvevel.pandora.router;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenvevel.pandora.BaseFragment;

/**
 * The router of a fragment (ActivityRouter's counterpart): screens open from the fragment's
 * activity, results come back to the fragment, fragments are swapped in the fragment's manager
 * (or its child manager).
 */
public class FragmentRouter extends RouterImpl {
    private final BaseFragment fragment;

    public FragmentRouter(BaseFragment fragment) {
        // The activity is captured when the router is built, so the router must be created while
        // the fragment is attached.
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    private void replace(FragmentManager manager, int container, Fragment newFragment, boolean addToBackStack) {
        // A detached fragment has no manager, so the swap is silently skipped.
        if (manager == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(container, newFragment);
        if (addToBackStack) {
            // With a back-stack entry, Back undoes the swap instead of leaving the screen.
            transaction.addToBackStack(null);
        }
        // Unlike commit(), this does not throw after the state has been saved, but the change may
        // be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void replaceFragment(int container, Fragment newFragment, boolean addToBackStack) {
        replace(fragment.getFragmentManager(), container, newFragment, addToBackStack);
    }

    @Override
    public void replaceChildFragment(int container, Fragment newFragment, boolean addToBackStack) {
        replace(fragment.getChildFragmentManager(), container, newFragment, addToBackStack);
    }

    @Override
    public void goToOthersForResult(Class<?> clazz, Bundle bundle, int code) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), clazz);
        // The Bundle goes under "param_intent" and may be null, as with ActivityRouter.
        intent.putExtra("param_intent", bundle);
        // Starting through the fragment delivers the result to the fragment's onActivityResult,
        // not the activity's.
        fragment.startActivityForResult(intent, code);
    }

    @Override
    public void backForResult(Class<?> cls, Bundle bundle, int type) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        if (cls != null) {
            intent.setClass(fragment.getActivity(), cls);
        }
        intent.putExtra("param_intent", bundle);
        fragment.getActivity().setResult(type, intent);
        // Finishing the host activity returns the result and closes the whole screen, not only
        // this fragment.
        fragment.getActivity().finish();
    }
}
