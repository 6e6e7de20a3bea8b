/*
 * Routes navigation from a FragmentActivity by filling in the fragment and for-result methods that
 * RouterImpl leaves empty. Fragment swaps go through the activity's support FragmentManager, and
 * result calls pass their Bundle under the "param_intent" key.
 */
package com.zenvevel.pandora.router;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ActivityRouter extends RouterImpl {
    private FragmentActivity activity;

    public ActivityRouter(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    private FragmentTransaction newTransaction() {
        return activity.getSupportFragmentManager().beginTransaction();
    }

    @Override
    public void replaceFragment(int container, Fragment fragment, boolean clear) {
        FragmentTransaction transaction = newTransaction();
        transaction.replace(container, fragment);
        if (clear) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void goToOthersForResult(Class<?> clazz, Bundle bundle, int code) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("param_intent", bundle);
        activity.startActivityForResult(intent, code);
    }

    @Override
    public void backForResult(Class<?> cls, Bundle bundle, int type) {
        Intent intent = new Intent();
        if (cls != null) {
            intent.setClass(activity, cls);
        }
        intent.putExtra("param_intent", bundle);
        activity.setResult(type, intent);
        activity.finish();
    }

}
