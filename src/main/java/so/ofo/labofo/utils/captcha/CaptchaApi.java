package so.ofo.labofo.utils.captcha;

import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.api.Response;
import so.ofo.labofo.modules.ConfigModule;
import so.ofo.labofo.network.api.OfoBaseApi;

/**
 * The v2 SMS code and image captcha requests of the older phone login screen, unwrapped (a refused
 * request ends in UnExpectedException carrying the response, e.g. errorCode 13010 when the server
 * wants the captcha typed first). Requests run on the io scheduler.
 */
public class CaptchaApi {

    private CaptchaApi() {
    }

    /** captcha is null on the first attempt, the typed captcha when resent from its dialog. */
    public static Single<Response.VerifyCode_v2> sendVerifyCode(String phone, String captcha) {
        return Holder.api.getVerifyCode(phone, captcha)
                .lift(new SingleRequestOperator<Response.VerifyCode_v2>())
                .subscribeOn(Schedulers.io());
    }

    public static Single<Response.GetCaptcha_v2> getCaptcha(String phone) {
        return Holder.api.getCaptcha(phone)
                .lift(new SingleRequestOperator<Response.GetCaptcha_v2>())
                .subscribeOn(Schedulers.io());
    }

    private static class Holder {
        static final OfoBaseApi api = com.zenvevel.pandora.network.OfoHttpService
                .createService(ConfigModule.getInstance().getBaseUrl(), OfoBaseApi.class);
    }
}
