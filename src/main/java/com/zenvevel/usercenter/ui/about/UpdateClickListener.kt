/*
 * On click, passes the update's strategyId to UpgradeManager.getTempApkPath, then shows a new
 * UpgradeDialog on the activity's fragment manager.
 */
package com.zenvevel.usercenter.ui.about

import android.view.View
import com.zenvevel.pandora.model.AppUpdateInfo
import com.zenvevel.pandora.upgrade.UpgradeDialog
import com.zenvevel.pandora.upgrade.UpgradeManager

class UpdateClickListener(private val activity: AboutUsActivity, private val updateInfo: AppUpdateInfo?) : View.OnClickListener {

    override fun onClick(v: View?) {
        // updateInfo must be non-null by click time, or the !! throws before the dialog appears.
        UpgradeManager.getTempApkPath(updateInfo!!.strategyId)
        UpgradeDialog().show(activity.supportFragmentManager)
    }

}
