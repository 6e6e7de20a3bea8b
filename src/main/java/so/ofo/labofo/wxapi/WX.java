/*
 * Wraps one shared WeChat SDK handle that is used for payment, webpage sharing, login and
 * mini-program launch. getInstance() creates the singleton on first use, and whenever its api
 * field is empty it builds the API from the global Context and the app ID string resource.
 * release() detaches that handle and clears the field, so the next getInstance() builds a fresh
 * one. Each request method first checks that the client is installed; when it is not, the method
 * only records an event and shows a toast. Payment callbacks wait in a map keyed by a random token
 * that goes out as the request's extData, and invokeCallback(key) later removes and runs the
 * matching callback.
 */
package so.ofo.labofo.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenvevel.login.R;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ByteUtils;
import com.zenvevel.pandora.utils.WindowUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import so.ofo.labofo.adt.PreparePay;

/**
 * 微信工具箱
 * <p/>
 * 1. {@link #release()}
 * 重置微信 API 实例
 * <p/>
 * 2. {@link #getInstance()}
 * 获取全局唯一实例
 * <p/>
 * 3. {@link #isWxAppInstalled()}
 * 返回微信是否可用
 * <p/>
 * 4. {@link #pay(PreparePay, Runnable)}
 * 封装支付
 * <p/>
 * 5. {@link #shareWebpage(Activity, String, String, String, Bitmap, boolean, String)}
 * 封装分享网页
 */
public class WX {

    private static WX instance;

    /** 微信 API */
    private IWXAPI api;

    /** 支付完成后的回调 */
    private final Map<String, Runnable> callbacks = new HashMap<>();

    private WX() {
        // Ignore
    }

    /** 解除并清空微信 API 实例 */
    public void release() {
        // getInstance() builds an API when the field is empty, so this detaches whatever handle
        // the singleton holds at that moment; clearing the field makes the next getInstance()
        // build a new one.
        if(getInstance().getApi() != null) {
            getInstance().getApi().detach();
        }
        getInstance().api = null;
    }

    /** 获取全局唯一实例，必要时创建微信 API */
    @NonNull
    public static WX getInstance() {
        if (instance == null) {
            instance = new WX();
        }

        // The api field is checked again inside the lock on the singleton, so callers sharing this
        // instance do not each create their own API.
        synchronized (instance) {
            if (instance.api == null) {
                // 使用全局 Context 创建微信 API
                final Context context = PandoraModule.getContext();

                instance.api = WXAPIFactory.createWXAPI(context, context.getString(R.string.WECHAT_APP_ID), true);
            }
        }
        return instance;
    }

    /** 是否安装了微信客户端，未安装时上报并提示 */
    private boolean isWxAppInstalled() {
        // Every false result records a WithoutWechat view event and shows the not-installed toast,
        // so each guarded call made without the client reports once.
        boolean result = api.isWXAppInstalled();
        if (!result) {
            StatisticEvent.trackView(R.string._event_login_view_event, "WithoutWechat");
            WindowUtils.showToast(PandoraModule.getContext().getString(R.string.wechat_not_installed));
        }
        return result;
    }

    /**
     * 微信支付
     *
     * @param payment  支付参数
     * @param callback 回调
     */
    public void pay(@NonNull PreparePay payment, Runnable callback) {
        // A random UUID with every non-alphanumeric character removed; for example, the
        // 36-character form with four hyphens becomes 32 characters. It serves as both the map key
        // and the request's extData.
        final String extData = UUID.randomUUID().toString().replaceAll("[^A-Za-z0-9]", "");
        // 按 extData 保存回调，支付返回时据此取出并调用
        if (api.isWXAppInstalled()) {
            // This uses the plain SDK check, which neither reports nor toasts; the private pay
            // overload checks again through isWxAppInstalled() and reports there if the client is
            // missing.
            callbacks.put(extData, callback);
        }

        // The callback is stored only when WeChat is present. It is removed only by
        // invokeCallback with this key.
        pay(payment, extData);
    }

    /**
     * 微信分享网页
     */
    public void shareWebpage(
            @NonNull Activity activity,
            @NonNull String webpageUrl, @NonNull String title,
            @Nullable String description, @Nullable Bitmap thumb, boolean shareToSession,
            String type) {

        // Builds a webpage message, turns the optional bitmap into thumbnail bytes and sends it to
        // a chat when shareToSession is true, or to the timeline otherwise.
        if (isWxAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            msg.thumbData = ByteUtils.bitmapToThumbnailBytes(thumb, false);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = type;
            req.message = msg;
            req.scene = shareToSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }

    /** 返回微信 SDK 的原始实例的引用 */
    @NonNull
    public IWXAPI getApi() {
        // Returns the field as is; after release() it is null until getInstance() runs again.
        return api;
    }

    /** 登录 */
    public void login(@NonNull Activity activity) {
        // Asks for the snsapi_userinfo scope with a new random UUID as state on each call; that
        // state is not kept by this class.
        if (isWxAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = UUID.randomUUID().toString();
            api.sendReq(req);
        }
    }

    /** 启动 {@link WXEntryActivity} */
    private void launchEntryActivity(@NonNull Activity activity) {
        activity.startActivity(new Intent(activity, WXEntryActivity.class));
    }

    /**
     * 发起支付
     *
     * @param payment 参数
     * @param dataStr 返回时使用的标识
     */
    private void pay(@NonNull PreparePay payment, String dataStr) {
        // Copies the prepared PreparePay fields one for one into a PayReq and tags it with the
        // token, so the result can later be matched to a stored callback through invokeCallback().
        if (isWxAppInstalled()) {
            PayReq request = new PayReq();
            request.appId = payment.appid;
            request.partnerId = payment.partnerid;
            request.prepayId = payment.prepayid;
            request.packageValue = payment.packagevalue;
            request.nonceStr = payment.noncestr;
            request.timeStamp = payment.timestamp;
            request.sign = payment.paysign;

            request.extData = dataStr;

            api.sendReq(request);
        }
    }

    /** 请求支付完成后，调用这个方法表示回调 */
    public void invokeCallback(String key) {
        // remove() fetches and deletes in one step, so a callback runs at most once; an unknown or
        // repeated key does nothing.
        final Runnable callback = callbacks.remove(key);
        if (callback != null) {
            callback.run();
        }
    }

    /** 小程序跳转 */
    public void launchMiniProgram(
            String miniProgramId, String redirectUrl) {

        if (isWxAppInstalled()) {
            WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
            launchMiniProgramReq.userName = miniProgramId;  // 填小程序原始 ID
            launchMiniProgramReq.path = redirectUrl;        // 拉起的小程序页面的可带参路径，不填默认拉起小程序首页
            launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版
            api.sendReq(launchMiniProgramReq);
        }
    }
}
