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
import com.zenvevel.map.model.LocationInfo;
import com.zenvevel.mobile.jsbridge.BaseResponse;
import com.zenvevel.mobile.jsbridge.BridgeBaseActivity;
import com.zenvevel.mobile.jsbridge.BridgeHandler;
import com.zenvevel.mobile.jsbridge.BridgeStatus;
import com.zenvevel.mobile.jsbridge.Responder;
import com.zenvevel.pandora.common.PreparePay;
import com.zenvevel.pandora.location.LocationHelper;
import com.zenvevel.pandora.network.rxandroid.BaseObserver;
import com.zenvevel.pandora.permission.PermissionRequester;
import com.zenvevel.pandora.permission.PermissionResult;
import com.zenvevel.pandora.route.RouteMap;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferenceUtil;
import com.zenvevel.pandora.utils.ToastUtil;
import com.zenvevel.pandora.utils.image.ImagePicker;
import com.zenvevel.router.RouteBuilder;
import com.selvania.analytics.sdk.util.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import so.ofo.labofo.R;
import so.ofo.labofo.modules.ConfigModule;
import so.ofo.labofo.utils.BitmapUtil;
import so.ofo.labofo.utils.ScreenshotUtil;
import so.ofo.labofo.utils.app.AppInfo;
import so.ofo.labofo.utils.vendor.AliPayHelper;
import so.ofo.labofo.wxapi.WxPayHelper;

/**
 * 集成 JsBridge 的 WebActivity
 **/
public class BridgeWebViewActivity extends BridgeBaseActivity {
    public String sourceUrl;

