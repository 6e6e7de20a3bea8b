/*
 * Forwards every click on its view to AboutUsPresenter.onVersionClick, which counts taps toward
 * debug mode.
 */
package com.zenvevel.usercenter.ui.about

import android.view.View
import com.zenvevel.usercenter.presenter.AboutUsPresenter

class VersionClickListener(private val presenter: AboutUsPresenter) : View.OnClickListener {

    override fun onClick(v: View?) {
        presenter.onVersionClick()
    }

}
