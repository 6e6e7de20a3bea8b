/*
 * Shows the version line when the view attaches, and counts quick taps on it so that a burst of
 * eight taps switches debug mode on.
 */
package com.zenvevel.usercenter.presenter;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.DebugMode;
import com.zenvevel.usercenter.mvp.AboutView;
import com.zenvevel.usercenter.mvp.Presenter;

public class AboutPresenter extends Presenter<AboutView> {

    public static final int debugTapThreshold = 8;
    public static final int debugTapWindowMillis = 1000;

    private long lastTapTime;
    private int tapCount = 0;


    @Override
    public void onAttachView() {
        super.onAttachView();

        getView().currentVersionContent(getVersionText());
    }

    private String getVersionText() {
        return PandoraModule.getInstance().getVersionName() + " (build " + PandoraModule.getInstance().getBuildNumber() + ") " + PandoraModule.getInstance().getBuildVariant();
    }

    public void onVersionClicked() {
        long now = System.currentTimeMillis();
        // A gap over 1000 ms restarts the count, so eight taps each within a second of the one
        // before enable debug mode on the eighth.
        if (now - lastTapTime > debugTapWindowMillis) {
            // Reset tap count if there is intermission longer than 1 second.
            tapCount = 0;
        }
        lastTapTime = now;
        ++tapCount;
        // Because the check is >=, each further tap in the same burst enables debug mode and calls
        // showDebugModeOpened again.
        if (tapCount >= debugTapThreshold) {
            DebugMode.getInstance().setEnabled(true);
            getView().showDebugModeOpened();
        }
    }
}
