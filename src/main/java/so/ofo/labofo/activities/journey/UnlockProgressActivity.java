/*
 * Shows an unlock-in-progress screen for one order and polls the unfinished-order service until
 * the status is riding, unlocked or a bad bike. onCreate reads the order id, sends the first poll
 * and starts a percentage animation that climbs every 150 ms and stops at 99. handleUnlockResult
 * routes each reply: unlocking schedules another poll, unlocked shows success and a countdown
 * before finishing, and a bad bike shows a blocking dialog. A result that is not a Success offers
 * a retry. One Handler carries both the animation ticks and the scheduled polls, so clearing it
 * cancels both.
 */
package so.ofo.labofo.activities.journey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.pandora.track.StatisticEvent;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.api.ApiCallbacks;
import so.ofo.labofo.api.ApiRequester;
import so.ofo.labofo.api.ApiServices;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.WrappedResponse;
import so.ofo.labofo.utils.TextCountDownTimer;
import so.ofo.labofo.utils.dialog.PromptDialog;
import so.ofo.labofo.utils.journey.SpannableUtils;
import so.ofo.labofo.utils.journey.UnfinishedStatusUtils;
import so.ofo.labofo.utils.views.RippleBackground;

public class UnlockProgressActivity extends BaseActivity {

    private TextView countDownText;
    private ImageView successImage;
    private Handler handler;
    private RippleBackground rippleView;
    /**
     * Percentage shown in percentText; it climbs from 0 and is capped at 99 by the animation tick.
     */
    private int progress;
    private TextView percentText;
    private TextView contentText;
    private TextView repairHintText;
    private String orderId;
    private final ApiRequester<Request.Unfinished_v2, Response.Unfinished_v2, ApiServices.UnfinishedV2Service> requestHelper =
            new ApiRequester<>(this, ApiServices.UnfinishedV2Service.class);
    /**
     * Starts at 1 and is post-incremented on each request, so the first poll sends 1, the next 2,
     * and so on; a retry does not reset it.
     */
    private int refreshCount = 1;
    /**
     * Ensures the "scansucceed" view event is tracked once, although every unlocked poll reaches
     * that branch again.
     */
    private boolean resultLogged = false;
    /**
     * Kept so that a newer unlocked reply or onDestroy can cancel the running countdown.
     */
    private CountDownTimer countDownTimer;