    public String pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RouteBuilder.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadContent() {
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

    private void appendOfoUserAgent() {
        String ua = webView.getSettings().getUserAgentString();
        String newUa = ua + " OfoApp/" + ConfigModule.getInstance().getAppVersion();
        webView.setUserAgent(newUa);
    }

    @Override
    protected void registerHandlers() {
        // 注册路由
        webView.registerHandler("router", new BridgeHandler() {
            @Override
            public void handle(JSONObject data, final Responder responder) throws JSONException {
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
                    responder.respond(new BaseResponse<>(BridgeStatus.SUCCESS_CODE, BridgeStatus.SUCCESS_MESSAGE));

                    // 判断是否登录
                    if (!LoginManager.getInstance().isLogin()) {
                        RouteBuilder.getInstance().build("login").navigation();
                        return;
                    }

                    // 进行路由跳转
                    String _path = path.substring(1, path.length());
                    String _pathRoute = RouteMap.ROUTES.get(_path);

                    String _urlStr = urlStr.replace(path, _pathRoute).toLowerCase();
                    RouteBuilder.getInstance().build(Uri.parse(_urlStr)).start();
                } else {
                    responder.respond(new BaseResponse<>(BridgeStatus.FAILURE_CODE, BridgeStatus.FAILURE_MESSAGE));
                }
            }
        });

        // 注册开启 push
        webView.registerHandler("goPushSetting", new BridgeHandler() {
            @Override
            public void handle(JSONObject data, final Responder responder) {
                // 先响应成功，再处理路由
                responder.respond(new BaseResponse<>(BridgeStatus.SUCCESS_CODE, BridgeStatus.SUCCESS_MESSAGE));
                RouteBuilder.getInstance().build("setting").navigation();
            }
        });

        // 注册查看 push 状态
        webView.registerHandler("getPushStatus", new BridgeHandler() {
            @Override
            public void handle(JSONObject data, Responder responder) {
                BaseResponse baseResponse = new BaseResponse(BridgeStatus.SUCCESS_CODE, BridgeStatus.SUCCESS_MESSAGE);
                Map<String, Object> responseMap = new HashMap<>();

                // 读取设置：推送开关
                boolean lock = PreferenceUtil.getInstance().getBoolean("getuiSwitch", true);
                responseMap.put("isOpen", lock);

                baseResponse.setData(responseMap);
                responder.respond(baseResponse);
            }
        });

        // 注册调用微信支付
        webView.registerHandler("wxPay", new BridgeHandler() {
            @Override
            public void handle(JSONObject data, final Responder responder) throws JSONException {
                try {
                    String payInfo = data.getString("payInfo");
                    PreparePay preparePay = new ObjectMapper().readValue(payInfo, PreparePay.class);

                    WxPayHelper.getInstance().pay(preparePay, new Runnable() {
                        @Override
                        public void run() {
                            responder.respond(new BaseResponse<>(BridgeStatus.SUCCESS_CODE, BridgeStatus.SUCCESS_MESSAGE));
                        }
                    });
                } catch (IOException e) {
                    LogUtil.e(e.toString());
                }
            }
        });

        // 注册调用支付宝
        webView.registerHandler("aliPay", new BridgeHandler() {
            @Override
            public void handle(JSONObject data, final Responder responder) throws JSONException {
                String payInfo = data.getString("payInfo");

                AliPayHelper.pay(BridgeWebViewActivity.this, payInfo, new Runnable() {
                    @Override
                    public void run() {
                        responder.respond(new BaseResponse<>(BridgeStatus.SUCCESS_CODE, BridgeStatus.SUCCESS_MESSAGE));
                    }
                });
            }
        });

        // 注册获取地理位置
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handle(JSONObject data, final Responder responder) throws JSONException {
                LocationHelper.Listener listener = new LocationHelper.Listener() {
                    @Override
                    public void onLocated(final LocationInfo location) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                BaseResponse baseResponse = new BaseResponse(BridgeStatus.SUCCESS_CODE, BridgeStatus.SUCCESS_MESSAGE);
                                Map<String, Object> responseMap = new HashMap<>();

                                responseMap.put("lat", String.valueOf(location.getLatitude()));
                                responseMap.put("lng", String.valueOf(location.getLongitude()));

                                baseResponse.setData(responseMap);
                                responder.respond(baseResponse);
                            }
                        });
                    }
                };

                boolean immediately = data.getBoolean("immediately");

                if (immediately) {
                    LocationHelper.getInstance().locateNow(listener);
                } else {
                    LocationHelper.getInstance().locate(listener);
                }
            }
        });

        // 注册选择图片
        webView.registerHandler("pickImage", new BridgeHandler() {
            @Override
            public void handle(JSONObject data, final Responder responder) {
                final ImagePicker pickGet = new ImagePicker(BridgeWebViewActivity.this);

                pickGet.setOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        pickGet.handleResult(requestCode, resultCode, data, null);

                        ByteArrayOutputStream stream = pickGet.getImageStream();
                        if (stream != null) {
                            String head = "data:image/jpeg;base64,#";
                            String base = Base64.encodeToString(stream.toByteArray(),Base64.NO_WRAP);

                            BaseResponse baseResponse = new BaseResponse(BridgeStatus.SUCCESS_CODE, BridgeStatus.SUCCESS_MESSAGE);
                            Map<String, Object> responseMap = new HashMap<>();
                            responseMap.put("data", String.valueOf(head + base));
                            baseResponse.setData(responseMap);

                            responder.respond(baseResponse);
                        }

                        return true;
                    }
                });

                int source = 0;

                try {
                    source = data.getInt("source");
                } catch (JSONException e) {
                }

                pickGet.pick(source);
            }
        });

        // 注册应用信息
        webView.registerHandler("info", new BridgeHandler() {
            @Override
            public void handle(JSONObject data, final Responder responder) throws JSONException {
                Map<String, Object> responseMap = new HashMap<>();

                responseMap.put("version", AppInfo.getVersionName());
                responseMap.put("platform", "Android");
                responseMap.put("appVersion", String.valueOf(AppInfo.getVersionCode()));
                responseMap.put("deviceID", DeviceUtil.getDeviceId(BridgeWebViewActivity.this));

                responder.respond(new BaseResponse<>(BridgeStatus.SUCCESS_CODE, BridgeStatus.SUCCESS_MESSAGE, responseMap));
            }
        });

        // 注册获取网络状态
        webView.registerHandler("getNetworkType", new BridgeHandler() {
            @Override
            public void handle(JSONObject data, final Responder responder) throws JSONException {
                String networkType = DeviceUtil.getNetworkType(BridgeWebViewActivity.this);

                Map<String, Object> responseMap = new HashMap<>();
                responseMap.put("type", networkType);

                responder.respond(new BaseResponse<>(BridgeStatus.SUCCESS_CODE, BridgeStatus.SUCCESS_MESSAGE, responseMap));
            }
        });


        // 注册拨打电话
        webView.registerHandler("makePhoneCall", new BridgeHandler() {
            @Override
            public void handle(JSONObject data, final Responder responder) throws JSONException {
                final String text = data.getString("text");

                if (TextUtils.isEmpty(text)) {
                    return;
                }

                new PermissionRequester(BridgeWebViewActivity.this).requestEach(Manifest.permission.READ_PHONE_STATE)
                        .subscribe(new BaseObserver<PermissionResult>() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onNext(PermissionResult result) {
                                super.onNext(result);

                                // 先响应成功，再拨打电话
                                responder.respond(new BaseResponse<>(BridgeStatus.SUCCESS_CODE, BridgeStatus.SUCCESS_MESSAGE));

                                if (result.granted) {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + text));
                                    startActivity(intent);
                                } else {
                                    ToastUtil.show(BridgeWebViewActivity.this.getString(R.string.user_refuse_permission));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                                responder.respond(new BaseResponse<>(BridgeStatus.FAILURE_CODE, BridgeStatus.FAILURE_MESSAGE));
                            }
                        });
            }
        });

        // 注册截取屏幕
        webView.registerHandler("getSnapshot", new BridgeHandler() {
            @Override
            public void handle(JSONObject data, final Responder responder) throws JSONException {
                String head = "data:image/jpeg;base64,#";
                String quality = BitmapUtil.toBase64(ScreenshotUtil.capture(BridgeWebViewActivity.this, true), 50);

                BaseResponse baseResponse = new BaseResponse(BridgeStatus.SUCCESS_CODE, BridgeStatus.SUCCESS_MESSAGE);
                Map<String, Object> responseMap = new HashMap<>();
                responseMap.put("data", String.valueOf(head + quality));
                baseResponse.setData(responseMap);

                responder.respond(baseResponse);
            }
        });

        // 注册获取 token
        webView.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handle(JSONObject data, final Responder responder) throws JSONException {
                Map<String, Object> responseMap = new HashMap<>();
                String token = String.valueOf(LoginManager.getInstance().getToken());
                responseMap.put("token", token);
                responder.respond(new BaseResponse<>(BridgeStatus.SUCCESS_CODE, BridgeStatus.SUCCESS_MESSAGE, responseMap));
            }
        });
    }
}
