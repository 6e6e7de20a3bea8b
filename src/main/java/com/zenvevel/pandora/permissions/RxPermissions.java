/*
 * Answers runtime-permission requests as Observables for one activity. Permissions that are
 * already granted or revoked by policy are answered at once. The rest get a PublishSubject kept in
 * a single headless RxPermissionsFragment, which asks the system once and pushes each answer into
 * its subject. Results come back in the order the permissions were requested. Below Android M,
 * every permission counts as granted.
 */
package com.zenvevel.pandora.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permissions as Observables (the RxPermissions API this package carries its Permission
 * class from; that library is not served by Maven Central). Granted permissions answer at once;
 * the others are asked for through a headless fragment on the activity.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * One result: true when every permission is granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        // toList waits until every per-permission result has completed. For example, CAMERA
        // granted and LOCATION denied gives [true, false], which maps to false.
        return requestEach(permissions).toList().toObservable().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> list) {
                // An empty list counts as not granted.
                if (list.isEmpty()) {
                    return false;
                }
                for (Permission p : list) {
                    if (!p.granted) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * One Permission per requested permission.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        // An empty or null call fails through the stream instead of throwing, so the subscriber's
        // onError receives it.
        if (permissions == null || permissions.length == 0) {
            return Observable.error(new IllegalArgumentException("RxPermissions.request requires at least one permission"));
        }
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequested = new ArrayList<>();
        RxPermissionsFragment fragment = null;
        // The fragment is looked up only when some permission actually needs asking, so a call
        // where everything is already granted adds no fragment.
        for (String permission : permissions) {
            if (isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true, false)));
            } else if (isRevoked(permission)) {
                list.add(Observable.just(new Permission(permission, false, false)));
            } else {
                if (fragment == null) {
                    fragment = getFragment();
                }
                // When the fragment already holds a subject for this permission, an earlier
                // request is still waiting. This call then joins that answer instead of asking
                // again.
                PublishSubject<Permission> subject = fragment.getSubject(permission);
                if (subject == null) {
                    unrequested.add(permission);
                    subject = PublishSubject.create();
                    fragment.setSubject(permission, subject);
                }
                list.add(subject);
            }
        }
        // All new permissions go to the system in one batch, so the user sees one dialog sequence.
        if (!unrequested.isEmpty() && fragment != null) {
            fragment.requestPermissions(unrequested.toArray(new String[0]));
        }
        // concat subscribes to the sources one after another, so the output keeps the input order
        // and each pending source is reached only after the one before it completes.
        return Observable.concat(Observable.fromIterable(list));
    }

    public boolean isGranted(String permission) {
        // Before M, permissions are granted at install time, so this is always true there.
        return !isMarshmallow() || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isRevoked(String permission) {
        // Before M, this is always false.
        return isMarshmallow() && activity.getPackageManager().isPermissionRevokedByPolicy(permission, activity.getPackageName());
    }

    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            // The tag lets later calls find this same fragment and its pending subjects.
            // executePendingTransactions attaches it right away, so requestPermissions can be
            // called on it in the same call. commitAllowingStateLoss avoids an exception when the
            // activity state was already saved.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
