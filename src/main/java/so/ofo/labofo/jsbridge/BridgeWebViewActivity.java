/*
 * Shows a web page in a WebView and exposes native features to the page's script through named
 * bridge handlers. ARouter injection fills the page address and title from the launching Intent
 * before the base onCreate runs. initContent then either closes the screen when no address was
 * given, or sets the title, tags the user agent with the app version and loads the page.
 * registerExtraHandlers binds each handler name to code that reads the request JSON and answers
 * through the supplied CallBackFunction with a BaseResponse carrying a status, a message and an
 * optional data map. Some handlers answer at once; others answer later from payment, location,
 * image-picker or permission callbacks.
 */
package so.ofo.labofo.jsbridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.mobile.jsbridge.BaseResponse;
import com.zenvevel.mobile.jsbridge.BaseWebViewActivity;
import com.zenvevel.mobile.jsbridge.BridgeHandler;
import com.zenvevel.mobile.jsbridge.CallBackFunction;
import com.zenvevel.mobile.jsbridge.ResponseCodeConstants;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.network.rxandroid.CommonObserver;
import com.zenvevel.pandora.permissions.Permission;
import com.zenvevel.pandora.permissions.RxPermissions;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.android.TakeImage;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvevel.route.OfoRouter;
import com.selvania.analytics.sdk.util.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.DeeplinkActivity;
import so.ofo.labofo.adt.PreparePay;
import so.ofo.labofo.app.RouteAliases;
import so.ofo.labofo.modules.ConfigModule;
import so.ofo.labofo.utils.BitmapUtils;
import so.ofo.labofo.utils.app.AppInfoHelper;
import so.ofo.labofo.utils.vendor.AliPayHelper;
import so.ofo.labofo.wxapi.WX;

/**
 * 集成 JsBridge 的 WebActivity
 **/
public class BridgeWebViewActivity extends BaseWebViewActivity {
    /**
     * Set by the generated injector from the "url" Intent extra, so it must stay non-private for
     * that direct assignment.
     */
    public String sourceUrl;

