/*
 * Shows a full-screen Bluetooth prompt before unlocking and reports its outcome to the caller as a
 * boolean extra. EXTRA_DIALOG_STATUS picks the mode: the open-Bluetooth mode, with a 120 s timer
 * that ends the screen with false, or the weak-signal mode. Every outcome goes through
 * finishWithResult, which always sets RESULT_OK, so callers must read EXTRA_RESULT_BOOLEAN. The
 * first back press is swallowed, so the screen ends only through a button, the timer or the system
 * enable dialog's result.
 */
package so.ofo.labofo.activities.journey;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.analytics.AnalyticsTracker;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.widget.view.CompatButton;

import so.ofo.labofo.R;
import so.ofo.labofo.AppBaseActivity;
import so.ofo.labofo.utils.lock.LockTypeUtils;

public class BlueToothAlertActivity extends AppBaseActivity {

    public static final int ANDROID_API_LEVEL_16 = 16;
    /**
     * Values of EXTRA_DIALOG_STATUS; onCreate builds a state for 1 and 3 only, and any other
     * value, including the default 0, keeps the layout's own texts and wires just the down button.
     */
    public static final int STATUS_OPEN_BLUETOOTH = 1;
    public static final int STATUS_WAIT_BLUETOOTH = 2;
    public static final int STATUS_TRAFFIC_BLOCKED = 3;

    public static final String EXTRA_DIALOG_STATUS = "bt_dialog_status";
    public static final String EXTRA_LOCK_TYPE = "lock_type";

    /**
     * True when Bluetooth is on or the user chose the Bluetooth path; false for timeout, cancel,
     * manual unlock or an old OS version.
     */
    public static final String EXTRA_RESULT_BOOLEAN = "RESULT_IN_RETURNED_BOOLEAN_INTENT_EXTRA";

    public static final String PREF_WEATHER_OPEN_BT_DIALOG = "WEATHER_OPEN_BT_DIALOG";
    /**
     * Stored flag that defaults to true; the first time the Bluetooth-on branch runs it is set to
     * false, so later visits show the open-Bluetooth state instead.
     */
    public static final String PREF_FIRST_UNLOCK = "BT_FIRST_UNLOCK";

    public static final String EXTRA_SHOW_MANUAL = "intent_show_manual";

    /**
     * Turned into milliseconds in onCreate: 120 × 1000 = 120000 ms.
     */
    public static final int TIMEOUT_SECONDS = 120;

    /**
     * Read once in onCreate; bluetoothEnabled is a snapshot taken at that moment and is not
     * updated later.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    private boolean bluetoothEnabled = false;
    /**
     * Created only in STATUS_OPEN_BLUETOOTH mode and null otherwise, which is why cancelCountDown
     * checks for null.
     */
    private CountDownTimer countDownTimer;
    private CompatButton upButton;

    private Button downButton;

    private TextView middleText;
    private ImageView topImage;
    private int timeoutMillis;

    /**
     * Defaults to true and is replaced by EXTRA_SHOW_MANUAL, which also defaults to true when
     * absent.
     */
    private boolean showManual = true;

