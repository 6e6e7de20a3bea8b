/*
 * Shows a guide page when Bluetooth is off, with buttons to open Bluetooth, unlock by hand or
 * close. Opening Bluetooth starts the system enable request; approval sets RESULT_OK and finishes,
 * while refusal shows a toast and finishes without setting a result, so the caller gets Android's
 * default RESULT_CANCELED. The hand-unlock and close buttons also finish without a result. Each
 * analytics call picks its event id by whether UserModelHelper reports a gray user.
 */
package so.ofo.labofo.activities.journey;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.analytics.AnalyticsTracker;
import com.zenvevel.pandora.utils.ToastManager;

import so.ofo.labofo.R;
import so.ofo.labofo.AppBaseActivity;
import so.ofo.labofo.utils.model.UserModelHelper;

/**
 * 未开启蓝牙提示页
 */
public class BlueToothOpenActivity extends AppBaseActivity {

    /**
     * Matched in onActivityResult; a result for any other request code is ignored.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1000;
    /**
     * Defaults to false, so the hand-unlock option is hidden unless the caller sets this extra.
     */
    public static final String EXTRA_SUPPORT_HAND_UNLOCK = "is_support_hand_unlock";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_open_guide);
        TextView tvOpenBluetooth = (TextView) findViewById(R.id.tv_open_bt);
        TextView tvUnlockByHand = (TextView) findViewById(R.id.tv_unlock_by_hand);

        tvOpenBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The view event below is logged when the request starts, not when the user
                // answers it.
                final Intent requestBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(requestBluetooth, REQUEST_ENABLE_BLUETOOTH);

                // Gray and non-gray users log under separate event ids and labels.
                if (UserModelHelper.isGrayUser()) {
                    StatisticEvent.trackView(R.string._vehicleflow_act_BLE_AND_2_gray_view_00392, "act_BLE_AND_2_gray");
                } else {
                    StatisticEvent.trackView(R.string._vehicleflow_act_BLE_AND_2_view_00376, "act_BLE_AND_2");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        tvUnlockByHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                AnalyticsTracker.track(R.string._vehicleflow_act_BLE_AND_click_00375, "unlockcode_AND");
                // Finishes without setResult, so the caller gets the same RESULT_CANCELED as a
                // refusal and cannot tell the two apart by result code.
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // This button only finishes the screen, and it logs a click only for gray users.
        findViewById(R.id.btn_open_bletooth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (UserModelHelper.isGrayUser()) {
                    StatisticEvent.trackClick(R.string._vehicleflow_act_BLE_AND_gray_click_00391, "act_BLErefuse_AND_gray");
                }
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The option's visibility comes only from the intent extra; no other shown code changes
        // it.
        boolean isSupportHandUnlock = getIntent().getBooleanExtra(EXTRA_SUPPORT_HAND_UNLOCK, false);
        if (!isSupportHandUnlock) {
            tvUnlockByHand.setVisibility(View.GONE);
        } else {
            tvUnlockByHand.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BLUETOOTH:
                switch (resultCode) {
                    case RESULT_OK:
                        /**
                         * Result OK
                         */
                        if (UserModelHelper.isGrayUser()) {
                            AnalyticsTracker.track(R.string._vehicleflow_act_BLE_AND_2_gray_click_00393, "BLEturnon_AND_gray");
                        } else {
                            AnalyticsTracker.track(R.string._vehicleflow_act_BLE_AND_2_click_00377, "yes");
                        }
                        // The result is set before finish so that it is delivered to the caller.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case RESULT_CANCELED:
                        if (UserModelHelper.isGrayUser()) {
                            // For gray users, approval and refusal share one event id and differ
                            // only by label; non-gray users use 00377 with yes or no.
                            AnalyticsTracker.track(R.string._vehicleflow_act_BLE_AND_2_gray_click_00393, "BLErefuse_AND_gray");
                        } else {
                            AnalyticsTracker.track(R.string._vehicleflow_act_BLE_AND_2_click_00377, "no");
                        }
                        // The toast is shown, then the screen closes without setting a result.
                        ToastManager.show(R.string.open_ble_fail);
                        finish();
                        break;
                }
                break;

        }
    }

    /**
     * Enter and exit use a separate pair of animation resources for this screen.
     */
    @Override
    protected void applyOpenAnimation() {
        overridePendingTransition(R.anim.pop_up_anim, R.anim.pop_no_anim);
    }

    @Override
    protected void applyCloseAnimation() {
        overridePendingTransition(R.anim.pop_no_anim, R.anim.pop_down_anim);
    }

    /**
     * The int passed as resultCode is used as the request code, so the answer comes back to this
     * fragment's onActivityResult; no hand-unlock extra is set, so that option stays hidden.
     */
    public static void start(Fragment fragment ,int resultCode){
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), BlueToothOpenActivity.class);
        fragment.startActivityForResult(intent , resultCode);
    }
}
