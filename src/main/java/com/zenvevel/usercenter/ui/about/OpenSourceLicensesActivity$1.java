package com.zenvevel.usercenter.ui.about;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenvevel.usercenter.R;

/**
 * Two pages: the project list at 0, the raw Apache license at 1.
 */
class OpenSourceLicensesActivity$1
        extends FragmentStatePagerAdapter {
    final OpenSourceLicensesActivity activity;

    OpenSourceLicensesActivity$1(final OpenSourceLicensesActivity activity, final FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override // android.support.v4.app.FragmentStatePagerAdapter
    public Fragment getItem(final int position) {
        // Any position other than 0 or 1 yields null.
        Fragment ret = null;
        switch (position) {
            case 0:
                ret = new OpenSourceLicensesActivity.ListOfProjectsFragment();
                break;
            case 1:
                ret = new OpenSourceLicensesActivity.RawApacheLicenseFragment();
                break;
        }
        return ret;
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        // Must match the cases in getItem and getPageTitle. A new page needs changes in all three.
        return 2;
    }

    @Override // android.support.v4.view.PagerAdapter
    public CharSequence getPageTitle(final int position) {
        String title = null;
        switch (position) {
            case 0:
                title = activity.getString(R.string.projects);
                break;
            case 1:
                title = activity.getString(R.string.license);
                break;
        }
        return title;
    }
}
