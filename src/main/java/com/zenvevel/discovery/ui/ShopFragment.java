/*
 * Hosts a web view that loads the deposit store page and gives that page native features through
 * named bridge handlers. onCreateView creates the web view and loading dialog, registers every
 * handler through initHandler, installs a JavascriptInterface object and only then loads the store
 * URL, which is chosen by the production and test-environment flags. Each handler reads a
 * JSONObject request and answers through a CallBackFunction with a BaseResponse code, message and
 * optional value map. The bestPay, unionPay and vendorPay handlers keep their callback in a field,
 * and onActivityResult answers it when the external payment screen returns. Pause, resume and
 * destroy are forwarded to the web view.
 */
package com.zenvevel.discovery.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.zenvevel.discovery.R;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.mobile.jsbridge.BaseResponse;
import com.zenvevel.mobile.jsbridge.BridgeHandler;
import com.zenvevel.mobile.jsbridge.BridgeManager;
import com.zenvevel.mobile.jsbridge.CallBackFunction;
import com.zenvevel.mobile.jsbridge.LoadingDialog;
import com.zenvevel.mobile.jsbridge.ResponseCodeConstants;
import com.zenvevel.pandora.BaseFragment;
import com.zenvevel.pandora.Injection;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.Callback;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.network.exception.NoPermissionException;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.permissions.RxPermissions;
import com.zenvevel.pandora.share.ShareListener;
import com.zenvevel.pandora.share.SocialShare;
import com.zenvevel.pandora.utils.AlipayAdapter;
import com.zenvevel.pandora.utils.BestPayAdapter;
import com.zenvevel.pandora.utils.KeyboardUtils;
import com.zenvevel.pandora.utils.LocateHelper;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.SMSHelper;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.UnionPayAdapter;
import com.zenvevel.pandora.utils.android.PhoneUtils;
import com.zenvevel.pandora.utils.android.TakeImage;
import com.zenvevel.pandora.widget.webview.JsNativeHandler;
import com.zenvevel.pandora.widget.webview.WebViewContainer;
import com.zenvevel.pandora.widget.webview.WebViewProxy;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.PageContainer;
import com.selvania.analytics.sdk.util.DeviceInfo;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.yalantis.ucrop.UCrop;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import so.ofo.labofo.adt.PreparePay;
import so.ofo.social.share.SharePlatform;

@Route(path = "/discover/tab-shop")
public class ShopFragment extends BaseFragment {
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_IMMERSIVE = "immersive";
    public static final String KEY_HIDE_APPBAR = "hide-appbar";
    public static final String KEY_LANDSCAPE = "landscape";
    private static final String MENU_BACK = "back";
    private static final String MENU_CLOSE = "close";
    private static final String MENU_SETTING = "setting";
    private static final String MENU_MORE = "more";
    private static final String MENU_SHARE = "share";
    private static final String EXTRA_COMMON_WEBVIEW_TITLE = "EXTRA_COMMON_WEBVIEW_TITLE";
    private static final String EXTRA_COMMON_WEBVIEW_URL = "EXTRA_COMMON_WEBVIEW_URL";
    /**
     * Values of the 'status' field in share responses: 1 when a sheet entry is tapped, then 2, 3
     * or 4 when the share succeeds, is cancelled or fails.
     */
    private static final int STATUS_CLICKED = 1;
    private static final int STATUS_SUCCESS = 2;
    private static final int STATUS_CANCEL = 3;
    private static final int STATUS_ERROR = 4;
    /**
     * Response codes sent by openAPP (600 for bad input or any exception, 603 when the app is
     * absent) and getContacts (1201 when permission is denied, 1202 for any other failure).
     */
    private static final int ERROR_CODE_UNKNOWN_ERROR_OPEN_APP = 600;
    private static final int ERROR_CODE_APP_NOT_INSTALLED = 603;
    private static final int ERROR_CODE_NO_CONTACTS_PERMISSION = 1201;
    private static final int ERROR_CODE_READ_CONTACTS_UNKNOWN_ERROR = 1202;
    /**
     * Values of the 'pay_result' extra in the unionPay result Intent; they are matched after
     * lowercasing.
     */
    private static final String KEY_UNIONPAY_RESULT = "pay_result";
    private static final String KEY_UNIONPAY_RESULT_SUCCESS = "success";
    private static final String KEY_UNIONPAY_RESULT_FAIL = "fail";
    private static final String KEY_UNIONPAY_RESULT_CANCEL = "cancel";

    /**
     * Request code that onActivityResult checks for unionPay results; the two result codes below
     * are sent to the page as the response codes for fail (11) and cancel (12).
     */
    private static final int REQUEST_CODE_FOR_UNIONTPAY = 10;
    private static final int RESULT_CODE_FOR_UNINOPAY_FAIL = 11;
    private static final int RESULT_CODE_FOR_UNIONPAY_CANCEL = 12;

    /**
     * bestPay result codes as delivered to onActivityResult; success is -1, the same value as
     * Activity.RESULT_OK, and cancel is 0, the same as Activity.RESULT_CANCELED.
     */
    private static final int REQUEST_CODE_FOR_BESTPAY = 1000;
    private static final int RESULT_CODE_FOR_BESTPAY_SUCCESS = -1;
    private static final int RESULT_CODE_FOR_BESTPAY_CANCEL = 0;
    private static final int RESULT_CODE_FOR_BESTPAY_FAIL = 1;
    private static final int RESULT_CODE_FOR_BESTPAY_ACCEPTED = 512;

