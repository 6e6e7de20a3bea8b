/*
 * Supplies OSLActivity's pager with two pages. Index 0 is the project list and index 1 the raw
 * Apache license. Each page is titled with a string from the activity, and getItem builds a fresh
 * fragment on every call.
 */
package com.zenvevel.usercenter.ui.about

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.zenvevel.usercenter.R
import com.zenvevel.usercenter.ui.about.OSLActivity.ListOfProjectsFragment
import com.zenvevel.usercenter.ui.about.OSLActivity.RawApacheLicenseFragment

internal class OslPagerAdapter(private val activity: OSLActivity, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment? {
        when (position) {
            0 -> return ListOfProjectsFragment()
            1 -> return RawApacheLicenseFragment()
        }
        // Positions outside 0..1 give null. getCount keeps the pager within that range.
        return null
    }

    override fun getCount(): Int = 2

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> return activity.getString(R.string.projects)
            1 -> return activity.getString(R.string.license)
        }
        return null
    }

}
