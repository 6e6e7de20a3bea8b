/*
 * Hosts a web page in a WebViewContainer and gives the page native features through two channels.
 * The first is a set of named bridge handlers registered on the web view, each answering through a
 * CallBackFunction with a BaseResponse. The second is the @JavascriptInterface methods of the
 * inner WebJsInterface. onCreate injects url and title, builds the container, registers the
 * handlers, attaches the interface and then loads the page. The toolbar menu comes from shared
 * fields (hasWalletMenu, shareMenuVisible, rightItemText, menuMode, shareManager) that page calls
 * set before invalidateOptionsMenu makes onCreateOptionsMenu rebuild it.
 */
package so.ofo.labofo.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.yalantis.ucrop.UCrop;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.mobile.jsbridge.BaseResponse;
import com.zenvevel.mobile.jsbridge.BridgeHandler;
import com.zenvevel.mobile.jsbridge.BridgeManager;
import com.zenvevel.mobile.jsbridge.CallBackFunction;
import com.zenvevel.mobile.jsbridge.LoadingDialog;
import com.zenvevel.mobile.jsbridge.ResponseCodeConstants;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.network.rxandroid.CommonObserver;
import com.zenvevel.pandora.permissions.Permission;
import com.zenvevel.pandora.permissions.RxPermissions;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.android.TakeImage;
import com.zenvevel.route.OfoRouter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import so.ofo.labofo.R;
import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.activities.wallet.PostWithdrawActivity;
import so.ofo.labofo.adt.PreparePay;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.share.ShareCallback;
import so.ofo.labofo.share.ShareHelper;
import so.ofo.labofo.utils.BitmapUtils;
import so.ofo.labofo.utils.EventLogger;
import so.ofo.labofo.utils.app.AppInfoHelper;
import so.ofo.labofo.utils.vendor.AliPayHelper;
import so.ofo.labofo.views.widget.web.JsInterface;
import so.ofo.labofo.views.widget.web.WebViewContainer;
import so.ofo.labofo.wxapi.WX;
import so.ofo.social.share.SharePlatform;

/**
 * Reached through the router at this path, where callers pass "url" and "title" extras;
 * createIntent callers use the EXTRA_* keys instead, and loadUrl accepts either.
 */
@Route(path = "/main/common-web")
public class CommonWebViewActivity extends BaseActivity {

    // <editor-fold desc="static values"><
    private static final String ICON_BACK = "back";
    /**
     * These names are compared with the page's "img" value in setLeftItem and with rightItemText
     * in onCreateOptionsMenu. Any other value gives no left icon, or a text item on the right.
     */
    private static final String ICON_SHARE = "share";
    private static final String ICON_CLOSE = "close";
    private static final String ICON_SETTING = "setting";

    /**
     * The page chooses menuMode through WebJsInterface, and onOptionsItemSelected reads it to pick
     * the wallet item's target. The field starts at 0, so navigation mode applies until the page
     * calls addUrlMenuOnNavigationBar.
     */
    private static final int MENU_MODE_NAVIGATION = 0;
    private static final int MENU_MODE_URL = 1;

    /**
     * Intent keys written by createIntentWithTitle. They differ from the "url"/"title" keys read
     * by router injection, which is why loadUrl checks both.
     */
    private static final String EXTRA_URL = "EXTRA_COMMON_WEBVIEW_URL";
    private static final String EXTRA_TITLE = "EXTRA_COMMON_WEBVIEW_TITLE";
    /**
     * Share type numbers sent by the page, with 0 meaning WEIXIN. The share handler and
     * platformToType both use this numbering.
     */
    private static final int SHARE_TYPE_WEIXIN_CIRCLE = 1;
    private static final int SHARE_TYPE_QQ = 2;
    private static final int SHARE_TYPE_QZONE = 3;
    private static final int SHARE_TYPE_UNKNOWN = 4;

    /**
     * Passes a null title, so loadUrl leaves the activity's default title in place.
     */
    public static Intent createIntent(Context context, String url) {
        return createIntentWithTitle(context, url, null);
    }

    /**
     * A null title is stored as is, and loadUrl treats it as absent.
     */
    public static Intent createIntentWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(CommonWebViewActivity.EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }
    // </editor-fold>

    // <editor-fold desc="fields"><
    @Autowired(name = "url")
    String url;

