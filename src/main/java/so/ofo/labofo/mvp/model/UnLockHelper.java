/*
 * Runs the unlock flow as one Single. It gets a location, sends the unlock request together with
 * the Bluetooth state and an ad-resource request, shows the first unlocking ad if there is one,
 * replaces the encrypted password with its decrypted value, keeps both values in an
 * UnlockPwdDecrypt record and tracks the journey start. closeOrderOnPwdError sends that record,
 * with a signed request, to close the order, and matchesPattern checks a car number against an
 * optional regular expression.
 */
package so.ofo.labofo.mvp.model;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenvevel.commercial.model.ResourceInfoRequest;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.model.BaseResult;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LocateHelper;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.model.UnlockPwdDecrypt;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.utils.Crypt;
import com.zenvevel.pandora.utils.MD5;

/**
 * 开锁的Helper类
 */

public class UnLockHelper {

    private static UnLockHelper instance    = null;
    public static final int     UNLOCK_TYPE_BLE        = 1;
    public static final int     UNLOCK_TYPE_SCAN       = 2;
    /**
     * Location timeout in seconds, passed to LocateHelper in unlockBike.
     */
    public static final int LOCATE_TIMEOUT_SECONDS = 15;

    private UnLockHelper() {

    }

    /**
     * 单例获取UnLockHelper
     */
    public static UnLockHelper getInstance() {
        // Fast path once the instance exists. The check inside the lock stops a second instance
        // from being made when two threads both find it null.
        if (instance != null) {
            return instance;
        }
        synchronized (UnLockHelper.class) {
            if (instance == null) {
                instance = new UnLockHelper();
            }

        }

        return instance;
    }


    /**
     * 发起开锁请求
     */
    public Single<UnfinishedInfoV2> unlockBike(final Request.Unlock_v2 request, final int parkingBal, Activity activityContext) {
        // 获取蓝牙是否可用
        boolean isBleEnable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
        //开始请求定位, 并准备开锁
        String[] placeNames = {"unlocking"};
        // Asks for ad resources for the "unlocking" placement. The request is serialized to JSON
        // and sent with the unlock call.
        final ResourceInfoRequest resourceInfoRequest = new ResourceInfoRequest(placeNames);
        // reqType is set to 0 and carNumber to the car being unlocked.
        resourceInfoRequest.reqType = 0;
        resourceInfoRequest.carNumber = request.carno;

        // Nothing is sent until the location Single succeeds. subscribeOn(Schedulers.io()) below
        // moves the subscription, and with it the location request and the network call, onto the
        // io scheduler.
        return LocateHelper.locateWithPermission(LOCATE_TIMEOUT_SECONDS, activityContext)
                .flatMap(new Function<CommonPosition, SingleSource<? extends BaseResponse<Response.UnlockResult>>>() {
                    @Override
                    public SingleSource<? extends BaseResponse<Response.UnlockResult>> apply(@NonNull CommonPosition position) throws Exception {
                        // Writes the position into the caller's request object, so the caller sees
                        // the new coordinates afterwards.
                        request.lat = position.getLat();
                        request.lng = position.getLng();
                        // Bluetooth is sent as 1 when it is on and available and as 0 otherwise;
                        // the check needs API 18 or later and a non-null default adapter.
                        return OfoHttpService.getOrderApi().unlock(request.lat, request.lng, request.carno, request.timestamp,
                                request.tag, 0, parkingBal, isBleEnable ? 1 : 0, request.unlockType,
                                new Gson().toJson(resourceInfoRequest));
                    }
                })
                .compose(new SingleRequestTransform<Response.UnlockResult>())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(new Consumer<Response.UnlockResult>() {
                    @Override
                    public void accept(Response.UnlockResult result) throws Exception {
                        // Only the first unlocking ad is shown, and only when every level from
                        // result down to the ad list is non-null and the list is not empty.
                        if (hasUnlockAds(result)) {
                            PandoraModule.getInstance().getCommercialModule()
                                    .showAds(result.ads.unlocking.ads.get(0));
                        }
                    }
                })
                .flatMap(new Function<Response.UnlockResult, Single<? extends UnfinishedInfoV2>>() {
                    @Override
                    public Single<? extends UnfinishedInfoV2> apply(@NonNull Response.UnlockResult result) throws Exception {
                        // The token is read once so that the decryption and the stored record both
                        // use the same value.
                        final String token = LoginManager.getInstance().getToken();
                        // The encrypted value is saved before the next line overwrites pwd.
                        // Without this step the record would lose the original ciphertext.
                        String encryptedCode = result.info.pwd;
                        // Decryption takes the car number, the ciphertext, the request timestamp
                        // and the token, and its result replaces pwd in place.
                        result.info.pwd = Crypt.decryptOrFallback(result.info.carno, encryptedCode, request.timestamp, token);
                        // Keeps both the encrypted and the decrypted password, with the inputs
                        // used, so that closeOrderOnPwdError can send them later.
                        result.info.unlockPwdDecrypt = UnlockPwdDecrypt.create(result.info.carno, token, encryptedCode, result.info.pwd, request.timestamp);
                        return Single.just(result.info);
                    }
                })
                .doOnSuccess(new Consumer<UnfinishedInfoV2>() {
                    @Override
                    public void accept(UnfinishedInfoV2 unfinishedInfoV2) throws Exception {
                        // Tracks the journey start with the order number; a null info object skips
                        // the tracking.
                        if (null != unfinishedInfoV2) {
                            StatisticEvent.trackView(R.string._journey_path_start, unfinishedInfoV2.ordernum);
                        }
                    }
                });
    }