    /**
     * Optional; when empty, the activity keeps its default title.
     */
    public String pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the generated Autowired class so sourceUrl and pageTitle are filled before the base
        // class's onCreate runs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        // Without an address there is nothing to show, so the activity closes instead of loading.
        if (TextUtils.isEmpty(sourceUrl)) {
            finish();
        } else {
            // Title
            if (!TextUtils.isEmpty(pageTitle)) setTitle(pageTitle);

            // User-Agent
            this.appendOfoUserAgent();

            webView.loadUrl(sourceUrl);
        }
    }

    /**
     * Appends a space, "OfoApp/" and the version name to the WebView's current user agent so pages
     * can recognise the app. For example, a user agent ending "Mobile Safari" ends "Mobile Safari
     * OfoApp/" plus the version name. It runs before loadUrl, so the first request already carries
     * it.
     */
    private void appendOfoUserAgent() {
        String ua = webView.getSettings().getUserAgentString();
        String newUa = ua + " OfoApp/" + ConfigModule.getInstance().getVersionName();
        webView.getSettings().setUserAgentString(newUa);
    }

    /**
     * The JSONObject each handler receives is the request payload. Reading a required key with
     * getString, getBoolean or getInt throws JSONException when that key is absent, and handlers
     * declared with throws JSONException let it escape to the bridge.
     */
    @Override
    protected void registerExtraHandlers() {
        // 注册路由
        webView.registerHandler("router", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction responder) throws JSONException {
                // 获取 url
                final String urlStr = data.getString("url");

                // 获取 path
                String path = null;

                if (urlStr != null && !TextUtils.isEmpty(Uri.parse(urlStr).getPath())) {
                    path = Uri.parse(urlStr).getPath().toLowerCase();
                }

                // 判断 path
                if (!TextUtils.isEmpty(path) && path.length() > 1) {
                    // 先响应成功，再处理路由
                    responder.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));

                    // 判断是否登录
                    if (!LoginManager.getInstance().isLoggedIn()) {
                        // The page has already received STATUS_OK, so a logged-out user is sent to
                        // login and the requested route is not navigated.
                        OfoRouter.getInstance().route("login").navigate();
                        return;
                    }

                    // 进行路由跳转
                    // routeUri looks the path up in the route table (RouteAliases) and puts the
                    // page path in its place
                    OfoRouter.getInstance().routeUri(DeeplinkActivity.lowerCaseRoute(Uri.parse(urlStr))).navigate();
                } else {
                    responder.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_ERROR, ResponseCodeConstants.FAILURE_MESSAGE));
                }
            }
        });

        // 注册开启 push
        webView.registerHandler("goPushSetting", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction responder) {
                // 先响应成功，再处理路由
                responder.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                // The reply is sent before navigating, so the page learns nothing about whether
                // the settings screen opened.
                OfoRouter.getInstance().route("setting").navigate();
            }
        });

        // 注册查看 push 状态
        webView.registerHandler("getPushStatus", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction responder) {
                // Reports the stored "getuiSwitch" preference as isOpen. When the key was never
                // written it defaults to true, so a fresh install reports push as on.
                BaseResponse baseResponse = new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                Map<String, Object> responseMap = new HashMap<>();

                // 读取设置：推送开关
                boolean pushEnabled = PreferencesManager.getInstance().getBoolean("getuiSwitch", true);
                responseMap.put("isOpen", pushEnabled);

                baseResponse.setData(responseMap);
                responder.onResponse(baseResponse);
            }
        });

        // 注册调用微信支付
        webView.registerHandler("wxPay", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction responder) throws JSONException {
                try {
                    // payInfo is a JSON string inside the request, and Jackson parses it into
                    // PreparePay. Malformed or mismatched JSON throws an IOException subtype and
                    // gets STATUS_UNKNOWN below, while a missing payInfo key throws JSONException
                    // out of the handler.
                    String payInfo = data.getString("payInfo");
                    PreparePay preparePay = new ObjectMapper().readValue(payInfo, PreparePay.class);

                    // Success is reported only from this Runnable, so the page hears back only
                    // when WX runs it.
                    WX.getInstance().pay(preparePay, new Runnable() {
                        @Override
                        public void run() {
                            responder.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                        }
                    });
                } catch (IOException e) {
                    LogUtil.error(e.toString());
                    responder.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_UNKNOWN, ResponseCodeConstants.FAILURE_MESSAGE));
                }
            }
        });

        // 注册调用支付宝
        webView.registerHandler("aliPay", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction responder) throws JSONException {
                // payInfo goes to AliPayHelper as a raw string without parsing, and a reply comes
                // only when the Runnable passed to pay runs.
                String payInfo = data.getString("payInfo");

                AliPayHelper.pay(BridgeWebViewActivity.this, payInfo, new Runnable() {
                    @Override
                    public void run() {
                        responder.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                    }
                });
            }
        });

        // 注册获取地理位置
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction responder) throws JSONException {
                PositioningHub.CallbackOnce listener = new PositioningHub.CallbackOnce() {
                    @Override
                    public void onPosition(final CommonPosition location) {
                        // Posting to the WebView queues the reply on its UI thread, where WebView
                        // calls belong, whatever thread delivered the position.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                BaseResponse baseResponse = new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                                Map<String, Object> responseMap = new HashMap<>();

                                // Coordinates are sent as decimal strings rather than numbers; for
                                // example, latitude 39.9 becomes "39.9".
                                responseMap.put("lat", String.valueOf(location.getLatitude()));
                                responseMap.put("lng", String.valueOf(location.getLongitude()));

                                baseResponse.setData(responseMap);
                                responder.onResponse(baseResponse);
                            }
                        });
                    }
                };

                // This key is required: a missing or non-boolean "immediately" throws
                // JSONException before any listener is registered.
                boolean immediately = data.getBoolean("immediately");

                if (immediately) {
                    PositioningHub.getInstance().addCallbackOnce(listener);
                } else {
                    PositioningHub.getInstance().requestOnce(listener);
                }
            }
        });

        // 注册选择图片
        webView.registerHandler("pickImage", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction responder) {
                final TakeImage pickGet = new TakeImage(BridgeWebViewActivity.this);

                // The listener is attached before the source sheet opens so that the later
                // activity result reaches it.
                pickGet.setActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        // TakeImage processes the result first. When compressPickedImage returns
                        // null, the page gets no reply.
                        pickGet.onActivityResult(requestCode, resultCode, data, null);

                        ByteArrayOutputStream stream = pickGet.compressPickedImage();
                        if (stream != null) {
                            String head = "data:image/jpeg;base64,#";
                            // NO_WRAP keeps the Base64 text on one line, so the data URL stays a
                            // single unbroken string.
                            String base = Base64.encodeToString(stream.toByteArray(),Base64.NO_WRAP);

                            BaseResponse baseResponse = new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                            Map<String, Object> responseMap = new HashMap<>();
                            responseMap.put("data", String.valueOf(head + base));
                            baseResponse.setData(responseMap);

                            responder.onResponse(baseResponse);
                        }

                        // Returns true whether or not an image was picked.
                        return true;
                    }
                });

                // source defaults to 0 when the key is absent or not an integer. The JSONException
                // is swallowed so the sheet still opens.
                int source = 0;

                try {
                    source = data.getInt("source");
                } catch (JSONException e) {
                }

                pickGet.showImageSourceSheetFiltered(source, false);
            }
        });

        // 注册应用信息
        webView.registerHandler("info", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction responder) throws JSONException {
                Map<String, Object> responseMap = new HashMap<>();

                responseMap.put("version", AppInfoHelper.getVersionName());
                responseMap.put("platform", "Android");
                responseMap.put("appVersion", String.valueOf(AppInfoHelper.getVersionCode()));
                // Every value is a string: the version code is turned into text (42 becomes "42"),
                // and the device id comes from the analytics DeviceInfo helper.
                responseMap.put("deviceID", DeviceInfo.getDeviceId(BridgeWebViewActivity.this));

                responder.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, responseMap));
            }
        });

        // 注册获取网络状态
        webView.registerHandler("getNetworkType", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction responder) throws JSONException {
                // The network type string is passed through unchanged as "type".
                String networkType = DeviceInfo.getNetworkType(BridgeWebViewActivity.this);

                Map<String, Object> responseMap = new HashMap<>();
                responseMap.put("type", networkType);

                responder.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, responseMap));
            }
        });


        // 注册拨打电话
        webView.registerHandler("makePhoneCall", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction responder) throws JSONException {
                // getString throws JSONException when the text key is missing. An empty text ends
                // the request with no reply and no permission prompt.
                final String text = data.getString("text");

                if (TextUtils.isEmpty(text)) {
                    return;
                }

                // requestEach emits one Permission per requested permission, so onNext runs once
                // here for CALL_PHONE.
                new RxPermissions(BridgeWebViewActivity.this).requestEach(Manifest.permission.CALL_PHONE)
                        .subscribe(new CommonObserver<Permission>() {
                            // Lint cannot see the runtime grant check below, so its
                            // missing-permission warning is suppressed. ACTION_CALL dials directly
                            // and is started only when CALL_PHONE is granted.
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onNext(Permission result) {
                                super.onNext(result);

                                // 先响应成功，再拨打电话
                                responder.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));

                                // STATUS_OK was already sent, so a denied permission reaches the
                                // user as a toast, not the page. When granted, text "123" becomes
                                // the URI "tel:123".
                                if (result.granted) {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + text));
                                    startActivity(intent);
                                } else {
                                    ToastManager.show(BridgeWebViewActivity.this.getString(R.string.user_refuse_permission));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                                // Only an error from the permission stream reaches the page as
                                // STATUS_ERROR.
                                responder.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_ERROR, ResponseCodeConstants.FAILURE_MESSAGE));
                            }
                        });
            }
        });

        // 注册截取屏幕
        webView.registerHandler("getSnapshot", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction responder) throws JSONException {
                String head = "data:image/jpeg;base64,#";
                // Two BitmapUtils classes are used: the app's own takes the screenshot and the
                // pandora one encodes it as Base64. The result gets the same data URL header as
                // pickImage.
                String screenshot = com.zenvevel.pandora.utils.BitmapUtils.bitmapToBase64(BitmapUtils.takeScreenshot(BridgeWebViewActivity.this, 0), 50);

                BaseResponse baseResponse = new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                Map<String, Object> responseMap = new HashMap<>();
                responseMap.put("data", String.valueOf(head + screenshot));
                baseResponse.setData(responseMap);

                responder.onResponse(baseResponse);
            }
        });

        // 注册获取 token
        webView.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction responder) throws JSONException {
                Map<String, Object> responseMap = new HashMap<>();
                // The login token is returned as text through String.valueOf, and the handler does
                // not check login state first.
                String token = String.valueOf(LoginManager.getInstance().getToken());
                responseMap.put("token", token);
                responder.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, responseMap));
            }
        });
    }
}
