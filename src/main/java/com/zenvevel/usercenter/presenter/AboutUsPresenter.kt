/*
 * Builds the about screen's version line when created and turns a run of rapid taps into enabling
 * debug mode. onCreate sends the text to the view once. Each onVersionClick compares with the
 * previous tap time and resets the count when the gap exceeds the window.
 */
package com.zenvevel.usercenter.presenter

import com.zenvevel.pandora.PandoraModule
import com.zenvevel.pandora.utils.DebugMode
import com.zenvevel.usercenter.mvp.AboutUsView
import com.zenvevel.usercenter.mvp.Presenter

class AboutUsPresenter : Presenter<AboutUsView>() {

    private var lastClickTime: Long = 0

    private var clickCount: Int = 0

    override fun onCreate() {
        super.onCreate()

        val text = buildVersionText()
        view.currentVersionContent(text)
    }

    /**
     * Get version content to be displayed.
     */
    private fun buildVersionText(): String {
        val version = PandoraModule.getInstance().versionName
        val build = PandoraModule.getInstance().buildNumber
        val variant = PandoraModule.getInstance().buildVariant
        return "$version (build $build) $variant"
    }

    fun onVersionClick() {
        val now = System.currentTimeMillis()
        // A gap of exactly 1000 ms still counts as rapid, but 1001 ms starts the count over.
        if (now - lastClickTime > clickWindowMillis) {
            clickCount = 0
        }
        lastClickTime = now
        clickCount++

        if (clickCount > clickThreshold) {
            DebugMode.getInstance().enabled = true
            view.showDebugModeOpened()
        }
    }

    companion object {

        // Less than 1000 ms between every two clicks.
        var clickWindowMillis = 1000
            private set

        // Click more than 8 times to trigger.
        var clickThreshold = 8
            private set
    }

}
