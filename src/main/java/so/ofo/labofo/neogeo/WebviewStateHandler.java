package so.ofo.labofo.neogeo;

/**
 * Told by WebViewWithProgressBar when its page has finished loading without an error.
 */
public interface WebviewStateHandler {

    void onPageLoaded();
}
