/*
 * Keeps one shared in-memory copy of the billing instructions for the user's current position and
 * answers questions about pile area, countdown, return button, fine price, scan message and the
 * alert from it. loadConfig runs the sequence: when the location request is subscribed, it fills
 * an empty cache from preferences. It then asks the order API for instructions at the located
 * latitude and longitude on the io scheduler. On success it replaces the in-memory copy and
 * persists the result. registerLoginListener reruns loadConfig on every login, and the never-show
 * flag kept in OfoCommonStorage overrides the server's alert flag.
 */
package so.ofo.labofo.repository.impl;

import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.module.ILoginModule;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.model.BaseResult;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.utils.LocateHelper;
import com.zenvevel.pandora.utils.PreferencesManager;

import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.api.Response;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.repository.IConfigRepository;

public class ConfigRepository implements IConfigRepository {

    /**
     * Exclusive version threshold: isInPileArea and getScanMsg use the server values only when
     * version is above 100, so a version of exactly 100 gives false and null.
     */
    private static final int MIN_VERSION = 100;

    private static final String KEY_SHOW_BILL_DETAIL = "key_show_bill_detail";
    private static final String KEY_SHOW_ALERT_BILLING_INSTRUCTIONS = "key_show_alert_billing_instructions";
    private static final String KEY_NEVER_SHOW_ALERT_BILLING_INSTRUCTIONS = "key_never_show_alert_billing_instructions";

    private String pendingText;

    public static ConfigRepository getInstance() {
        return ConfigRepositoryHandler.INSTANCE;
    }

    private ConfigRepository() {

    }

    public boolean isInPileArea() {
        // For example, version 101 returns the server's inPileArea flag, while version 100 or an
        // empty cache returns false.
        if (billingInstructions != null && billingInstructions.version > MIN_VERSION) {
            return billingInstructions.inPileArea;
        }
        return false;
    }

    public long getPileCountDown() {
        return billingInstructions == null ? 0 : billingInstructions.pileCountDown;
    }

    public String getPileReturnButton() {
        return billingInstructions == null ? "" : billingInstructions.pileReturnButton;
    }

    public String getStakeFinePrice() {
        // With no instructions or no rules the fine price is the empty string rather than null.
        if (billingInstructions == null || billingInstructions.rules == null ||
                billingInstructions.rules.length == 0) {
            return "";
        }
        // Linear scan where the first rule keyed "stakeFinePrice" wins, so later duplicates of
        // that key are ignored.
        for (int i = 0; i < billingInstructions.rules.length; i++) {
            if ("stakeFinePrice".equals(billingInstructions.rules[i].key)) {
                return billingInstructions.rules[i].value;
            }
        }
        return "";
    }

    public void setPendingText(String text) {
        pendingText = text;
    }

    @Override
    public void registerLoginListener() {
        LoginManager.getInstance().addLoginStateListener(new ILoginModule.LoginStateChangedListener() {
            @Override
            public void onLoginChanged(boolean isLogin) {
                if (isLogin) {
                    // Only a change to logged-in reloads; logging out leaves the cached
                    // instructions in place.
                    loadConfig();
                }
            }
        });
    }

    @Override
    public void loadConfig() {
        LocateHelper.locate(60)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Restoring at subscription time lets the getters answer from the saved
                        // copy while the location and network requests are still running. The null
                        // check keeps it from overwriting a value that is already in memory.
                        if (billingInstructions == null) {
                            billingInstructions = PreferencesManager.getInstance()
                                    .getObject(KEY_BILLING_INSTRUCTIONS, Response.BillingInstructions.class);
                        }
                    }
                })
                .flatMap(new Function<CommonPosition, SingleSource<BaseResponse<BaseResult<Response.BillingInstructions>>>>() {
                    @Override
                    public SingleSource<BaseResponse<BaseResult<Response.BillingInstructions>>> apply(CommonPosition commonPosition) throws Exception {
                        return OfoHttpService.getOrderApi().getBillingInstructions(commonPosition.getLatitude(), commonPosition.getLongitude());
                    }
                }).lift(new SingleRequestOperator<BaseResult<Response.BillingInstructions>>())
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSingleObserver<BaseResult<Response.BillingInstructions>>() {
                    @Override
                    public void onSuccess(BaseResult<Response.BillingInstructions> billingInstructionsBaseResult) {
                        super.onSuccess(billingInstructionsBaseResult);
                        // Memory keeps only the info part, but the preference stores the whole
                        // result object.
                        billingInstructions = billingInstructionsBaseResult.info;
                        PreferencesManager.getInstance().put(KEY_BILLING_INSTRUCTIONS, billingInstructionsBaseResult);
                    }
                });
    }

    private static final String KEY_BILLING_INSTRUCTIONS = "key_billing_instructions";

    private Response.BillingInstructions billingInstructions;

    public Response.BillingInstructions getBillingInstructions() {
        return billingInstructions;
    }

    public boolean shouldShowAlert() {
        // The never-show flag is read from storage on every call, so markNeverShowAlert takes
        // effect at once and wins over alertShow.
        if (billingInstructions == null || OfoCommonStorage.getInstance().getBoolean(KEY_NEVER_SHOW_ALERT_BILLING_INSTRUCTIONS, false)) {
            return false;
        }
        return billingInstructions.alertShow;
    }

    public void markNeverShowAlert() {
        OfoCommonStorage.getInstance().putBoolean(KEY_NEVER_SHOW_ALERT_BILLING_INSTRUCTIONS, true);
    }

    public String getScanMsg() {
        return billingInstructions != null && billingInstructions.version > MIN_VERSION ? billingInstructions.scanMsg : null;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen only once.
     */
    private static class ConfigRepositoryHandler {
        public static final ConfigRepository INSTANCE = new ConfigRepository();
    }

}
