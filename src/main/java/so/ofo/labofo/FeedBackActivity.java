package so.ofo.labofo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.mobile.jsbridge.BaseResponse;
import com.zenvevel.mobile.jsbridge.BridgeHandler;
import com.zenvevel.mobile.jsbridge.CallBackFunction;
import com.zenvevel.pandora.activities.base.CommonWebViewActivity;
import com.zenvevel.pandora.widget.webview.WebViewContainer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Screenshot feedback page (route key "feedback", opened from the screenshot popup of
 * OfoLifecycleObserver): shows the feedback H5 page at "url" (ORDER_SERVER + feedback_url); the
 * page asks for the screenshot at "image_path" through the "getScreenshot" bridge handler and
 * sends it with the user's text. FeedBackActivity$$ARouter$$Autowired fills both fields.
 */
@Route(path = "/main/feedback")
public class FeedBackActivity extends CommonWebViewActivity {

    @Autowired(name = "image_path")
    String mImagePath;

    @Override
    protected void initWebView(WebViewContainer container) {
        container.registerHandler("getScreenshot", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                String image = readScreenshot();
                if (image == null) {
                    function.onCallBack(new BaseResponse<String>(1, "no screenshot"));
                } else {
                    function.onCallBack(new BaseResponse<String>(0, "ok", image));
                }
            }
        });
    }

    /**
     * The screenshot as a JPEG data URL, or null when there is none.
     */
    String readScreenshot() {
        if (TextUtils.isEmpty(mImagePath)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
