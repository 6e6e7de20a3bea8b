/*
 * Wraps the user API calls for QQ and WeChat login and for paged balance, deposit and refund
 * detail lists. Each request passes through SingleRequestTransform and subscribes on the io
 * scheduler. Response types come from the user-center model package, not the app's own api
 * package.
 */
package so.ofo.labofo.utils.api;

import com.zenvevel.login.ui.model.LoginByQQ;
import com.zenvevel.login.ui.model.LoginByWechat;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.usercenter.model.Response;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.network.service.OfoHttpService;

public class UserApiUtils {

    /**
     * These type codes go to the server as strings through String.valueOf. For example,
     * DEPOSIT_TYPE 1 is sent as "1".
     */
    private static final int REFUND_TYPE = 4;// 退款
    private static final int BALANCE_TYPE = 0;// 余额
    private static final int DEPOSIT_TYPE = 1;// 保证金

    /**
     * The QQ access token and openId are forwarded unchanged.
     */
    public static Single<LoginByQQ> loginWithQq(String qqAccessToken, String openId) {
        return OfoHttpService.getUserApi()
                .loginByQQ(qqAccessToken, openId)
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Every WeChat profile field is passed through as given. wechat_sex is an Integer, so it can
     * be null.
     */
    public static Single<LoginByWechat> loginWithWeChat(String code, String appid, String openid, String unionid, String nickname, String wechat_img, String wechat_lang, Integer wechat_sex, String wechat_area) {
        return OfoHttpService.getUserApi()
                .loginByWeChat(code, appid, openid, unionid, nickname, wechat_img, wechat_lang, wechat_sex, wechat_area)
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike the methods below, the type string comes from the caller and is not taken from a
     * constant.
     */
    public static Single<Response.BalanceListV3> fetchV3BalanceDetail(String type, Integer page) {
        return OfoHttpService.getUserApi()
                .getV3Detail(type, page)
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io());
    }

    /**
     * page is an Integer and is forwarded unchanged, null included.
     */
    public static Single<Response.DepositList> fetchDepositDetail(Integer page) {
        return OfoHttpService.getUserApi()
                .getDepositDetail(String.valueOf(DEPOSIT_TYPE), page)
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends REFUND_TYPE, so the server receives type "4".
     */
    public static Single<Response.RefundBalanceList> fetchRefundDetail(Integer page) {
        return OfoHttpService.getUserApi()
                .getRefundDetail(String.valueOf(REFUND_TYPE), page)
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends BALANCE_TYPE, so the server receives type "0".
     */
    public static Single<Response.BalanceList> fetchBalanceDetail(Integer page) {
        return OfoHttpService.getUserApi()
                .getBalanceDetail(String.valueOf(BALANCE_TYPE), page)
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io());
    }
}
