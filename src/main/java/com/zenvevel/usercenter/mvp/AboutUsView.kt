/*
 * Callbacks the about screen presenter uses to show version text and debug-mode unlock.
 */
package com.zenvevel.usercenter.mvp

interface AboutUsView : MvpView {

    fun currentVersionContent(content: String)

    fun showDebugModeOpened()

}