    /**
     * url and title are filled by router injection in onCreate. addUrlMenuOnNavigationBar can
     * later overwrite both, and showMenuOnNavigationBar can overwrite title. The wallet menu item
     * shows this title and in URL mode opens this url.
     */
    @Autowired(name = "title")
    String title;

    /**
     * Created in onCreate and used as the content view; every bridge handler is registered on its
     * web view.
     */
    protected WebViewContainer webViewContainer;

    /**
     * Starts empty and is only ever given optString results, which are "" for missing keys, so the
     * String switch in onCreateOptionsMenu never sees null. An empty value falls to the text item.
     */
    private String rightItemText = "";//导航条右侧文字或图片
    private String navMenuUrl;//导航条菜单事件
    private int navMenuIndex;//导航条菜单项

    /**
     * Read only when the wallet menu item is clicked.
     */
    private int menuMode;//导航条显示模式

    /**
     * shareConfig sets this together with shareManager, and hideShare clears both. When
     * hasWalletMenu is false, this flag makes onCreateOptionsMenu inflate the share menu.
     */
    protected boolean shareMenuVisible;//分享按钮显示标记
    protected ShareHelper shareManager;
    private boolean urlMenuFlag;
    /**
     * Checked first in onCreateOptionsMenu, so it overrides both the share menu and the right-item
     * menu.
     */
    private boolean hasWalletMenu;//是否显示钱包菜单项

    /**
     * One dialog shared by showLoading and hideLoading, so a hide request closes whatever an
     * earlier show opened.
     */
    protected LoadingDialog loadingHelper;
    // </editor-fold>

    // <editor-fold desc="life cycle"><

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before loadUrl reads url and title.
        OfoRouter.getInstance().inject(this);

        // The container must exist before setContentView and handler registration, because both
        // use it.
        webViewContainer = new WebViewContainer(this, null);
        loadingHelper = new LoadingDialog(this);

        setContentView(webViewContainer);

        setupToolbar(webViewContainer);

        // Handlers and the JS interface are attached before loadUrl, so they are already in place
        // when the page first runs its scripts.
        registerJsHandlers();

        webViewContainer.setJsInterface(new WebJsInterface(webViewContainer));

