/*
 * Checks the screenshot feedback path end to end: routing "feedback" with a page URL and an image
 * path must start FeedBackActivity, whose WebView loads the feedback page from the test backend,
 * and a bridge message asking the getScreenshot handler must be answered with the saved image as
 * base64 JPEG. The backend, the logged-in user and the queue of started activities are shared
 * state, so the queue is emptied before routing and only then read.
 */
package so.ofo.labofo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvevel.mobile.jsbridge.BridgeUtil;
import com.zenvevel.route.OfoRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job Q1: the screenshot popup's "feedback" route opens the feedback page, whose getScreenshot handler answers the shot. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    /**
     * Starts the backend once for the class, so its base URL is ready before the test logs in and
     * compares page URLs.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    @Test
    public void feedbackPageGetsTheScreenshot() throws Exception {
        TestBackend.logIn("13300133001");
        // Empties the queue of started activities; otherwise Screens.nextStarted could return a
        // screen queued by the login instead of the one the route opens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the login itself started
        }
        // A 40 x 60 PNG in the cache directory serves as the screenshot; the same size is checked
        // again on the answer.
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(shot);
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // as OfoLifecycleObserver's popup does (ARouter starts it from the Application logIn set)
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The url extra is the order server's address followed by the feedback path resource, and
        // image_path names the file written above.
        OfoRouter.getInstance().route("feedback").withString("url", so.ofo.labofo.api.Static.getServer(R.string.ORDER_SERVER)
                + app.getString(R.string.feedback_url)).withString("image_path", shot.getPath()).navigate();
        android.content.Intent opened = Screens.nextStarted();
        assertEquals(FeedBackActivity.class.getName(), opened.getComponent().getClassName());
        // Zero hops, so only the feedback page is built and none of the screens it might start.
        Activity page = Screens.start(opened, 0);
        WebView web = find(page.getWindow().getDecorView());
        assertEquals(TestBackend.get().baseUrl() + "ofo/static/feedback.html", shadowOf(web).getLastLoadedUrl());
        // Fetches the loaded URL with a separate client to show the backend really serves the
        // page, not just that the WebView was pointed at it.
        okhttp3.Response served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(shadowOf(web).getLastLoadedUrl()).build()).execute();
        assertEquals(200, served.code());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Feeds the bridge a fetch-queue URL whose tail is a URL-encoded JSON array of messages;
        // this one names the getScreenshot handler with callback id cb_1, which the answer must
        // echo.
        client.shouldOverrideUrlLoading(web, BridgeUtil.YY_FETCH_QUEUE + URLEncoder.encode(
                "[{\"handlerName\":\"getScreenshot\",\"callbackId\":\"cb_1\"}]", "UTF-8"));
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("cb_1") && answer.contains("jpeg;base64,"));
        // Cuts the payload out of the script: from after "base64," up to the next double quote,
        // then drops backslashes left by JSON escaping, so "jpeg;base64,AB\/C\"" yields "AB/C".
        String jpeg = answer.substring(answer.indexOf("base64,") + 7).split("\"")[0].replace("\\", "");
        byte[] bytes = java.util.Base64.getDecoder().decode(jpeg);
        Bitmap sent = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(40, sent.getWidth()); // the screenshot's own size
        assertEquals(60, sent.getHeight());
    }

    /**
     * Depth-first search for the first WebView, or null; for a view that is not a ViewGroup the
     * loop condition fails at once.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
