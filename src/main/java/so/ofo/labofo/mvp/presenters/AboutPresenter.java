package so.ofo.labofo.mvp.presenters;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.DebugMode;

import so.ofo.labofo.mvp.view.AboutView;

/**
 * Presenter of AboutActivity. start() shows the version; eight logo taps, each at most one second
 * after the previous, turn debug mode on.
 */
public class AboutPresenter extends Presenter<AboutView> {

    private static final int DEBUG_TAP_THRESHOLD = 8;
    private static final long DEBUG_TAP_WINDOW_MILLIS = 1000;

    private long lastTapTime;
    private int tapCount;

    public void attachView(AboutView view) {
        setView(view);
    }

    public void start() {
        PandoraModule pandora = PandoraModule.getInstance();
        getView().showVersion(pandora.getVersionName() + " (" + pandora.getBuildNumber() + ")");
    }

    public void onLogoClicked() {
        long now = System.currentTimeMillis();
        if (now - lastTapTime > DEBUG_TAP_WINDOW_MILLIS) {
            tapCount = 0;
        }
        lastTapTime = now;
        if (++tapCount >= DEBUG_TAP_THRESHOLD) {
            DebugMode.getInstance().setEnabled(true);
            getView().onDebugModeEnabled();
        }
    }
}
