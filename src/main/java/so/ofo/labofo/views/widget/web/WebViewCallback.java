package so.ofo.labofo.views.widget.web;

/**
 * Page events of a {@link WebViewContainer}, for the screen that shows it.
 */
public interface WebViewCallback {

    void onUrlLoading(String url);

    void onPageFinished(String url);

    void onReceivedError(String failingUrl);
}