    @Override
    @RequiresApi(18)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JELLY_BEAN_MR2 is API 18, so on API 18 and below the screen ends at once with false; the
        // return skips all view setup.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            finishWithResult(false);
            return;
        }
        setContentView(R.layout.bluetooth_dialog);
        // FILL_PARENT has the same value as MATCH_PARENT, so the window covers the whole screen.
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // 120 × 1000 = 120000 ms for the countdown below.
        timeoutMillis = TIMEOUT_SECONDS * 1000;
        bluetoothAdapter = bluetoothManager.getAdapter();
        showManual = getIntent().getBooleanExtra(EXTRA_SHOW_MANUAL, true);
        // Captures the adapter state only once, when the activity is created.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothEnabled = false;
        } else {
            bluetoothEnabled = true;
        }
        middleText = (TextView) findViewById(R.id.dialog_tv_bt_middle);
        topImage = (ImageView) findViewById(R.id.dialog_img_bt_top);
        upButton = (CompatButton) findViewById(R.id.dialog_btn_bt_up);
        downButton = (Button) findViewById(R.id.dialog_btn_bt_down);
        if (getIntent().getIntExtra(EXTRA_DIALOG_STATUS, 0) == STATUS_OPEN_BLUETOOTH) {
            /**
             * 开启蓝牙弹框
             */
            countDownTimer = new CountDownTimer(timeoutMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    finishWithResult(false);
                }
            }.start();

            // Both conditions are required: Bluetooth already on and the first-unlock flag still
            // true. The flag is cleared before the views are set, so this state appears once per
            // stored flag.
            if (bluetoothEnabled && OfoCommonStorage.getInstance().getBoolean(PREF_FIRST_UNLOCK, true)) {
                /**
                 * 蓝牙已开启，第一次开锁
                 */
                OfoCommonStorage.getInstance().putBoolean(PREF_FIRST_UNLOCK, false);
                middleText.setText(getResources().getString(R.string.find_bluetooth_auto_open_bt));
                downButton.setVisibility(View.GONE);
                upButton.setText(getResources().getString(R.string.help_me_open_lock));
                upButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        StatisticEvent.trackClick(R.string._event_bt_deblock_00111, "bluetooth1");

                        // The lock type extra is -1 when absent; the extra analytics event is sent
                        // only when LockTypeUtils accepts the value.
                        if (LockTypeUtils.isSupported(getIntent().getIntExtra(EXTRA_LOCK_TYPE, -1))) {
                            AnalyticsTracker.track(R.string._view_event_vehicleflow_click_00264, "bloothclick");
                        }
                        // finish() does not end the activity at once, so the cancel after it still
                        // runs and stops the timeout from firing a second result.
                        finishWithResult(true);
                        cancelCountDown();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                // Reached when Bluetooth is off or the first-unlock state was already shown; the
                // down button offers manual unlock only when showManual is true.
                middleText.setText(getResources().getString(R.string.find_bluetooth_auto_open));
                if (!showManual) {
                    downButton.setVisibility(View.GONE);
                } else {
                    downButton.setVisibility(View.VISIBLE);
                    downButton.setText(getResources().getString(R.string.hand_open_lock));
                }

                upButton.setText(getResources().getString(R.string.open_bluetooth));
                upButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The answer from the system dialog arrives in onActivityResult under
                        // REQUEST_ENABLE_BLUETOOTH.
                        requestEnableBluetooth();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            topImage.setImageResource(R.drawable.bt_group);
        }
        // A separate if, not else-if, but the status is one value, so at most one of the two
        // blocks runs.
        if (getIntent().getIntExtra(EXTRA_DIALOG_STATUS, 0) == STATUS_TRAFFIC_BLOCKED) {
            /**
             * 运营商信号不足
             */
            downButton.setVisibility(View.GONE);
            if (showManual) {//支持手动
                middleText.setText(getResources().getString(R.string.sorry_info_traffic));
                upButton.setText(getResources().getString(R.string.hand_open_lock));
            } else {
                middleText.setText(getResources().getString(R.string.sorry_info_traffic_open_ble));
                upButton.setText(getResources().getString(R.string.please_change_another_bike));
            }
            topImage.setImageResource(R.drawable.bt_wifi);
            // Ends with false whichever text was shown; showManual changes only which analytics
            // events are sent.
            upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    AnalyticsTracker.track(R.string._event_bt_deblock_00112, "manualunlocking");
                    if (showManual) {
                        AnalyticsTracker.track(R.string._view_event_vehicleflow_click_00264, "manualclick");
                    }
                    finishWithResult(false);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        // Wired in every mode, even where the button is hidden; a tap ends with false, and the
        // analytics event follows the lock-type check.
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finishWithResult(false);
                if (LockTypeUtils.isSupported(getIntent().getIntExtra(EXTRA_LOCK_TYPE, -1))) {
                    AnalyticsTracker.track(R.string._view_event_vehicleflow_click_00264, "manualclick");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    /**
     * Always sets RESULT_OK; the real outcome travels only in EXTRA_RESULT_BOOLEAN.
     */
    public void finishWithResult(boolean result) {
        Intent i = new Intent();
        i.putExtra(EXTRA_RESULT_BOOLEAN, result);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Stops the timeout once the screen is no longer visible so it cannot finish the activity
     * later; no shown code restarts it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelCountDown();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Only the first back event (repeat count 0) is consumed, so a single press never closes the
     * screen; repeat events go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestEnableBluetooth() {
        final Intent requestBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(requestBluetooth, REQUEST_ENABLE_BLUETOOTH);
    }

    /**
     * Only REQUEST_ENABLE_BLUETOOTH is handled. Result codes other than OK and CANCELED do
     * nothing, so the timer keeps running.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BLUETOOTH:
                switch (resultCode) {
                    case RESULT_OK:
                        /**
                         * Result OK
                         */
                        StatisticEvent.trackClick(R.string._event_bt_deblock_00111, "bluetooth2");
                        cancelCountDown();
                        finishWithResult(true);
                        break;
                    // A refusal stops the timer and ends with false, the same as a timeout.
                    case RESULT_CANCELED:
                        cancelCountDown();
                        finishWithResult(false);
                        break;
                }
                break;

        }
    }

    /**
     * Identifies the enable request sent by requestEnableBluetooth and matched in
     * onActivityResult.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1313;
}