    private static final int BALANCE_DETAIL_MENU = 0;
    private static final int REDPACKET_DETAIL_MENU = 1;
    /**
     * Created in onCreateView; every handler registration and every lifecycle override uses it, so
     * none of them may run before onCreateView.
     */
    protected WebViewProxy mWebViewPB;
    /**
     * Filled by router injection at the start of onCreateView from the arguments Bundle.
     */
    @Autowired(name = KEY_TITLE) protected String mTitle;
    @Autowired(name = KEY_URL) protected String mUrl;
    @Autowired(name = KEY_IMMERSIVE) protected boolean immersive;
    @Autowired(name = KEY_HIDE_APPBAR) protected boolean hideAppbar;
    @Autowired(name = KEY_LANDSCAPE) protected boolean landscape;

    protected boolean mAllowShare;

    private String mMenuSelectImg = "";
    private int mCurrentPageIndex;
    private boolean mIsNeedShow;
    /**
     * Created once in onCreateView and shared by the showLoading, hideLoading and
     * getDetailLocation handlers.
     */
    protected LoadingDialog mLoadingDialog;
    protected SocialShare mSocialShare;
    /**
     * Callbacks kept while an external payment screen is open, answered later in onActivityResult.
     * Each new request overwrites the stored callback, so only the latest pending request gets a
     * reply; vendorPay and unionPay share mUnionPayFunction.
     */
    private CallBackFunction mUnionPayFunction, mBestPayFunction;
    private ImageView mShareTv;
    /**
     * Production builds outside the test environment use shopUrl for both loading and sharing;
     * every other combination uses shopUrlTest.
     */
    private String shopUrl = "https://store.example/depositStore/refund_mall/index.html#/";
    private String shopUrlTest = "https://store.example/depositStore/test/refund_mall/index.html#/";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: the web view must exist before initHandler calls registerHandler on it,
     * and the handlers and JS interface are in place before startLoadRequest begins loading the
     * page.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Runs first so the @Autowired fields are set before any later step.
        OfoRouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        // Changes the hosting activity's window background, not just this fragment's view.
        getActivity().getWindow().getDecorView().setBackgroundResource(com.zenvevel.pandora.R.color.ofo_white);
        // The proxy comes from Injection.createWebView; its View is placed into container_web
        // below.
        mWebViewPB = Injection.createWebView(getActivity());
        FrameLayout containerWeb = (FrameLayout) view.findViewById(R.id.container_web);
        mShareTv = (ImageView) view.findViewById(R.id.share_tv);
        containerWeb.addView(mWebViewPB.getView());
        // One dialog is reused for every showLoading call instead of a new one per request.
        mLoadingDialog = new LoadingDialog(getActivity()).useLoadingMessage();
        initHandler();
        mWebViewPB.setJsInterface(new JsObject(mWebViewPB));
        startLoadRequest();
        mShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDeposit();
            }

            private void shareDeposit() {
                // A fixed platform list and share type 0 are passed to the share sheet.
                int[] types = {0, 1};
                String shareurl ="";
                // Same environment test as startLoadRequest, so the link shared matches the page
                // that was loaded.
                if(PandoraModule.getOfoConfigModule().isProduction() && !PandoraModule.getOfoConfigModule().isTestEnv()){
                    shareurl = shopUrl;
                }else{
                    shareurl = shopUrlTest;
                }
                // Title, description, image and link are fixed here, not read from the page; the
                // listener overrides only call super, so the outcome of this share is not reported
                // to the page.
                SocialShare.create().showShareSheet("点我兑换押金！","199押金=300元现金，享永久免押骑行~","https://store.example/depositStore/deposit.png",shareurl, 0, types, ShopFragment.this.getActivity(), new ShareListener() {
                    @Override
                    public void onStart(@NonNull SharePlatform platform) {
                        super.onStart(platform);
                    }

                    @Override
                    public void onComplete(@NonNull SharePlatform platform) {
                        super.onComplete(platform);
                    }

                    @Override
                    public void onError(@NonNull SharePlatform platform, Throwable e) {
                        super.onError(platform, e);
                    }

                    @Override
                    public void onCancel(@NonNull SharePlatform platform) {
                        super.onCancel(platform);
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @VisibleForTesting
    public WebViewProxy getWebViewProxy() {
        return mWebViewPB;
    }

    /**
     * Example: production with the test environment on fails the second check and loads
     * shopUrlTest; only production with the test environment off loads shopUrl.
     */
    protected void startLoadRequest() {
        mWebViewPB.loadUrl(PandoraModule.getOfoConfigModule().isProduction() && !PandoraModule.getOfoConfigModule().isTestEnv() ? shopUrl : shopUrlTest);

    }

    /**
     * Registers 'share', which shares straight to one platform without a sheet. Missing string
     * fields become empty strings through optString and missing numbers become 0 through optInt.
     */
    private void initHandlerForShare() {
        mWebViewPB.registerHandler("share", new BridgeHandler() {

            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                String title = data.optString("title");
                String body = data.optString("desc");
                String thumbnailUrl = data.optString("imgURL");
                String webpageUrl = data.optString("shareURL");
                int shareType = data.optInt("shareType");
                // Final so the listener callbacks can send the page's own type value back
                // unchanged.
                final int type = data.optInt("type");


                SharePlatform sharePlatform = null;
                // An absent type reads as 0 and gives WEIXIN. Any value outside 0..3 falls back to
                // WEIXIN too, yet the callbacks echo the raw value, so type 7 shares to WEIXIN and
                // reports type 7.
                switch (type) {
                    case 0:
                        sharePlatform = SharePlatform.WEIXIN;
                        break;
                    case 1:
                        sharePlatform = SharePlatform.WEIXIN_CIRCLE;
                        break;
                    case 2:
                        sharePlatform = SharePlatform.QQ;
                        break;
                    case 3:
                        sharePlatform = SharePlatform.QZONE;
                        break;
                    default:
                        sharePlatform = SharePlatform.WEIXIN;
                }
                SocialShare.create().share(sharePlatform, title, body, thumbnailUrl, webpageUrl, shareType, getActivity(), new ShareListener() {
                    // Success answers STATUS_OK with status 2; error and cancel both answer
                    // CODE_1001 and differ only in status 4 or 3. No reply is sent until the share
                    // ends, since onStart is not overridden here.
                    @Override
                    public void onComplete(@NonNull SharePlatform platform) {
                        super.onComplete(platform);
                        Map<String, Object> value = new HashMap<>();
                        value.put("status", STATUS_SUCCESS);
                        value.put("type", type);
                        BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, value);
                        function.onResponse(response);
                    }

                    @Override
                    public void onError(@NonNull SharePlatform platform, Throwable e) {
                        super.onError(platform, e);
                        Map<String, Object> value = new HashMap<>();
                        value.put("status", STATUS_ERROR);
                        value.put("type", type);
                        BaseResponse response = new BaseResponse<>(ResponseCodeConstants.CODE_1001, ResponseCodeConstants.FAILURE_MESSAGE, value);
                        function.onResponse(response);
                    }

                    @Override
                    public void onCancel(@NonNull SharePlatform platform) {
                        super.onCancel(platform);
                        Map<String, Object> value = new HashMap<>();
                        value.put("status", STATUS_CANCEL);
                        value.put("type", type);
                        BaseResponse response = new BaseResponse<>(ResponseCodeConstants.CODE_1001, ResponseCodeConstants.FAILURE_MESSAGE, value);
                        function.onResponse(response);
                    }
                });
            }
        });
    }

    /**
     * Registers 'shareWXMiniApp', which works like 'share' for a mini program; its fields are
     * webPageUrl, thumb, path and userName, and its responses carry a status but no type.
     */
    private void initHandlerForShareWXMiniApp() {
        mWebViewPB.registerHandler("shareWXMiniApp", new BridgeHandler() {

            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {

                String title = data.optString("title");
                String description = data.optString("desc");
                String url = data.optString("webPageUrl");
                String imageUrl = data.optString("thumb");
                String path = data.optString("path");
                String username = data.optString("userName");


                // The argument order here is path, username, imageUrl, url, which differs from the
                // order in which the fields were read above.
                SocialShare.create().shareMiniProgram(title, description, path, username, imageUrl, url, getActivity(),new ShareListener(){
                    @Override
                    public void onComplete(@NonNull SharePlatform platform) {
                        super.onComplete(platform);
                        Map<String, Object> value = new HashMap<>();
                        value.put("status", STATUS_SUCCESS);
                        BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, value);
                        function.onResponse(response);
                    }

                    @Override
                    public void onError(@NonNull SharePlatform platform, Throwable e) {
                        super.onError(platform, e);
                        Map<String, Object> value = new HashMap<>();
                        value.put("status", STATUS_ERROR);
                        BaseResponse response = new BaseResponse<>(ResponseCodeConstants.CODE_1001, ResponseCodeConstants.FAILURE_MESSAGE, value);
                        function.onResponse(response);
                    }

                    @Override
                    public void onCancel(@NonNull SharePlatform platform) {
                        super.onCancel(platform);
                        Map<String, Object> value = new HashMap<>();
                        value.put("status", STATUS_CANCEL);
                        BaseResponse response = new BaseResponse<>(ResponseCodeConstants.CODE_1001, ResponseCodeConstants.FAILURE_MESSAGE, value);
                        function.onResponse(response);
                    }
                });

            }
        });
    }

    /**
     * Registers 'showSharePanel', which shows the share sheet with the platforms the page lists.
     */
    private void initHandlerForShowSharePanel() {
        mWebViewPB.registerHandler("showSharePanel", new BridgeHandler() {

            @Override
            public void handleRequest(JSONObject data, final CallBackFunction function) {
                // The first reply is sent before the sheet appears, and the listener may reply
                // again for each sheet event, so one request can get several responses: STATUS_OK
                // at once, then status 1 on tap and 2, 3 or 4 at the end.
                function.onResponse(new BaseResponse<>(
                        ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                String title = data.optString("title");
                String body = data.optString("desc");
                String thumbnailUrl = data.optString("imgURL");
                String webpageUrl = data.optString("shareURL");
                int shareType = data.optInt("shareType");

                // optJSONArray returns null for a missing or non-array 'types', which becomes an
                // empty array and so a zero-length types list.
                JSONArray typesJson = data.optJSONArray("types");
                if (typesJson == null) {
                    typesJson = new JSONArray();
                }
                int[] types = new int[typesJson.length()];
                // Entries that are not numbers become 0 through optInt, so ["a", 1] gives {0, 1}.
                for(int i=0; i<typesJson.length(); i++){
                    types[i] = typesJson.optInt(i);
                }
                SocialShare.create().showShareSheet(title, body, thumbnailUrl, webpageUrl, shareType, types, ShopFragment.this.getActivity(),new ShareListener(){
                    @Override
                    public void onStart(@NonNull SharePlatform platform) {
                        super.onStart(platform);
                        Map<String, Object> value = new HashMap<>();
                        value.put("status", STATUS_CLICKED);
                        // The reported type comes from the platform actually chosen, through
                        // formatShareType, and is -1 for a platform outside the four it knows.
                        value.put("type", formatShareType(platform));
                        BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, value);
                        function.onResponse(response);
                    }

                    @Override
                    public void onComplete(@NonNull SharePlatform platform) {
                        super.onComplete(platform);
                        Map<String, Object> value = new HashMap<>();
                        value.put("status", STATUS_SUCCESS);
                        value.put("type", formatShareType(platform));
                        BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, value);
                        function.onResponse(response);
                    }

                    @Override
                    public void onError(@NonNull SharePlatform platform, Throwable e) {
                        super.onError(platform, e);
                        Map<String, Object> value = new HashMap<>();
                        value.put("status", STATUS_ERROR);
                        value.put("type", formatShareType(platform));
                        BaseResponse response = new BaseResponse<>(ResponseCodeConstants.CODE_1001, ResponseCodeConstants.FAILURE_MESSAGE, value);
                        function.onResponse(response);
                    }

                    @Override
                    public void onCancel(@NonNull SharePlatform platform) {
                        super.onCancel(platform);
                        Map<String, Object> value = new HashMap<>();
                        value.put("status", STATUS_CANCEL);
                        value.put("type", formatShareType(platform));
                        BaseResponse response = new BaseResponse<>(ResponseCodeConstants.CODE_1001, ResponseCodeConstants.FAILURE_MESSAGE, value);
                        function.onResponse(response);
                    }
                });
            }
        });
    }

    /**
     * Registers 'router', which opens an app page for a URI. An empty or missing url, or a URI the
     * router cannot resolve, answers STATUS_ERROR and opens nothing.
     */
    private void initHandlerForRouter() {
        mWebViewPB.registerHandler("router", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                String url = data.optString("url");
                if(!TextUtils.isEmpty(url)) {
                    PageContainer container = OfoRouter.getInstance().routeUri(Uri.parse(url));
                    if(container == null) {
                        BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_ERROR, ResponseCodeConstants.FAILURE_MESSAGE);
                        function.onResponse(response);
                    } else {
                        // STATUS_OK goes out before the login check, so the page is told success
                        // even when a logged-out user is sent to login and the target page is not
                        // opened.
                        BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                        function.onResponse(response);
                        if(!PandoraModule.getLoginModule().isLoggedIn()) {
                            PandoraModule.getLoginModule().login();
                        } else {
                            container.navigate();
                        }
                    }
                } else {
                    BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_ERROR, ResponseCodeConstants.FAILURE_MESSAGE);
                    function.onResponse(response);
                }
            }
        });

    }

    /**
     * Registers 'goPushSetting' and 'getPushStatus'.
     */
    private void initHandlerForPush() {
        mWebViewPB.registerHandler("goPushSetting", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                function.onResponse(response);
                // The reply is sent first, then the route named "setting" is opened.
                OfoRouter.getInstance().route("setting").navigate();
            }
        });
        mWebViewPB.registerHandler("getPushStatus", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                Map<String, Object> value = new HashMap<>();
                // Reads the stored getuiSwitch preference, defaulting to true when it was never
                // written.
                value.put("isOpen", PreferencesManager.getInstance().getBoolean("getuiSwitch", true));
                response.setValue(value);
                function.onResponse(response);

            }
        });
    }

    /**
     * Payment handlers come in two styles: wxPay and aliPay pass a Runnable that replies STATUS_OK
     * when the payment code runs it, while bestPay, unionPay and vendorPay keep the callback and
     * finish in onActivityResult.
     */
    private void initHandlerForPay(){
        mWebViewPB.registerHandler("wxPay", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                Gson gson = new Gson();
                // payInfo holds a JSON string; Gson returns null for an empty string and throws on
                // malformed JSON.
                PreparePay preparePay = gson.fromJson(data.optString("payInfo"), PreparePay.class);
                // Only a success Runnable is given, so no failure reply is built in this handler.
                PandoraModule.getLoginModule().pay(preparePay, getRunnable(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, function));
            }
        });
        mWebViewPB.registerHandler("aliPay", new BridgeHandler() {

            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                PandoraModule.getOfoConfigModule().payAlipay(ShopFragment.this.getActivity(), data.optString("payInfo"), getRunnable(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, function));
            }
        });
        mWebViewPB.registerHandler("bestPay", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) throws JSONException {
                // Stored before the payment starts, so onActivityResult has a callback to answer
                // when the bestPay result arrives.
                mBestPayFunction = function;
                BestPayAdapter.pay(ShopFragment.this.getActivity(), data.optString("payInfo"));
            }
        });
        mWebViewPB.registerHandler("unionPay", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) throws JSONException {
                // Stored before the payment starts; a later unionPay or vendorPay request replaces
                // it.
                mUnionPayFunction = function;
                UnionPayAdapter.startPay(ShopFragment.this.getActivity(), data.optString("payInfo"));
            }
        });
        mWebViewPB.registerHandler("checkVendorPay", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) throws JSONException {
                // Both outcomes answer the page: onResult sends STATUS_OK with payInfo as the
                // value whatever the status, and onError sends CODE_1001 with text such as
                // "errorCode:E1; errorDesc:busy".
                UPQuerySEPayInfoCallback callback = new UPQuerySEPayInfoCallback() {

                    @Override
                    public void onResult(String seName, String payInfo, int status, Bundle bundle) {
                        function.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, payInfo));
                    }

                    @Override
                    public void onError(String seName, String payInfo, String errorCode, String errorDesc) {
                        function.onResponse(new BaseResponse<>(ResponseCodeConstants.CODE_1001, ResponseCodeConstants.SUCCESS_MESSAGE, "errorCode:" + errorCode + "; errorDesc:" + errorDesc));
                    }
                };
                UnionPayAdapter.querySEPayInfo(ShopFragment.this.getActivity(), callback);
            }
        });

        mWebViewPB.registerHandler("vendorPay", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) throws JSONException {
                // Uses the same field as unionPay, so a pending unionPay callback is replaced by
                // this one.
                mUnionPayFunction = function;

                UnionPayAdapter.startSEPay(ShopFragment.this.getActivity(), data.optString("payInfo"), data.optString("seType"));
            }
        });
    }

    /**
     * Wraps one response in a Runnable so it can be handed to payment code or posted with
     * runOnUiThread; code and message are fixed when it is built, and the callback must be
     * non-null when it runs.
     */
    private Runnable getRunnable(final int code, final String message, final CallBackFunction function) {
        return new Runnable() {
            @Override
            public void run() {
                function.onResponse(new BaseResponse<>(code, message));
            }
        };
    }

    /**
     * Registers 'getLocation', which replies with lat and lng once a position arrives; no reply is
     * sent if no position is ever delivered.
     */
    private void initHandlerForLocation() {
        mWebViewPB.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction function) {
                PositioningHub.CallbackOnce callback = new PositioningHub.CallbackOnce() {
                    @Override
                    public void onPosition(@NonNull final CommonPosition position) {
                        // Posting through the web view's View runs the reply on that view's UI
                        // thread, whatever thread delivers the position.
                        mWebViewPB.getView().post(new Runnable() {
                            @Override
                            public void run() {
                                BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                                Map<String, Object> value = new HashMap<>();
                                // Coordinates are sent as strings, so 31.2 becomes "31.2" rather
                                // than a JSON number.
                                value.put("lat", String.valueOf(position.getLatitude()));
                                value.put("lng", String.valueOf(position.getLongitude()));
                                response.setValue(value);
                                function.onResponse(response);
                            }
                        });


                    }
                };
                // immediately=true asks PositioningHub for a fresh fix with requestOnce; otherwise
                // the callback is queued with addCallbackOnce. A missing flag reads as false.
                boolean force = data.optBoolean("immediately");
                if (force) {
                    PositioningHub.getInstance().requestOnce(callback);
                } else {
                    PositioningHub.getInstance().addCallbackOnce(callback);
                }
            }
        });
    }

    /**
     * Registers 'pickImage' and 'photoCrop'; each request builds its own TakeImage, whose result
     * listener replies with a JPEG data URI under 'data'.
     */
    private void initHandlerForImage() {
        mWebViewPB.registerHandler("pickImage", new BridgeHandler() {

            @Override
            public void handleRequest(JSONObject data, final CallBackFunction function) {
                final TakeImage takeImage = new TakeImage(getActivity());
                takeImage.setActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        // The result goes to TakeImage first so that compressPickedImage can read
                        // the chosen image.
                        takeImage.onActivityResult(requestCode, resultCode, data, null);

                        ByteArrayOutputStream baos = takeImage.compressPickedImage();
                        // When compressPickedImage returns null, no reply is sent at all.
                        if (baos != null) {
                            // NO_WRAP keeps the base64 text on one line, so the data URI contains
                            // no line breaks.
                            String base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                            String img = "data:image/jpeg;base64," + base64;
                            BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                            Map<String, Object> value = new HashMap<>();
                            value.put("data", String.valueOf(img));
                            response.setValue(value);
                            function.onResponse(response);
                        }
                        return true;
                    }
                });
                // source defaults to 0 when the page leaves it out.
                takeImage.showImageSourceSheetFiltered(data.optInt("source", 0), false);
            }
        });
        mWebViewPB.registerHandler("photoCrop", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction function) {
                final TakeImage takeImage = new TakeImage(getActivity());
                takeImage.setActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        takeImage.onActivityResult(requestCode, resultCode, data, null);
                        // Only a RESULT_OK crop result is answered; other request codes or result
                        // codes still reach TakeImage but send nothing to the page.
                        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                            ByteArrayOutputStream baos = takeImage.compressPickedImage();
                            if (baos != null) {
                                String base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                                String img = "data:image/jpeg;base64," + base64;
                                BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                                Map<String, Object> value = new HashMap<>();
                                value.put("data", String.valueOf(img));
                                response.setValue(value);
                                function.onResponse(response);
                            }
                        }
                        return true;
                    }
                });
                // aspectRatio defaults to 1.0, a square crop, and source to 0 when absent.
                takeImage.showImageSourceSheetWithRatio(data.optInt("source", 0), true, data.optDouble("aspectRatio", 1.0));
            }
        });
    }

    /**
     * Registers 'goNext' and 'goBack'; each replies STATUS_OK before moving, and the reply does
     * not depend on whether the move happens.
     */
    private void initHandlerForPageItem() {
        mWebViewPB.registerHandler("goNext", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                function.onResponse(new BaseResponse<>(
                        ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                mWebViewPB.goForward();
            }
        });

        mWebViewPB.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                function.onResponse(new BaseResponse<>(
                        ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                mWebViewPB.goBack();

            }
        });
    }

    /**
     * Registers 'reload', 'showLoading' and 'hideLoading'.
     */
    private void initHandlerForLoad() {
        mWebViewPB.registerHandler("reload", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                // The reply is sent before reload so it reaches the page that asked for it.
                function.onResponse(new BaseResponse<>(
                        ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                mWebViewPB.reload();
            }
        });
        mWebViewPB.registerHandler("showLoading", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                // The dialog is shown before the reply, so it is already visible when the page's
                // callback runs.
                mLoadingDialog.show();
                function.onResponse(new BaseResponse<>(
                        ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
            }
        });
        mWebViewPB.registerHandler("hideLoading", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                mLoadingDialog.dismiss();
                function.onResponse(new BaseResponse<>(
                        ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
            }
        });
    }

    /**
     * Registers 'info', which reports a fixed bridge version literal, the bridge platform, the app
     * version from config and a device UUID.
     */
    private void initHandlerForInfo() {
        mWebViewPB.registerHandler("info", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                Map<String, Object> value = new HashMap<>();
                value.put("version", "1.2.1");
                value.put("platform", BridgeManager.getPlatform());
                value.put("appVersion", PandoraModule.getOfoConfigModule().getAppVersion());
                value.put("deviceID", DeviceInfo.getUuid(ShopFragment.this.getActivity()));
                function.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, value));
            }
        });
    }

    /**
     * Registers 'getNetworkType' and 'makePhoneCall'.
     */
    private void initHandlerForEnv() {
        mWebViewPB.registerHandler("getNetworkType", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                String network = DeviceInfo.getNetworkType(ShopFragment.this.getActivity());
                Map<String, Object> value = new HashMap<>();
                value.put("type", network);
                function.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, value));
            }
        });
        mWebViewPB.registerHandler("makePhoneCall", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction function) {
                String phone = data.optString("text");
                // An empty or missing text sends no reply at all; otherwise "tel:" is prefixed, so
                // "12345" becomes "tel:12345".
                if (!TextUtils.isEmpty(phone)) {
                    // Success replies STATUS_OK; an error first shows a tip through showErrorTip
                    // and then replies STATUS_ERROR.
                    PhoneUtils.makeCall(ShopFragment.this.getActivity(), "tel:" + phone).subscribe(new CommonSingleObserver<Boolean>() {
                        @Override
                        public void onSuccess(Boolean value) {
                            super.onSuccess(value);
                            BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                            function.onResponse(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            showErrorTip(e);
                            BaseResponse response = new BaseResponse<>(ResponseCodeConstants.STATUS_ERROR, ResponseCodeConstants.FAILURE_MESSAGE);
                            function.onResponse(response);
                        }
                    });
                }
            }
        });
    }

    /**
     * Registers 'getToken', 'showToast', 'openBrowser', 'openAPP', 'jumpWXMiniProgram' and
     * 'copyToClipboard'.
     */
    private void initHandlerForSysTools() {
        mWebViewPB.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                Map<String, Object> value = new HashMap<>();
                // The token is added only when WebViewContainer.isUntrustedUrl does not flag the
                // current page URL; otherwise the page still gets STATUS_OK but with an empty
                // value map.
                if (!WebViewContainer.isUntrustedUrl(mWebViewPB.getUrl())) {
                    value.put("token", String.valueOf(PandoraModule.getLoginModule().getToken()));
                }
                function.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, value));
            }
        });
        mWebViewPB.registerHandler("showToast", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                // Replies first, then shows the page's text as a toast; a missing text shows an
                // empty toast.
                function.onResponse(new BaseResponse<>(
                        ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                ToastManager.show(data.optString("text"));

            }
        });
        mWebViewPB.registerHandler("openBrowser", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                // The reply goes out before the intent is started, so the page gets STATUS_OK
                // whatever happens next.
                function.onResponse(new BaseResponse<>(
                        ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                if (data != null) {
                    // Any app that handles ACTION_VIEW for this URI may open it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url")));
                    ShopFragment.this.startActivity(intent);
                }

            }
        });
        mWebViewPB.registerHandler("openAPP", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                // Null data replies 600, a missing app replies 603, and a launched intent replies
                // STATUS_OK; any exception, such as no activity handling the URI, replies 600 with
                // the exception's message.
                try {
                    if (data == null) {
                        function.onResponse(new BaseResponse<>(
                                ERROR_CODE_UNKNOWN_ERROR_OPEN_APP, getString(com.zenvevel.pandora.R.string.pandora_param_pass_error)));
                    } else {
                        String packageName = data.optString("bundleid");
                        // isInstalledApp returns true for an empty bundleid, so such a request
                        // goes straight to launching the url.
                        if(!isInstalledApp(packageName)) {
                            function.onResponse(new BaseResponse<>(
                                    ERROR_CODE_APP_NOT_INSTALLED, getString(com.zenvevel.pandora.R.string.pandora_app_uninstalled)));
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url")));
                            ShopFragment.this.startActivity(intent);
                            function.onResponse(new BaseResponse<>(
                                    ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                        }
                    }
                } catch (Exception e) {
                    function.onResponse(new BaseResponse<>(
                            ERROR_CODE_UNKNOWN_ERROR_OPEN_APP, e.getMessage()));
                }
            }
        });
        mWebViewPB.registerHandler("jumpWXMiniProgram", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                // A reply is sent only when jumpMiniProgram throws; on the normal path the page
                // receives no reply.
                try {
                    String username = data.optString("userName");
                    String path = data.optString("path");
                    PandoraModule.getAppInfoModule().jumpMiniProgram(username, path);
                } catch (Exception e) {
                    function.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_ERROR, ResponseCodeConstants.FAILURE_MESSAGE));
                }
            }
        });
        mWebViewPB.registerHandler("copyToClipboard", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                // When the fragment has no activity, nothing is copied and no reply is sent.
                Activity activity = ShopFragment.this.getActivity();
                if (activity != null) {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label is the same success string used for the toast; the text is
                    // the page's 'text', empty when absent.
                    ClipData clipData = ClipData.newPlainText(ShopFragment.this.getResources().getString(com.zenvevel.pandora.R.string.success_clip_to_board), data.optString("text"));
                    if (cm != null) {
                        cm.setPrimaryClip(clipData);
                        // isShowTips defaults to true, so the toast appears unless the page passes
                        // false.
                        boolean isToast = data.optBoolean("isShowTips", true);
                        if (isToast){
                            ToastManager.show(com.zenvevel.pandora.R.string.success_clip_to_board);
                        }
                        function.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                    } else {
                        function.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_ERROR, ResponseCodeConstants.FAILURE_MESSAGE));
                    }
                }
            }
        });
    }

    /**
     * 判断是否安装应用
     */
    private boolean isInstalledApp(String packageName) {
        // Returns true when packageName is empty or the fragment has no activity, so callers treat
        // both as installed; otherwise PackageManager decides, and NameNotFoundException means not
        // installed.
        if(!TextUtils.isEmpty(packageName)) {
            Activity activity = ShopFragment.this.getActivity();
            if(activity != null) {
                try {
                    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
                    return packageInfo != null;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Needs mWebViewPB set, because each helper calls registerHandler on it; mLoadingDialog is
     * read only later, when the page calls a handler.
     */
    protected void initHandler() {
        initHandlerForLocation();
        initHandlerForShare();
        initHandlerForShowSharePanel();
        initHandlerForShareWXMiniApp();
        initHandlerForRouter();
        initHandlerForPush();
        initHandlerForPay();
        initHandlerForImage();
        initHandlerForPageItem();
        initHandlerForLoad();
        initHandlerForInfo();
        initHandlerForEnv();
        initHandlerForSysTools();
        initHideLoading();
        initGetDetailLocation();
        initGetContacts();
        initHandlerForLocation();
    }

    /**
     * 隐藏加载
     */
    private void initHideLoading() {
        // Same handler name and behaviour as the 'hideLoading' registered in initHandlerForLoad.
        mWebViewPB.registerHandler("hideLoading", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, CallBackFunction function) {
                mLoadingDialog.dismiss();
                function.onResponse(new BaseResponse<>(
                        ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
            }
        });
    }

    /**
     * 获取位置信息
     */
    private void initGetDetailLocation() {
        // Works like 'getLocation' but sends the whole position as one JSON string from
        // LocateHelper.toJson under 'location'.
        mWebViewPB.registerHandler("getDetailLocation", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction function) {
                // Dismisses the shared loading dialog before waiting for a fix.
                mLoadingDialog.dismiss();
                boolean force = data.optBoolean("immediately");
                PositioningHub.CallbackOnce callback = new PositioningHub.CallbackOnce() {
                    @Override
                    public void onPosition(@NonNull final CommonPosition position) {
                        mWebViewPB.getView().post(new Runnable() {
                            @Override
                            public void run() {
                                String location = LocateHelper.toJson(position);
                                BaseResponse response = new BaseResponse<>(
                                        ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);

                                Map<String, Object> value = new HashMap<>();
                                value.put("location", location);
                                response.setValue(value);
                                function.onResponse(response);
                            }
                        });
                    }
                };
                // immediately=true requests a fresh fix; otherwise the callback waits for the next
                // position PositioningHub delivers.
                if (force) {
                    PositioningHub.getInstance().requestOnce(callback);
                } else {
                    PositioningHub.getInstance().addCallbackOnce(callback);
                }
            }
        });
    }

    /**
     * 获取联系人列表
     */
    private void initGetContacts() {
        // Requests READ_CONTACTS, reads the contacts on an io thread, turns them into a JSON
        // string with Gson and replies on the main thread under 'contacts'.
        mWebViewPB.registerHandler("getContacts", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject data, final CallBackFunction function) {
                final RxPermissions rxPermissions = new RxPermissions(ShopFragment.this.getActivity());
                // single(true) takes the one permission result and falls back to true if the
                // stream completes without a value.
                rxPermissions.request(Manifest.permission.READ_CONTACTS)
                        .single(true)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<Boolean, List<SMSHelper.ContactBean>>() {
                            @Override
                            public List<SMSHelper.ContactBean> apply(Boolean isGranted) throws Exception {
                                // A denial throws NoPermissionException so that onError can reply
                                // 1201 instead of 1202.
                                if (isGranted) {
                                    return SMSHelper.getContacts(PandoraModule.getContext());
                                } else {
                                    throw new NoPermissionException();
                                }
                            }

                        }).map(new Function<List<SMSHelper.ContactBean>, String>() {
                    @Override
                    public String apply(List<SMSHelper.ContactBean> beans) throws Exception {
                        Gson gson = new Gson();
                        // The contacts go to the page as a JSON string inside the value map, not
                        // as a nested array.
                        return gson.toJson(beans);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSingleObserver<String>() {
                            @Override
                            public void onSuccess(String value) {
                                super.onSuccess(value);
                                BaseResponse response = new BaseResponse<>(
                                        ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
                                Map<String, Object> map = new HashMap<>();
                                map.put("contacts", value);
                                response.setValue(map);
                                function.onResponse(response);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // RxJava can wrap errors in a CompositeException; the first inner
                                // error is checked, so a wrapped NoPermissionException still maps
                                // to 1201.
                                if (e instanceof CompositeException) {
                                    CompositeException composite = (CompositeException) e;
                                    List<Throwable> exceptionList = composite.getExceptions();
                                    if (exceptionList != null && exceptionList.size() > 0) {
                                        e = exceptionList.get(0);
                                    }
                                }
                                if (e instanceof NoPermissionException) {
                                    function.onResponse(new BaseResponse<>(
                                            ERROR_CODE_NO_CONTACTS_PERMISSION, "have no permission for read contacts"));
                                } else {
                                    function.onResponse(new BaseResponse<>(
                                            ERROR_CODE_READ_CONTACTS_UNKNOWN_ERROR, "unknown error for read contacts"));
                                }
                            }
                        });
            }
        });
    }

    /**
     * Hides the share, back, close and setting items; the menu must contain all four ids, since
     * findItem returns null for a missing one and this would then throw.
     */
    protected void resetMenu(final Menu menu) {
        menu.findItem(com.zenvevel.pandora.R.id.share).setVisible(false);
        menu.findItem(com.zenvevel.pandora.R.id.back).setVisible(false);
        menu.findItem(com.zenvevel.pandora.R.id.close).setVisible(false);
        menu.findItem(com.zenvevel.pandora.R.id.setting).setVisible(false);
    }

    /**
     * Reverse of the switch in the 'share' handler: WEIXIN 0, WEIXIN_CIRCLE 1, QQ 2, QZONE 3, and
     * -1 for any other platform.
     */
    int formatShareType(SharePlatform platform) {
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

    @Override
    public void onDestroy() {
        // The activity is read before super.onDestroy and the web view is destroyed first; the
        // keyboard is hidden only when an activity was attached.
        FragmentActivity activity = getActivity();
        mWebViewPB.destroy();
        super.onDestroy();

        if(activity != null) {
            KeyboardUtils.hideKeyboard(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the web view after super, the reverse of onPause, which pauses it before super.
        mWebViewPB.resume();
    }

    @Override
    public void onPause() {
        mWebViewPB.pause();
        super.onPause();
    }


    private class JsObject extends JsNativeHandler {

        public JsObject(WebViewProxy webView) {
            super(webView);
        }

        @Override
        @JavascriptInterface
        public void geolocation(boolean forceUpdate) {
            // JavascriptInterface methods are called off the UI thread, so the callback moves to
            // the UI thread before callJs; if the fragment has lost its activity, the position is
            // dropped.
            PositioningHub.CallbackOnce callback = new PositioningHub.CallbackOnce() {
                @Override
                public void onPosition(@NonNull final CommonPosition position) {
                    final Activity activity = ShopFragment.this.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Passes latitude, longitude, accuracy, altitude and speed, in
                                // that order, to the page's geolocation function.
                                mWebViewPB.callJs("geolocation", position.getLatitude(), position.getLongitude(), position.getAccuracy(), position.getAltitude(), position.getSpeed());
                            }
                        });
                    }
                }
            };

            // forceUpdate works like the 'immediately' flag of the bridge location handlers.
            if (forceUpdate) {
                PositioningHub.getInstance().requestOnce(callback);
            } else {
                PositioningHub.getInstance().addCallbackOnce(callback);
            }
        }

        /**
         * One instance is reused by every invokeAlipayZmxy call; it hands the redirect Uri to the
         * page's zmxyRedirect function as a string.
         */
        private final Callback<Uri> redirectCallback = new Callback<Uri>() {
            @Override
            public void onResult(Uri result) {
                webView.callJs("zmxyRedirect", result.toString());
            }
        };

        @JavascriptInterface
        public void invokeAlipayZmxy(final String url) {
            // Moves onto the UI thread, because this method is invoked on the JavaScript bridge
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlipayAdapter.openUriWithCallback(activity, url, redirectCallback);
                }
            });
        }
    }

    /**
     * Completes pending bestPay and unionPay requests through the stored callbacks, posting each
     * reply with runOnUiThread; nothing is answered when the fragment is detached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_FOR_BESTPAY) {
            // Result codes map to response codes: 512 accepted stays 512, fail stays 1, cancel
            // stays 0, and success -1 becomes STATUS_OK; any other result code sends nothing.
            switch (resultCode) {
                case RESULT_CODE_FOR_BESTPAY_ACCEPTED:
                    activity.runOnUiThread(getRunnable(512, getString(com.zenvevel.pandora.R.string.pandora_pay_accepted), mBestPayFunction));
                    break;
                case RESULT_CODE_FOR_BESTPAY_FAIL:
                    activity.runOnUiThread(getRunnable(RESULT_CODE_FOR_BESTPAY_FAIL, getString(com.zenvevel.pandora.R.string.pandora_pay_fail), mBestPayFunction));
                    break;
                case RESULT_CODE_FOR_BESTPAY_CANCEL:
                    activity.runOnUiThread(getRunnable(RESULT_CODE_FOR_BESTPAY_CANCEL, getString(com.zenvevel.pandora.R.string.pandora_pay_cancel), mBestPayFunction));
                    break;
                case RESULT_CODE_FOR_BESTPAY_SUCCESS:
                    activity.runOnUiThread(getRunnable(ResponseCodeConstants.STATUS_OK, getString(com.zenvevel.pandora.R.string.pandora_pay_success), mBestPayFunction));
                    break;
            }
        }

        if (requestCode == REQUEST_CODE_FOR_UNIONTPAY) {
            // Missing result data or extras ends here without answering the unionPay callback.
            Bundle extras = data == null ? null : data.getExtras();
            if (extras == null) {
                return;
            }

            String str = extras.getString(KEY_UNIONPAY_RESULT);

            if (!TextUtils.isEmpty(str)) {
                // Lowercased before matching, so "SUCCESS" and "Success" both count as success; an
                // unknown value leaves index at -1 and sends nothing.
                String result = str.toLowerCase();
                int index = -1;
                switch (result) {
                    case KEY_UNIONPAY_RESULT_SUCCESS:
                        index = 0;
                        break;
                    case KEY_UNIONPAY_RESULT_CANCEL:
                        index = 1;
                        break;
                    case KEY_UNIONPAY_RESULT_FAIL:
                        index = 2;
                        break;
                    default:
                        break;
                }

                // index 0 replies STATUS_OK, 1 replies 12 with the cancel text, and 2 replies 11
                // with the fail text.
                switch (index) {
                    case 0:
                        activity.runOnUiThread(getRunnable(ResponseCodeConstants.STATUS_OK,
                                ResponseCodeConstants.SUCCESS_MESSAGE, mUnionPayFunction));
                        break;
                    case 1:
                        activity.runOnUiThread(getRunnable(RESULT_CODE_FOR_UNIONPAY_CANCEL,
                                getString(com.zenvevel.pandora.R.string.pandora_pay_cancel), mUnionPayFunction));
                        break;
                    case 2:
                        getActivity().runOnUiThread(getRunnable(RESULT_CODE_FOR_UNINOPAY_FAIL,
                                getString(com.zenvevel.pandora.R.string.pandora_pay_fail), mUnionPayFunction));
                    default:
                        break;
                }
            }
        }
    }
}
