/*
 * Publishes a release with a high version code on the test backend, logs a user in and starts the
 * home screen. It waits until an UpgradeDialog appears anywhere in the fragment tree and then
 * checks that the update query was made.
 */
package com.zenvevel.config;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zenvevel.pandora.upgrade.UpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;

import static org.junit.Assert.assertTrue;

/** Job N1: a newer release on the backend makes the logged-in home show the upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void newerReleaseShowsTheUpgradeDialog() throws Exception {
        final BackendServer backend = TestBackend.get();
        backend.publishRelease(999999, "9.9.9", backend.baseUrl() + "app/ofo-9.9.9.apk", "更快的开锁", false);
        TestBackend.logIn("13200132000");
        final FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        assertTrue(Screens.waitFor(() -> shown(home.getSupportFragmentManager())));
        // The update query is checked after the dialog appears, which shows the dialog came from a
        // backend call.
        assertTrue(backend.calls().contains("/ofo/Api/app/checkUpdate"));
    }

    /**
     * Recursive search that returns true for the first UpgradeDialog at this level or below.
     * Because && binds tighter than ||, isAdded only guards the descent into child managers.
     */
    private static boolean shown(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof UpgradeDialog || f.isAdded() && shown(f.getChildFragmentManager())) {
                return true;
            }
        }
        return false;
    }
}