        // Subclasses may return false from shouldLoadOnCreate and call loadUrl themselves once
        // they are ready.
        if (shouldLoadOnCreate()) {
            loadUrl();
        }
    }

    protected boolean shouldLoadOnCreate() {
        return true;
    }

    /**
     * Router-injected values take priority, and the EXTRA_* extras only fill empty ones. If url is
     * still empty after both lookups, the activity closes; for example, createIntent(context, "")
     * finishes at once. The title is applied only when it is non-empty.
     */
    protected void loadUrl() {

        if(TextUtils.isEmpty(url)){
            url = getIntent().getStringExtra(EXTRA_URL);
        }

        if(TextUtils.isEmpty(title)){
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }

        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            webViewContainer.loadUrl(url);
        }
    }

    /**
     * Each handler answers through its CallBackFunction with a BaseResponse. Some answer before
     * acting (navigation and toolbar changes), others only after an asynchronous result. pickImage
     * and makePhoneCall send no answer on some paths. Subclasses can override this method to
     * change the handler set.
     */
    protected void registerJsHandlers() {
        webViewContainer.getWebView().registerHandler("share", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction callback) {

                // Missing keys come back as "" and a missing type as 0, so a bare request shares
                // to WEIXIN.
                String title = data.optString("title");
                String desc = data.optString("desc");
                String imgUrl = data.optString("imgURL");
                String url = data.optString("shareURL");
                // Kept final so the callbacks echo the page's raw type. For example, type 7 shares
                // to WEIXIN through the default branch but still reports type 7.
                final int type = data.optInt("type");
                SharePlatform platform;
                switch (type) {
                    case 0:
                        platform = SharePlatform.WEIXIN;
                        break;
                    case SHARE_TYPE_WEIXIN_CIRCLE:
                        platform = SharePlatform.WEIXIN_CIRCLE;
                        break;
                    case SHARE_TYPE_QQ:
                        platform = SharePlatform.QQ;
                        break;
                    case SHARE_TYPE_QZONE:
                        platform = SharePlatform.QZONE;
                        break;
                    default:
                        platform = SharePlatform.WEIXIN;
                        break;
                }
                // The reply's status is 2 on success, 3 on cancel and 4 on error; only success
                // carries STATUS_OK.
                ShareHelper.getInstance().share(platform, title, desc, imgUrl, url, CommonWebViewActivity.this,
                        new ShareCallback() {
                            @Override
                            public void onSuccess(SharePlatform platform) {
                                super.onSuccess(platform);
                                Map<String, Object> response = new HashMap<String, Object>();
                                response.put("status", 2);
                                response.put("type", type);
                                BaseResponse baseResponse = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE,
                                        response);
                                callback.onCallBack(baseResponse);
                            }

                            @Override
                            public void onError(SharePlatform platform, Throwable e) {
                                super.onError(platform, e);
                                Map<String, Object> response = new HashMap<String, Object>();
                                response.put("status", 4);
                                response.put("type", type);
                                BaseResponse baseResponse = new BaseResponse(ResponseCodeConstants.STATUS_ERROR, ResponseCodeConstants.FAILURE_MESSAGE, response);
                                callback.onCallBack(baseResponse);
                            }

                            @Override
                            public void onCancel(SharePlatform platform) {
                                super.onCancel(platform);
                                Map<String, Object> response = new HashMap<String, Object>();
                                response.put("status", 3);
                                response.put("type", type);
                                BaseResponse baseResponse = new BaseResponse(ResponseCodeConstants.STATUS_ERROR, ResponseCodeConstants.FAILURE_MESSAGE, response);
                                callback.onCallBack(baseResponse);
                            }
                        });
            }
        });

        // Answers STATUS_OK immediately and then again for each panel event, so the page's
        // callback is invoked more than once.
        webViewContainer.getWebView().registerHandler("showSharePanel", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction callback) {
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));

                String title = data.optString("title");
                String desc = data.optString("desc");
                String imageUrl = data.optString("imgURL");
                String shareUrl = data.optString("shareURL");
                // A missing "types" array becomes an empty array, and entries that are not numbers
                // become 0 through optInt.
                JSONArray typesJsonArray = data.optJSONArray("types");
                if (typesJsonArray == null) {
                    typesJsonArray = new JSONArray();
                }
                int[] types = new int[typesJsonArray.length()];
                for (int i = 0; i < typesJsonArray.length(); i++) {
                    int type = typesJsonArray.optInt(i);
                    types[i] = type;
                }

                ShareHelper.getInstance().showSharePanel(title, desc, imageUrl,
                        shareUrl, types, CommonWebViewActivity.this, new ShareCallback() {
                            // The user chooses the platform here, so the type is derived with
                            // platformToType rather than echoed. Status 1 marks the start of a
                            // share.
                            @Override
                            public void onStart(SharePlatform platform) {
                                super.onStart(platform);
                                Map<String, Object> response = new HashMap<String, Object>();
                                response.put("status", 1);
                                response.put("type", platformToType(platform));
                                BaseResponse baseResponse = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE,
                                        response);
                                callback.onCallBack(baseResponse);
                            }

                            @Override
                            public void onSuccess(SharePlatform platform) {
                                super.onSuccess(platform);
                                Map<String, Object> response = new HashMap<String, Object>();
                                response.put("status", 2);
                                response.put("type", platformToType(platform));
                                BaseResponse baseResponse = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE,
                                        response);
                                callback.onCallBack(baseResponse);
                            }

                            @Override
                            public void onError(SharePlatform platform, Throwable e) {
                                super.onError(platform, e);
                                Map<String, Object> response = new HashMap<String, Object>();
                                response.put("status", 4);
                                response.put("type", platformToType(platform));
                                BaseResponse baseResponse = new BaseResponse(ResponseCodeConstants.STATUS_ERROR, ResponseCodeConstants.FAILURE_MESSAGE, response);
                                callback.onCallBack(baseResponse);
                            }

                            @Override
                            public void onCancel(SharePlatform platform) {
                                super.onCancel(platform);
                                Map<String, Object> response = new HashMap<String, Object>();
                                response.put("status", 3);
                                response.put("type", platformToType(platform));
                                BaseResponse baseResponse = new BaseResponse(ResponseCodeConstants.STATUS_ERROR, ResponseCodeConstants.FAILURE_MESSAGE, response);
                                callback.onCallBack(baseResponse);
                            }
                        });
            }
        });

        webViewContainer.getWebView().registerHandler("router", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                String urlStr = data.optString("url");
                Uri uri;
                String path = null;
                if(urlStr != null && !TextUtils.isEmpty((uri = Uri.parse(urlStr)).getPath())) {
                    path = uri.getPath().toLowerCase();
                }

                if(!TextUtils.isEmpty(path) && path.length() > 1) {
                    callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                    // A logged-out user is sent to the login route instead of the requested page,
                    // and the requested route is not kept here.
                    if(!LoginManager.getInstance().isLoggedIn()) {
                        OfoRouter.getInstance().route("login").navigate();
                    } else {
                        // routeUri puts the route table's page path in place of the url's path
                        OfoRouter.getInstance().routeUri(DeeplinkActivity.lowerCaseRoute(Uri.parse(urlStr))).navigate();
                    }
                } else {
                    callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_UNKNOWN, ResponseCodeConstants.FAILURE_MESSAGE));
                }
            }
        });

        webViewContainer.getWebView().registerHandler("goPushSetting", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                OfoRouter.getInstance().route("setting").navigate();
            }
        });

        webViewContainer.getWebView().registerHandler("getPushStatus", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                BaseResponse response = new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                Map<String, Object> map = new HashMap<>(1);
                // Reports the stored preference, defaulting to true when it was never written.
                map.put("isOpen", PreferencesManager.getInstance().getBoolean("getuiSwitch", true));
                response.setData(map);
                callback.onCallBack(response);
            }
        });

        // payInfo is parsed into PreparePay with Jackson. A parse failure is logged and answered
        // with STATUS_UNKNOWN, while success is reported only when WX runs the Runnable.
        webViewContainer.getWebView().registerHandler("wxPay", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction callback) {
                try {
                    PreparePay preparePay = new ObjectMapper().readValue(data.optString("payInfo"),
                            PreparePay.class);
                    WX.getInstance().pay(preparePay, new Runnable() {
                        @Override
                        public void run() {
                            callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                        }
                    });
                } catch (IOException e) {
                    LogUtil.error(e.toString());
                    callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_UNKNOWN, ResponseCodeConstants.FAILURE_MESSAGE));
                }
            }
        });

        webViewContainer.getWebView().registerHandler("aliPay", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction callback) {
                // The only reply is the success sent when AliPayHelper runs the Runnable; this
                // handler sends nothing on any other outcome.
                AliPayHelper.pay(CommonWebViewActivity.this, data.optString("payInfo"), new Runnable() {
                    @Override
                    public void run() {
                        callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                    }
                });
            }
        });

        webViewContainer.getWebView().registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction callback) {
                // Answers once with lat and lng as strings. The reply is posted to the web view so
                // it goes out on the UI thread, whichever thread PositioningHub calls from.
                PositioningHub.CallbackOnce callbackRefresh = new PositioningHub.CallbackOnce() {
                    @Override
                    public void onPosition(@NonNull final CommonPosition location) {
                        webViewContainer.getWebView().post(new Runnable() {
                            @Override
                            public void run() {
                                BaseResponse response = new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                                Map<String, String> map = new HashMap<>();
                                map.put("lat", String.valueOf(location.getLatitude()));
                                map.put("lng", String.valueOf(location.getLongitude()));
                                response.setData(map);
                                callback.onCallBack(response);
                            }
                        });
                    }
                };

                if(data.optBoolean("immediately")) {
                    //立即定位
                    PositioningHub.getInstance().addCallbackOnce(callbackRefresh);
                } else {
                    //获取上次位置
                    PositioningHub.getInstance().requestOnce(callbackRefresh);
                }
            }
        });

        // Each activity result goes to TakeImage first, then the compressed image is sent as a
        // JPEG data URI. If nothing was picked (a null stream), the page gets no reply. NO_WRAP
        // keeps the base64 text on one line.
        webViewContainer.getWebView().registerHandler("pickImage", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction callback) {
                final TakeImage imagePicker = new TakeImage(CommonWebViewActivity.this);
                imagePicker.setActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        imagePicker.onActivityResult(requestCode, resultCode, data, null);
                        ByteArrayOutputStream outputStream = imagePicker.compressPickedImage();
                        if (outputStream != null) {
                            String result = "data:image/jpeg;base64," + Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
                            BaseResponse response = new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                            Map<String, String> map = new HashMap<>();
                            map.put("data", String.valueOf(result));
                            response.setData(map);
                            callback.onCallBack(response);
                        }
                        return true;
                    }
                });
                imagePicker.showImageSourceSheetFiltered(data.optInt("source", 0), false);
            }
        });

        // Unlike pickImage, only a successful UCrop result sends a reply. Results with other
        // request codes are still passed to TakeImage but send nothing.
        webViewContainer.getWebView().registerHandler("photoCrop", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction callback) {
                final TakeImage imagePicker = new TakeImage(CommonWebViewActivity.this);
                imagePicker.setActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        imagePicker.onActivityResult(requestCode, resultCode, data, null);
                        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                            ByteArrayOutputStream outputStream = imagePicker.compressPickedImage();
                            if (outputStream != null) {
                                String result = "data:image/jpeg;base64," + Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
                                BaseResponse response = new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                                Map<String, String> map = new HashMap<>();
                                map.put("data", String.valueOf(result));
                                response.setData(map);
                                callback.onCallBack(response);
                            }
                        }
                        return true;
                    }
                });
                // source defaults to 0 and aspectRatio to 1 when the page omits them.
                imagePicker.showImageSourceSheetWithRatio(data.optInt("source", 0), true,
                        data.optDouble("aspectRatio", 1));
            }
        });

        // Collects the bridge version, platform, app version name and device id into a single map
        // for the page.
        webViewContainer.getWebView().registerHandler("info", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction callback) {
                // 返回的信息
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("version", BridgeManager.getVersion());
                map.put("platform", BridgeManager.getPlatform());
                map.put("appVersion", AppInfoHelper.getVersionName());
                map.put("deviceID",
                        com.selvania.analytics.sdk.util.DeviceInfo.getDeviceId(CommonWebViewActivity.this));

                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, map));
            }
        });

        // Reports the network type string from DeviceInfo unchanged.
        webViewContainer.getWebView().registerHandler("getNetworkType", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction callback) {
                String result = com.selvania.analytics.sdk.util.DeviceInfo.getNetworkType(CommonWebViewActivity.this);
                // 返回的信息
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", result);

                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, map));
            }
        });

        // An empty "text" gets no reply. Otherwise the page gets STATUS_OK once the permission
        // result arrives, whether or not it was granted. Only a granted CALL_PHONE starts a call
        // to "tel:" plus text; a refusal shows a toast, and an error in the permission stream
        // replies STATUS_UNKNOWN.
        webViewContainer.getWebView().registerHandler("makePhoneCall", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction callback) {
                final String text = data.optString("text");
                if(!TextUtils.isEmpty(text)) {
                    new RxPermissions(CommonWebViewActivity.this).requestEach(Manifest.permission.CALL_PHONE)
                            .subscribe(new CommonObserver<Permission>() {
                                @SuppressLint("MissingPermission")
                                @Override
                                public void onNext(Permission permission) {
                                    super.onNext(permission);
                                    callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                                    if(permission.granted) {
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + text));
                                        startActivity(intent);
                                    } else {
                                        ToastManager.show(getString(R.string.user_refuse_permission));
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_UNKNOWN, ResponseCodeConstants.FAILURE_MESSAGE));
                                }
                            });
                }
            }
        });

        // Builds a JPEG data URI from a screenshot, passing the toolbar's current height to
        // BitmapUtils. That height is 0 until the toolbar has been laid out.
        webViewContainer.getWebView().registerHandler("getSnapshot", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction callback) {
                String result = "data:image/jpeg;base64," + com.zenvevel.pandora.utils.BitmapUtils.bitmapToBase64(
                        BitmapUtils.takeScreenshot(CommonWebViewActivity.this,
                                CommonWebViewActivity.this.toolbar.getHeight()), 50);

                BaseResponse response = new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                Map<String, String> map = new HashMap<>();
                map.put("data", String.valueOf(result));
                response.setData(map);
                callback.onCallBack(response);
            }
        });

        // Replies STATUS_OK right after saveScreenshot returns and passes no result back.
        webViewContainer.getWebView().registerHandler("saveScreenToLocal", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                BitmapUtils.saveScreenshot(CommonWebViewActivity.this,
                        CommonWebViewActivity.this.toolbar.getHeight());
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
            }
        });

        // The token is added only when WebViewContainer.isNotWhitelisted rejects the current page
        // url as false. Otherwise the reply is still STATUS_OK but carries an empty map, so the
        // page has to check for the key.
        webViewContainer.getWebView().registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                Map<String, Object> response = new HashMap<>();
                if(!WebViewContainer.isNotWhitelisted(webViewContainer.getUrl())) {
                    response.put("token", String.valueOf(LoginManager.getInstance().getToken()));
                }
                callback.onCallBack(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, response));
            }
        });

        webViewContainer.getWebView().registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction callback) {
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                CommonWebViewActivity.this.toolbar.setTitle(data.optString("title"));
            }
        });

        // Each call replaces the navigation click listener; a tap calls the page's JS handler
        // named by "method", with no data. An unknown or missing "img" removes the icon.
        webViewContainer.getWebView().registerHandler("setLeftItem", new BridgeHandler() {
            @Override
            public void handleRequest(final JSONObject data, final CallBackFunction callback) {
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                if(ICON_BACK.equals(data.optString("img"))) {
                    CommonWebViewActivity.this.toolbar.setNavigationIcon(R.drawable.actionbar_icon_back);
                } else if(ICON_CLOSE.equals(data.optString("img"))) {
                    CommonWebViewActivity.this.toolbar.setNavigationIcon(R.drawable.actionbar_icon_close);
                } else if(ICON_SHARE.equals(data.optString("img"))) {
                    CommonWebViewActivity.this.toolbar.setNavigationIcon(R.drawable.actionbar_icon_share);
                } else {
                    CommonWebViewActivity.this.toolbar.setNavigationIcon(null);
                }
                CommonWebViewActivity.this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        webViewContainer.getWebView().callHandler(data.optString("method"), null);
                    }
                });
            }
        });

        // An "img" value takes priority over "text", and the stored value decides in
        // onCreateOptionsMenu whether a named icon or a text item shows. The toolbar listener
        // sends any menu item click to the page's "method" handler.
        webViewContainer.getWebView().registerHandler("setRightItem", new BridgeHandler() {
            @Override
            public void handleRequest(final JSONObject data, final CallBackFunction callback) {
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                rightItemText = data.optString("img");
                if(TextUtils.isEmpty(rightItemText)) {
                    rightItemText = data.optString("text");
                }
                // Triggers onCreateOptionsMenu so the new right item appears.
                invalidateOptionsMenu();
                CommonWebViewActivity.this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        webViewContainer.getWebView().callHandler(data.optString("method"), null);
                        return true;
                    }
                });
            }
        });

        webViewContainer.getWebView().registerHandler("closePage", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                // The reply is sent before finish() is called.
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                finish();
            }
        });

        // goNext, goBack and reload each reply OK first and then act on the web view's own history
        // or page.
        webViewContainer.getWebView().registerHandler("goNext", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                webViewContainer.getWebView().goForward();
            }
        });

        webViewContainer.getWebView().registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                webViewContainer.getWebView().goBack();
            }
        });

        webViewContainer.getWebView().registerHandler("reload", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                webViewContainer.getWebView().reload();
            }
        });

        webViewContainer.getWebView().registerHandler("showToast", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                Toast.makeText(CommonWebViewActivity.this, data.optString("text"),
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Passes "url" to whichever app handles ACTION_VIEW for it.
        webViewContainer.getWebView().registerHandler("openBrowser", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                if (data != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url")));
                    startActivity(intent);
                }
            }
        });

        webViewContainer.getWebView().registerHandler("copyToClipboard", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                // The clip label reuses the success message string. STATUS_UNKNOWN is returned
                // only when no clipboard service is available.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getResources().getString(R.string.success_clip_to_board),
                        data.optString("text"));
                if(clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(CommonWebViewActivity.this, R.string.success_clip_to_board,
                            Toast.LENGTH_SHORT).show();
                    callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                } else {
                    callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_UNKNOWN, ResponseCodeConstants.FAILURE_MESSAGE));
                }
            }
        });

        webViewContainer.getWebView().registerHandler("showLoading", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                loadingHelper.show();
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
            }
        });

        webViewContainer.getWebView().registerHandler("hideLoading", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction callback) {
                loadingHelper.dismiss();
                callback.onCallBack(new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="menu"><

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Chooses one of three menus in this order: the wallet menu (hasWalletMenu), the share
        // menu (shareMenuVisible), or the right-title menu with a single item shown. Only the last
        // branch uses super for its return value.
        boolean result;
        MenuInflater inflater = getMenuInflater();
        if (hasWalletMenu) {
            inflater.inflate(R.menu.wallet_right_menu, menu);
            // The wallet item's label is the current title, so addUrlMenuOnNavigationBar and
            // showMenuOnNavigationBar rename it.
            menu.findItem(R.id.wallet_right_menu_id).setTitle(title);
            result = true;
        } else if(shareMenuVisible) {
            inflater.inflate(R.menu.share, menu);
            result = true;
        } else {
            menu.clear();
            inflater.inflate(R.menu.right_title_menu, menu);
            hideShareMenuItems(menu);
            // After the icon items are hidden, the switch shows the one matching rightItemText.
            // For example, "setting" shows the setting icon, and "Help" shows the text item titled
            // "Help".
            switch (rightItemText) {
                case ICON_BACK:
                    menu.findItem(R.id.back).setVisible(true);
                    break;
                case ICON_CLOSE:
                    menu.findItem(R.id.close).setVisible(true);
                    break;
                case ICON_SETTING:
                    menu.findItem(R.id.setting).setVisible(true);
                    break;
                case ICON_SHARE:
                    menu.findItem(R.id.share).setVisible(true);
                    break;
                default:
                    menu.findItem(R.id.text).setVisible(true);
                    menu.findItem(R.id.text).setTitle(rightItemText);
                    break;
            }
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }

    /**
     * Hides the four icon items of right_title_menu and leaves the text item as inflated;
     * subclasses may override this.
     */
    protected void hideShareMenuItems(Menu menu) {
        menu.findItem(R.id.share).setVisible(false);
        menu.findItem(R.id.back).setVisible(false);
        menu.findItem(R.id.close).setVisible(false);
        menu.findItem(R.id.setting).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the wallet item, menuMode picks the target: NAVIGATION opens the balance route, and
        // URL opens another CommonWebViewActivity. Home hands back handling to the container and
        // returns its result.
        boolean result;
        if (item.getItemId() == R.id.wallet_right_menu_id) {
            switch (menuMode) {
                case MENU_MODE_NAVIGATION:
                    StatisticEvent.trackClick(R.string._event_my_wallet_click, "Detail");
                    OfoRouter.getInstance().route("balance").navigate();
                    break;
                case MENU_MODE_URL:
                    StatisticEvent.trackClick(R.string._click_event_red_packet_171, "RedDetail");
                    // Static.resolveUrl converts the stored url into the address to open. The new
                    // page gets no title, so it keeps its default.
                    startActivity(CommonWebViewActivity.createIntentWithTitle(CommonWebViewActivity.this,
                            Static.resolveUrl(url), null));
                    break;
            }
            result = true;
        } else if (item.getItemId() == android.R.id.home) {
            result = webViewContainer.handleBackPressed();
        } else if(item.getItemId() == R.id.share) {
            // shareManager is set only by shareConfig, so the share item opens nothing until the
            // page has configured it. The panel offers ShareHelper.DEFAULT_PLATFORMS and only logs
            // which platform started.
            if(shareManager != null) {
                shareManager.showSharePanel(shareManager.getTitle(), shareManager.getDesc(),
                        shareManager.getImgUrl(), shareManager.getShareUrl(), ShareHelper.DEFAULT_PLATFORMS,
                        CommonWebViewActivity.this, new ShareCallback() {
                            @Override
                            public void onStart(SharePlatform platform) {
                                super.onStart(platform);
                                if (platform == SharePlatform.WEIXIN) {
                                    EventLogger.logEvent("WeShare1", null);
                                } else if (platform == SharePlatform.WEIXIN_CIRCLE) {
                                    EventLogger.logEvent("WeShare2", null);
                                } else if (platform == SharePlatform.QQ) {
                                    EventLogger.logEvent("QQShare1", null);
                                } else if (platform == SharePlatform.QZONE) {
                                    EventLogger.logEvent("QQShare2", null);
                                }
                            }
                        });
            }
            result = super.onOptionsItemSelected(item);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    // </editor-fold>

    @Override
    protected void onDestroy() {
        AppInfoHelper.release(this);
        super.onDestroy();
    }

    // <editor-fold desc="utils"><
    int platformToType(SharePlatform platform){
        // Inverse of the share handler's numbering: WEIXIN is 0, WEIXIN_CIRCLE 1, QQ 2 and QZONE
        // 3. Any other platform, including null, gives -1.
        int type = -1;
        if (platform == SharePlatform.WEIXIN) {
            type = 0;
        } else if (platform == SharePlatform.WEIXIN_CIRCLE) {
            type = 1;
        } else if (platform == SharePlatform.QQ) {
            type = 2;
        } else if (platform == SharePlatform.QZONE) {
            type = 3;
        }
        return type;
    }
    // </editor-fold>

    private class WebJsInterface extends JsInterface {
        /**
         * Page scripts call these methods off the UI thread, so each change to menus, share state
         * or activities is posted with runOnUiThread.
         */
        public WebJsInterface(WebViewContainer container) {
            super(container);
        }

        @JavascriptInterface
        public void addUrlMenuOnNavigationBar(boolean hasEarning, String title, String url, boolean statistic) {
            // The fields are written before the menu is rebuilt, so onCreateOptionsMenu and a
            // later wallet click see the new title and url. hasEarning decides whether the wallet
            // menu shows at all.
            CommonWebViewActivity.this.menuMode = MENU_MODE_URL;
            CommonWebViewActivity.this.hasWalletMenu = hasEarning;
            CommonWebViewActivity.this.title = title;
            CommonWebViewActivity.this.url = url;
            CommonWebViewActivity.this.urlMenuFlag = statistic;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonWebViewActivity.this.invalidateOptionsMenu();
                }
            });
        }

        @JavascriptInterface
        public void showMenuOnNavigationBar(boolean easterEgg, String title, String menuItems, int index) {
            // Switches the wallet item to navigation mode, where a click opens the balance route;
            // the page's title becomes the item label.
            CommonWebViewActivity.this.menuMode = MENU_MODE_NAVIGATION;
            CommonWebViewActivity.this.hasWalletMenu = easterEgg;
            CommonWebViewActivity.this.title = title;
            CommonWebViewActivity.this.navMenuUrl = menuItems;
            CommonWebViewActivity.this.navMenuIndex = index;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonWebViewActivity.this.invalidateOptionsMenu();
                }
            });
        }

        /**
         * Stores the share content on the ShareHelper from getInstance and turns the share menu
         * on, which the share item then uses to open its panel.
         */
        @JavascriptInterface
        public void shareConfig(final String title, final String desc, final String imgUrl, final String shareUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareManager = ShareHelper.getInstance();
                    shareManager.setTitle(title);
                    shareManager.setDesc(desc);
                    shareManager.setImgUrl(imgUrl);
                    shareManager.setShareUrl(shareUrl);
                    shareMenuVisible = true;
                    invalidateOptionsMenu();//显示分享按钮
                }
            });
        }

        /**
         * Replaces this page with PostWithdrawActivity by starting the new screen and then
         * finishing this one.
         */
        @JavascriptInterface
        public void depositRefundSucc() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), PostWithdrawActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

        /**
         * Answers by calling the page's "geolocation" JS function with latitude, longitude,
         * accuracy, altitude and bearing, on the UI thread. The flag picks addCallbackOnce over
         * requestOnce, just as "immediately" does in the getLocation handler.
         */
        @Override
        @JavascriptInterface
        public void geolocation(boolean isLongTimeLocation) {
            PositioningHub.CallbackOnce callbackRefresh = new PositioningHub.CallbackOnce() {
                @Override
                public void onPosition(@NonNull final CommonPosition location) {
                    CommonWebViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonWebViewActivity.this.webViewContainer.callJsMethod("geolocation", location.getLatitude(),
                                    location.getLongitude(), location.getAccuracy(), location.getAltitude(),
                                    location.getBearing());
                        }
                    });
                }
            };
            if (isLongTimeLocation) {
                PositioningHub.getInstance().addCallbackOnce(callbackRefresh);
            } else {
                PositioningHub.getInstance().requestOnce(callbackRefresh);
            }
        }

        /**
         * Drops the share content and flag, so the next menu rebuild falls back to the wallet or
         * right-title menu and the share item no longer opens a panel.
         */
        @JavascriptInterface
        public void hideShare() {
            CommonWebViewActivity.this.shareMenuVisible = false;
            CommonWebViewActivity.this.shareManager = null;
            CommonWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonWebViewActivity.this.invalidateOptionsMenu();
                }
            });
        }
    }
}