    /**
     * The extra key must match the one read in onCreate.
     */
    public static Intent createIntent(Context context, String orderId) {
        Intent intent = new Intent(context, UnlockProgressActivity.class);
        intent.putExtra("EXTRA_ORDER_ID", orderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_unlock_progress);
        // The hidden back button works together with onKeyDown swallowing Back, so the user can
        // only leave through a result.
        this.getTitleBar().setBackVisible(false);
        this.orderId = this.getIntent().getStringExtra("EXTRA_ORDER_ID");
        this.countDownText = (TextView) this.findViewById(R.id.tv_count_down);
        this.repairHintText = (TextView) this.findViewById(R.id.tv_repair_hint);
        this.successImage = (ImageView) this.findViewById(R.id.iv_unlock_success);
        this.percentText = (TextView) this.findViewById(R.id.tv_display_percent);
        this.contentText = (TextView) this.findViewById(R.id.tv_display_content);
        this.rippleView = (RippleBackground) this.findViewById(R.id.view_ripple);
        this.repairHintText.setText(SpannableUtils.createRepairHint(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnlockProgressActivity.this.openRepairReport();
            }
        }));
        // Without LinkMovementMethod the clickable span in the repair hint would not receive taps.
        this.repairHintText.setMovementMethod(LinkMovementMethod.getInstance());
        // The Handler must exist before startProgressAnimation posts to it and before any reply
        // calls scheduleRefresh.
        this.handler = new Handler();
        this.requestUnlockStatus();
        this.startProgressAnimation();
        // The countdown and the repair hint stay hidden until an unlocked reply calls
        // showCountDown.
        this.hideCountDown();
    }

    private void openRepairReport() {
        Intent intent = new Intent(this, RepairReportWebActivity.getTargetClass(true));
        intent.putExtra("ORDER_ID_STRING_INTENT_EXTRA", this.orderId);
        intent.putExtra("IS_GSM_LOCK_INT_INTENT_EXTRA", 1);
        // Request code 1673 is matched in onActivityResult to pick up the repair report's outcome.
        this.startActivityForResult(intent, 1673);
        StatisticEvent.trackClick(R.string._click_event_unlock_qibei, "repairs");
        StatisticEvent.trackView(R.string._view_event_repair_qibei, "Ride");
    }

    /**
     * Re-posts itself every 150 ms, redrawing the text and ripple on each tick; from 0 it reaches
     * 99 after 99 ticks (about 14.9 s), then keeps showing 99.
     */
    private void startProgressAnimation() {
        this.rippleView.startRippleAnimation();
        this.percentText.setVisibility(View.VISIBLE);
        this.contentText.setVisibility(View.VISIBLE);
        this.contentText.setText(R.string.unlocking);
        this.percentText.setText(this.getString(R.string.tips_percent, new Object[]{Integer.valueOf(this.progress)}));
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UnlockProgressActivity.this.progress >= 99) {
                    UnlockProgressActivity.this.progress = 99;
                } else {
                    ++UnlockProgressActivity.this.progress;
                }

                UnlockProgressActivity.this.startProgressAnimation();
            }
        }, 150L);
    }

    private void stopProgressAnimation() {
        this.percentText.setVisibility(View.GONE);
        // A null token removes every pending runnable on this Handler, including polls queued by
        // scheduleRefresh, not just animation ticks.
        this.handler.removeCallbacksAndMessages((Object) null);
    }

    /**
     * Each call builds a fresh request carrying the current time and the next refresh count.
     */
    private void requestUnlockStatus() {
        this.requestHelper.request(new ApiRequester.RequestCallback<ApiRequester<Request.Unfinished_v2, Response.Unfinished_v2, ApiServices.UnfinishedV2Service>.Call>() {
            @Override
            public void onCall(final ApiRequester<Request.Unfinished_v2, Response.Unfinished_v2, ApiServices.UnfinishedV2Service>.Call call) {
                Request.Unfinished_v2 arg = new Request.Unfinished_v2();
                arg.timestamp = System.currentTimeMillis();
                arg.refreshCount = UnlockProgressActivity.this.refreshCount++;
                call.setOnFailedResponse(new ApiCallbacks.FailedResponseListener<Response.Unfinished_v2>() {
                    @Override
                    public void onFailedResponse(WrappedResponse<Response.Unfinished_v2> wrappedResponse) {
                        UnlockProgressActivity.this.showBadBikeDialog();
                    }
                });
                call.setOnComplete(new ApiCallbacks.CompleteListener<Response.Unfinished_v2>() {
                    @Override
                    public void onComplete(ApiCallbacks.Result<Response.Unfinished_v2> result) {
                        call.handled = true;
                        UnlockProgressActivity.this.handleUnlockResult(result);
                    }
                });
                call.execute(arg);
            }
        });
    }

    /**
     * The dialog cannot be dismissed; Retry resets progress to 0 and restarts both the animation
     * and polling.
     */
    private void showNetworkError() {
        this.stopProgressAnimation();
        PromptDialog dialog = PromptDialog.newInstance();
        dialog.setDismissible(false);
        dialog.showWithButton(this.getDialogHost(), this.getString(R.string.api_error_net_timeout),
                this.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnlockProgressActivity.this.progress = 0;
                        StatisticEvent.trackClick(R.string._click_event_unlock_qibei, "retry");
                        UnlockProgressActivity.this.startProgressAnimation();
                        UnlockProgressActivity.this.requestUnlockStatus();
                    }
                });
    }

    /**
     * Checks run in this order: bad bike, riding, unlocking, unlocked; a status matching none of
     * them does nothing, which leaves the animation running with no further poll scheduled.
     */
    private void handleUnlockResult(ApiCallbacks.Result<Response.Unfinished_v2> result) {
        if (!(result instanceof ApiCallbacks.Result.Success)) {
            this.showNetworkError();
        } else {
            WrappedResponse response = ((ApiCallbacks.Result.Success) result).response;
            if (UnfinishedStatusUtils.isBadBike((Response.Unfinished_v2) response.values)) {
                StatisticEvent.trackView(R.string._view_event_unlock_qibei_result, "scanfailed");
                this.showBadBikeDialog();
            } else if (UnfinishedStatusUtils.isRiding((Response.Unfinished_v2) response.values)) {
                this.finishWithSuccessCode();
            } else if (UnfinishedStatusUtils.isUnlocking((Response.Unfinished_v2) response.values)) {
                if (response.values != null && ((Response.Unfinished_v2) response.values).info != null) {
                    // refreshTime is in seconds, so 3 becomes a 3000 ms delay; with no info the
                    // status is polled again at once.
                    this.scheduleRefresh((((Response.Unfinished_v2) response.values).info).refreshTime.intValue() * 1000);
                } else {
                    this.requestUnlockStatus();
                }
            } else if (UnfinishedStatusUtils.isUnlocked((Response.Unfinished_v2) response.values)) {
                if (!this.resultLogged) {
                    StatisticEvent.trackView(R.string._view_event_unlock_qibei_result, "scansucceed");
                    this.resultLogged = true;
                }

                // showUnlockSuccess clears the Handler, so the poll scheduled below must be posted
                // after it or it would be removed.
                this.showUnlockSuccess();
                // Remaining seconds before leaving the screen, e.g. repairTime 30 and second 12
                // give 18; a value of 0 or less finishes immediately.
                int countDownSecond = ((Response.Unfinished_v2) response.values).info.repairTime -
                        ((Response.Unfinished_v2) response.values).info.second;
                if (countDownSecond <= 0) {
                    this.finishWithSuccessCode();
                } else {
                    // Each unlocked poll creates a new timer, so the previous one is cancelled to
                    // avoid two timers finishing the activity.
                    if (this.countDownTimer != null) {
                        this.countDownTimer.cancel();
                    }

                    this.countDownTimer = new TextCountDownTimer(this.countDownText, countDownSecond,
                            new TextCountDownTimer.OnFinishListener() {
                                @Override
                                public void onCountDownFinish() {
                                    UnlockProgressActivity.this.finishWithSuccessCode();
                                }
                            });
                    this.countDownTimer.start();
                    this.showCountDown(countDownSecond);
                    // Polling continues during the countdown, so a later riding status can finish
                    // the screen before the timer ends.
                    this.scheduleRefresh(((Response.Unfinished_v2) response.values).info.refreshTime.intValue() * 1000);
                }
            }
        }
    }

    private void finishWithSuccessCode() {
        // Result code 1048578 tells the caller the unlock succeeded.
        this.setResult(1048578);
        this.finish();
    }

    private void showCountDown(int countDownSecond) {
        this.countDownText.setText(this.getString(R.string.countdown_before_jump,
                new Object[]{Integer.valueOf(countDownSecond)}));
        this.countDownText.setVisibility(View.VISIBLE);
        this.repairHintText.setVisibility(View.VISIBLE);
    }

    private void hideCountDown() {
        this.countDownText.setVisibility(View.GONE);
        this.repairHintText.setVisibility(View.GONE);
    }

    /**
     * Posts a single poll on the shared Handler; stopProgressAnimation also cancels it if it has
     * not run yet.
     */
    private void scheduleRefresh(int milliSecond) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UnlockProgressActivity.this.requestUnlockStatus();
            }
        }, (long) milliSecond);
    }

    private void showUnlockSuccess() {
        this.stopProgressAnimation();
        this.contentText.setVisibility(View.VISIBLE);
        this.successImage.setVisibility(View.VISIBLE);
        this.contentText.setText(R.string.unlock_success);
    }

    /**
     * Reached both for a bad-bike status and for a failed response; the only way out is the
     * button, which returns result code 1048579.
     */
    private void showBadBikeDialog() {
        this.stopProgressAnimation();
        PromptDialog dialog = PromptDialog.newInstance();
        dialog.setDismissible(false);
        dialog.showMessage(this.getDialogHost(), this.getString(R.string.tips_bad_bike), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticEvent.trackView(R.string._view_event_unlock_qibei_change_another, "scanfailed");
                StatisticEvent.trackClick(R.string._click_event_unlock_qibei, "change");
                UnlockProgressActivity.this.setResult(1048579);
                UnlockProgressActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending animation ticks and polls and the countdown so that none of them
        // fires after the activity is gone.
        this.stopProgressAnimation();
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the user cannot leave during the unlock,
        // matching the hidden title-bar back button.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A repair report that returns RESULT_OK or 4369 ends this screen with result code 1048577
        // and forwards its data.
        if (requestCode == 1673 && (resultCode == RESULT_OK || resultCode == 4369)) {
            this.setResult(1048577, data);
            this.finish();
        }

    }
}
