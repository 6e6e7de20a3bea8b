/*
 * Shows a dialog that cannot be cancelled and asks the user to turn on Bluetooth. It has a skip
 * button and a checkbox that silences the prompt. Callers build it with newInstance, may check
 * isShow first, then call show(FragmentManager, OpenBLEListener). The listener gets onOpenSuccess
 * when the system enable request returns RESULT_OK. It gets onOpenCancelled on a refusal, the skip
 * button or a cancel. The checkbox and isShow share one stored time value, and initViews uses up
 * the one-shot hide_bluetooth_tips flag.
 */
package so.ofo.labofo.fragments.journey;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import so.ofo.labofo.R;

/**
 * 请打开蓝牙功能弹窗
 */
public class BlueToothOpenDialog extends OfoDialog {

    /**
     * Storage key for the time in milliseconds when the checkbox was ticked, or 0 once it is
     * unticked or was never set.
     */
    private static final String SP_KEY_STOP_SHOW_BLUETOOTH_GUIDE_LAST_SHOW_TIME =
            "sp_key_stop_show_bluetooth_guide_last_show_time";

    public static final String IS_SUPPORT_HAND_UNLOCK = "is_support_hand_unlock";

    /**
     * Request code sent with the enable-Bluetooth intent; onActivityResult ignores results that
     * carry any other code.
     */
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1000;

    /**
     * Set only by show(FragmentManager, OpenBLEListener), which is why every callback site checks
     * for null: a dialog shown any other way has no listener.
     */
    private OpenBLEListener mOpenBLEListener;

    public static boolean isShow() {
        Long lastShowTime =
                OfoCommonStorage.getInstance().get(SP_KEY_STOP_SHOW_BLUETOOTH_GUIDE_LAST_SHOW_TIME, 0L);

        // The product 7*3600*24*1000 = 604,800,000 ms (one week) fits in an int, so it does not
        // overflow before the subtraction widens it to long. With no stored time the default 0
        // makes the difference the whole current epoch time, so the result is true. Ticking the
        // checkbox at time T makes it false until T plus a week, unless hide_bluetooth_tips is
        // set.
        return System.currentTimeMillis() - lastShowTime >= (7 * 3600 * 24 * 1000)
                || OfoCommonStorage.getInstance().get("hide_bluetooth_tips",
                false);
    }

    /**
     * The flag is stored boxed through putSerializable and read back in initViews with getBoolean.
     * initViews calls getArguments() with no null check, so instances must come from this factory.
     */
    public static BlueToothOpenDialog newInstance(boolean isSupportHandUnlock) {
        BlueToothOpenDialog dialogFragment = new BlueToothOpenDialog();
        Bundle args = new Bundle();
        args.putSerializable(IS_SUPPORT_HAND_UNLOCK, isSupportHandUnlock);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override protected int getContentViewId() {
        return R.layout.dialog_bluetooth_open_tips;
    }

    @Override protected int getHeight() {
        // getDimension returns pixels as a float; the cast below truncates toward zero.
        float height = getResources().getDimension(R.dimen.dimen_370);
        return (int) height;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Back presses and outside touches do not close the dialog, so the buttons and the
        // enable-request result are the usual ways out.
        setCancelable(false);

        TextView openBluetoothTextView = (TextView) mContentView.findViewById(R.id.tv_open_bt);
        final LinearLayout showBluetoothTipsLl = (LinearLayout)
                mContentView.findViewById(R.id.ll_open_bluetooth_tips);
        TextView unlockByHandTv = (TextView) mContentView.findViewById(R.id.tv_unlock_by_hand);

        openBluetoothTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Started from this fragment so that the outcome reaches this dialog's
                // onActivityResult under REQUEST_CODE_BLUETOOTH_ON; the dialog stays open until
                // then.
                startActivityForResult(enable, REQUEST_CODE_BLUETOOTH_ON);
                StatisticEvent.trackView(R.string._vehicleflow_act_BLE_AND_2_view_00376, "act_BLE_AND_2");
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        unlockByHandTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                StatisticEvent.trackClick(R.string._vehicleflow_act_BLE_AND_click_00375, "unlockcode_AND");
                // Skipping counts as a cancellation for the listener, whatever text the button
                // shows.
                if (mOpenBLEListener != null) {
                    mOpenBLEListener.onOpenCancelled();
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        CheckBox checkBox = (CheckBox) mContentView.findViewById(R.id.open_bluetooth_checkbox);
        // 设置复选框的状态监听。
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            /** 参数：1.点击的按钮视图对象，2.点击后的状态值 */
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking stamps the current time, so isShow stays false for a week. Unticking
                // writes 0, which makes isShow true again at once.
                if (isChecked) {
                    OfoCommonStorage.getInstance().put(
                            SP_KEY_STOP_SHOW_BLUETOOTH_GUIDE_LAST_SHOW_TIME,
                            System.currentTimeMillis());
                } else {
                    OfoCommonStorage.getInstance().put(
                            SP_KEY_STOP_SHOW_BLUETOOTH_GUIDE_LAST_SHOW_TIME, 0L);
                }
            }
        });

        boolean needHide = OfoCommonStorage.getInstance().get(
                "hide_bluetooth_tips", false);

        // One-shot flag: when it is set, the tips layout is hidden and the flag is cleared, so
        // only this showing is affected.
        if (needHide) {
            showBluetoothTipsLl.setVisibility(View.INVISIBLE);
            OfoCommonStorage.getInstance().put("hide_bluetooth_tips", false);
        }

        // Without hand-unlock support the skip button gets a different label but keeps the same
        // cancel behaviour.
        if (!getArguments().getBoolean(IS_SUPPORT_HAND_UNLOCK, false)) {
            unlockByHandTv.setText("暂不开启");
        }
    }

    public void show(FragmentManager fragmentManager, OpenBLEListener listener) {
        mOpenBLEListener = listener;
        // The class name serves as the fragment tag.
        show(fragmentManager, BlueToothOpenDialog.class.getName());
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_BLUETOOTH_ON:
                // Result codes other than OK and CANCELED leave the dialog open with no callback.
                switch (resultCode) {
                    // 点击确定按钮
                    case Activity.RESULT_OK:
                        StatisticEvent.trackClick(R.string._vehicleflow_act_BLE_AND_2_click_00377, "yes");
                        if (mOpenBLEListener != null) {
                            mOpenBLEListener.onOpenSuccess();
                        }
                        dismiss();
                        break;

                    // 点击取消按钮或点击返回键
                    case Activity.RESULT_CANCELED:
                        StatisticEvent.trackClick(R.string._vehicleflow_act_BLE_AND_2_click_00377, "no");
                        // A refusal shows a failure toast before the listener is notified and the
                        // dialog closes.
                        ToastManager.show(R.string.open_ble_fail);
                        if (mOpenBLEListener != null) {
                            mOpenBLEListener.onOpenCancelled();
                        }
                        dismiss();
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOpenBLEListener != null) {
            mOpenBLEListener.onOpenCancelled();
        }
    }

    public interface OpenBLEListener {
        void onOpenSuccess();
        void onOpenCancelled();
    }
}
