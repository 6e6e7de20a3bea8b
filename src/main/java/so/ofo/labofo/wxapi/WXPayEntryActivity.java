/*
 * Receives WeChat's pay result through the SDK's handleIntent, which calls onResp. Only a
 * successful PayResp triggers the stored callback; a user cancel shows a toast; other errors are
 * dropped. The activity finishes after every response.
 */
package so.ofo.labofo.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zenvevel.pandora.utils.ToastManager;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;

/**
 * Receive pay response from wechat
 * 微信支付结果回调到这个类：支付成功时以请求的 extData 调用 {@link WX#invokeCallback(String)}
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WX.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the one the
        // activity was created with.
        setIntent(intent);
        WX.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The instanceof check keeps a successful non-pay response from reaching the payment
        // callback.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && baseResp instanceof PayResp) {
            WX.getInstance().invokeCallback(((PayResp) baseResp).extData);
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastManager.show(R.string.user_cancelled);
        }
        // Finishing in every case means this screen never stays visible after WeChat returns.
        finish();
    }
}