    /**
     * Guards each level of the nesting, so a response without ads counts as "no ad" and does not
     * throw.
     */
    private boolean hasUnlockAds(Response.UnlockResult result) {
        return result != null
                && result.ads != null
                && result.ads.unlocking != null
                && !ListUtils.isEmpty(result.ads.unlocking.ads);
    }

    /**
     * Builds the request when the Single is subscribed. Each subscription reads a new timestamp
     * and the current token, so each one has its own signature.
     */
    public static Single closeOrderOnPwdError(UnfinishedInfoV2 unfinishedInfoV2) {
        return Single.just(unfinishedInfoV2).flatMap(new Function<UnfinishedInfoV2, Single<BaseResponse<BaseResult>>>() {
            @Override
            public Single<BaseResponse<BaseResult>> apply(UnfinishedInfoV2 unfinishedInfoV2) throws Exception {
                // The same millisecond timestamp goes into both the signature and the request; if
                // they differ, the signature no longer matches the sent time.
                long time = System.currentTimeMillis();
                String unlockPwdDecryptInfo = new Gson().toJson(unfinishedInfoV2.unlockPwdDecrypt);
                StringBuilder sb = new StringBuilder();
                sb.append(unfinishedInfoV2.ordernum);
                sb.append(":");
                sb.append(time);
                sb.append(":");
                sb.append(LoginManager.getInstance().getToken());
                // The signature is the lowercase MD5 hex digest of "ordernum:time:token". For
                // example, order "123" at time 1000 signs the text "123:1000:" followed by the
                // token.
                String sign = MD5.hash(sb.toString()).toLowerCase();
                return OfoHttpService.getOrderApi().closeOrderIfPwdError(unfinishedInfoV2.ordernum, time, sign, unlockPwdDecryptInfo);
            }
        }).compose(new SingleRequestTransform());
    }

    /**
     * 检测是否匹配
     */
    public static boolean matchesPattern(String carno, String unlockPattern) {
        // An empty or null car number never matches, whatever the pattern is.
        if (TextUtils.isEmpty(carno)) {
            return false;
        }
        // An empty pattern accepts any non-empty car number. Otherwise String.matches needs the
        // whole number to match: for "12345", the pattern "\\d+" is true but "\\d{3}" is false. A
        // malformed pattern throws PatternSyntaxException.
        boolean matchesPattern = TextUtils.isEmpty(unlockPattern) || carno.matches(unlockPattern);
        return !TextUtils.isEmpty(carno) && matchesPattern;
    }

}
