package so.ofo.labofo.mvp.view;

/**
 * View of the about screen (AboutActivity): shows the version line and reacts when the logo taps
 * turn debug mode on.
 */
public interface AboutView extends MvpView {

    void showVersion(String textVersionBuildCode);

    void onDebugModeEnabled();
}
