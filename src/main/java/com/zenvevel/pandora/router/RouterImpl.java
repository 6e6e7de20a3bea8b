/*
 * Implements IntentListener by starting activities from a Context, passing any Bundle under the
 * "param_intent" extra. The fragment methods, goToOthersForResult and backForResult do nothing
 * here and are for subclasses such as ActivityRouter to fill in. The methods that finish the
 * caller cast the context to Activity, so they need one.
 */
package com.zenvevel.pandora.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class RouterImpl implements IntentListener {
    private Context context;

    /**
     * 构造
     *
     * @param context {@link Context}
     */
    public RouterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void replaceFragment(int containerId, Fragment fragment, boolean checked) {
    }

    @Override
    public void replaceChildFragment(int containerId, Fragment fragment, boolean checked) {
    }

    @Override
    public void addFragment(Fragment fragment) {
    }

    @Override
    public void replaceFragment(Fragment fragment) {
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean clear) {
    }

    /**
     * Delegates with a null bundle, so the intent still carries a "param_intent" extra whose value
     * is null.
     */
    @Override
    public void goToOthers(Class<?> cls) {
        goToOthers(cls, null);
    }

    /**
     * Finishes the caller right after starting the target; a context that is not an Activity makes
     * the cast throw a ClassCastException.
     */
    @Override
    public void goToOthersF(Class<?> cls) {
        goToOthers(cls);
        ((Activity) context).finish();
    }

    @Override
    public void goToOthers(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("param_intent", bundle);
        context.startActivity(intent);
    }

    @Override
    public void goToOthersF(Class<?> cls, Bundle bundle) {
        goToOthers(cls, bundle);
        ((Activity) context).finish();
    }

    @Override
    public void goToOthersForResult(Class<?> clazz, Bundle bundle, int requestCode) {

    }

    @Override
    public void backForResult(Class<?> cls, Bundle bundle, int type) {

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the target before
     * it is brought forward, and then the caller is finished.
     */
    @Override
    public void upToHome(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("param_intent", bundle);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public void upToHome(Class<?> cls) {
        upToHome(cls, null);
    }

    @Override
    public void homeAction() {
        // Opens the device home screen; FLAG_ACTIVITY_NEW_TASK lets this start even when the
        // context is not an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

    @Override
    public void goToWeb(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
