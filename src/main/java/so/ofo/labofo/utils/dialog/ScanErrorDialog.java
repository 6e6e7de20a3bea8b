/*
 * Shows a dialog that lets the rider type a bike number by hand after scanning times out or fails,
 * in one of two variants chosen by an int that the two factory methods store in the fragment
 * arguments. Callers build it with a factory method, then call showTimeoutDialog, which shows it,
 * sends a scan-failure event and stores the OnErrorDialogListener that every action goes through.
 * initViews reads the variant, fills the tip text and light icon, and wires a custom on-screen
 * keyboard to the number field. The unlock button, the keyboard's Enter key and the IME Done
 * action all end in unlock, which passes the trimmed number to the listener, while closing hands
 * control back to the listener to rescan.
 */
package so.ofo.labofo.utils.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.OnDismissListener;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.widget.dialog.OfoDialog;
import com.zenvevel.pandora.widget.view.KeyBoardUtil;
import com.zenvevel.pandora.widget.view.OfoKeyBoardView;

import java.util.HashMap;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.utils.BluetoothUtils;

/**
 *
 * 处理扫码超时或扫码错误的情况
 * Unlock manually if timeout or error occurs
 *
 */

@NBSInstrumented
public class ScanErrorDialog extends OfoDialog
        implements TextWatcher, View.OnClickListener, OnDismissListener {

    /**
     * Argument key under which the factory methods store the variant, read back in initDialogType.
     */
    private static final String DIALOG_TYPE = "error_type";

    /**
     * Variant codes; Bundle.getInt also yields 0 when the key is missing, so a dialog built
     * without a factory method behaves as the timeout variant.
     */
    private static final int TIMEOUT_TYPE = 0;
    private static final int MECHANICAL_LOCK_TYPE = 1;
    /**
     * Selected variant; isScanTimeout compares it with TIMEOUT_TYPE, and the tip string and every
     * tracking label branch on that result.
     */
    private int mType;

    private EditText mCarNumberInputView;
    private ImageView mUnlockButton;
    private TextView mErrorMainTipView;
    private ImageView mSmallLightView;

    private KeyBoardUtil mKeyBoardUtil;
    /**
     * Set by showTimeoutDialog and cleared after an accepted unlock, a close or a dismiss; while
     * it is null, unlock, the light button and the rescan callbacks do nothing.
     */
    private OnErrorDialogListener mListener;

    @Override
    protected int getContentViewId() {
        return R.layout.scan_error_dialog_layout;
    }

    /**
     * Builds the timeout variant; the type goes into the fragment arguments rather than a field,
     * so it survives the fragment being recreated.
     */
    public static ScanErrorDialog getTimeoutDialog() {
        ScanErrorDialog dialog = new ScanErrorDialog();
        Bundle args = new Bundle();
        args.putInt(DIALOG_TYPE, TIMEOUT_TYPE);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Builds the mechanical-lock variant, which picks the mechanical tip string and the F-prefixed
     * tracking labels.
     */
    public static ScanErrorDialog getMechanicalTimeoutDialog() {
        ScanErrorDialog dialog = new ScanErrorDialog();
        Bundle args = new Bundle();
        args.putInt(DIALOG_TYPE, MECHANICAL_LOCK_TYPE);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // The type must be read first, because the tip text, the tracking labels and the listeners
        // set up below all branch on it.
        initDialogType();
        initTimeoutViews();
        initManualInputViews(mContentView);
        mCarNumberInputView.requestFocus();
        mCarNumberInputView.setText("");
        mKeyBoardUtil.showKeyboard(mCarNumberInputView);

        StatisticEvent.trackView(R.string._event_scan_plate_view,
                isScanTimeout() ? "OT" : "F");
        // The icon mirrors the app-wide light status, so it matches the current state instead of a
        // fixed default.
        if (OfoApp.getGlobalLightStatus()) {
            mSmallLightView.setImageResource(R.drawable.light_on);
        } else {
            mSmallLightView.setImageResource(R.drawable.light_off);
        }
    }

    private void initDialogType() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt(DIALOG_TYPE);
        }
    }

    private void initTimeoutViews() {
        mErrorMainTipView = (TextView) mContentView.findViewById(R.id.tv_scan_overtime_or_false_tip);
        mErrorMainTipView.setText(getErrorTip());

        mSmallLightView = (ImageView)mContentView.findViewById(R.id.btn_light);
        mSmallLightView.setOnClickListener(this);
        ((ImageView) mContentView.findViewById(R.id.scan_btn_close)).setOnClickListener(this);
    }

    /**
     * Also sent as the failure reason in the event that showTimeoutDialog reports.
     */
    private String getErrorTip() {
        return isScanTimeout() ? getResources().getString(R.string.scan_timeout_error_tip)
                : getResources().getString(R.string.scan_mechanical_error_subtip);
    }

    private void initManualInputViews(View container) {
        // The hint gets size and colour spans over its whole length, so it is styled apart from
        // the typed digits, which use the bundled font.
        SpannableString carNoHint = new SpannableString(getString(R.string.please_enter_carno));
        carNoHint.setSpan(new AbsoluteSizeSpan(
                        getResources().getDimensionPixelSize(R.dimen.normal_font_size)), 0,
                carNoHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        carNoHint.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(getActivity(), R.color.black_40)), 0,
                carNoHint.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mUnlockButton = (ImageView) container.findViewById(R.id.btn_sent);
        mCarNumberInputView = (EditText) container.findViewById(R.id.carno);

        mCarNumberInputView.setTypeface(Typeface.createFromAsset(
                getActivity().getAssets(), "dincond_bold.otf"));

        mCarNumberInputView.setHint(carNoHint);
        mCarNumberInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL comes from a hardware Enter key, which delivers a KeyEvent for both the
                // press and the release. Only the press, or the null event of a soft-keyboard Done
                // action, triggers unlock, so one Enter unlocks once; returning true consumes both
                // halves.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        WindowUtils.hideKeyboard(getActivity());
                        unlock(getConfirmString());
                    }
                    return true;
                }
                return false;
            }
        });

        // The custom keyboard view takes the input, and the system soft keyboard is hidden right
        // after, so the two are not shown together.
        mKeyBoardUtil = new KeyBoardUtil(getActivity(), (OfoKeyBoardView) container.findViewById(R.id.keyboard_view), null);
        mKeyBoardUtil.setSoundEnabled(PandoraModule.getOfoConfigModule().isSoundEnabled());
        mKeyBoardUtil.showKeyboard(mCarNumberInputView);
        WindowUtils.hideKeyboard(getActivity());
        // Tapping the field reopens the custom keyboard and logs a click label that depends on the
        // variant.
        mCarNumberInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (isScanTimeout()) {
                    StatisticEvent.trackClick(R.string._event_plate_no_click, "NumsClick1");
                } else {
                    StatisticEvent.trackClick(R.string._event_plate_no_click, "NumClick2");
                }
                mKeyBoardUtil.showKeyboard(mCarNumberInputView);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The custom keyboard's Enter key takes the same unlock path as the IME Done action and is
        // logged as Confirm or FConfirm.
        mKeyBoardUtil.setEnterAction(new Runnable() {
            @Override
            public void run() {
                unlock(getConfirmString());
            }
        });
        mKeyBoardUtil.setOnDeleteListener(new KeyBoardUtil.OnDeleteListener() {
            @Override
            public boolean onDelete() {
                if (isScanTimeout()) {
                    StatisticEvent.trackClick(R.string._event_plate_no_click, "Erase");
                } else {
                    StatisticEvent.trackClick(R.string._event_plate_no_click, "FErase");
                }
                return false;
            }
        });

        mUnlockButton.setOnClickListener(this);
        // The dialog watches its own text so that the unlock button tracks whether a number is
        // present.
        mCarNumberInputView.addTextChangedListener(this);
    }

    private boolean isScanTimeout() {
        return mType == TIMEOUT_TYPE;
    }

    private String getArrowString() {
        return isScanTimeout() ? "Arrow" : "FArrow";
    }

    private String getConfirmString() {
        return isScanTimeout() ? "Confirm" : "FConfirm";
    }

    /**
     * Use this rather than plain show, because only this method sets the listener that unlock, the
     * light button and the rescan callbacks need.
     */
    public void showTimeoutDialog(FragmentManager manager, OnErrorDialogListener listener) {
        super.show(manager, ScanErrorDialog.class.getSimpleName());

        HashMap<String, Object> statusMap = BluetoothUtils.getBluetoothStatus();
        statusMap.put("ScanFailedReason", getErrorTip());
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("riding")
                .setPage("ScanPlate")
                .setName("ScanFailed")
                .setInfo(statusMap)
                .setType(EventTrack.EventType.VIEW)
                .build());
        this.mListener = listener;
        setDismissListener(this);
    }

    @Override
    public void onDismiss(DialogFragment fragment) {
        // Asks the caller to resume scanning, then drops the listener so later clicks or
        // dismissals do nothing.
        if (mListener != null) {
            mListener.reScanWhenCloseTimeoutView();
        }
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_sent:
                unlock(getArrowString());
                break;
            case R.id.btn_light:
                toggleFlashlight();
                break;
            case R.id.scan_btn_close:
                close();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void toggleFlashlight() {
        // The icon changes only if the listener reports that the toggle worked. The new state is
        // then read back from the app-wide status, and a label such as OTTorch or TurnOffFTorch is
        // logged according to the variant and the direction of the switch.
        if (mListener != null && mListener.toggleSmallFlashlight()) {
            if (OfoApp.getGlobalLightStatus()) {
                mSmallLightView.setImageResource(R.drawable.light_on);
                if (isScanTimeout()) {
                    StatisticEvent.trackClick(R.string._event_scan_plate_click, "OTTorch");
                } else {
                    StatisticEvent.trackClick(R.string._event_scan_plate_click, "FTorch");
                }
            } else {
                mSmallLightView.setImageResource(R.drawable.light_off);
                if (isScanTimeout()) {
                    StatisticEvent.trackClick(R.string._event_scan_plate_click, "TurnOffOTTorch");
                } else {
                    StatisticEvent.trackClick(R.string._event_scan_plate_click, "TurnOffFTorch");
                }
            }
        }
    }

    @Override
    protected int getMargins() {
        return 0;
    }

    private void close() {
        // The listener is cleared before dismiss(), so onDismiss, if it runs afterwards, finds
        // null and does not ask for a rescan a second time.
        if (mListener != null) {
            mListener.reScanWhenCloseTimeoutView();
            mListener = null;
        }
        dismiss();
    }

    /**
     * status is the click label: Arrow or FArrow from the button, Confirm or FConfirm from Enter.
     * Once the listener is gone nothing happens, not even logging. The number is trimmed, so "
     * 12345 " is passed as "12345". The dialog closes only when the listener accepts; on false it
     * stays open so the number can be corrected.
     */
    private void unlock(String status) {
        if (mListener != null) {
            StatisticEvent.trackClick(R.string._event_plate_no_click, status);
            String carNumber = mCarNumberInputView.getText().toString().trim();
            if (mListener.unlock(carNumber)) {
                dismiss();
                mListener = null;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The trimmed length decides the button state, so a field holding only spaces, such as "
        // " with length 0, leaves the button disabled, consistent with the trim in unlock.
        int length = (s != null) ? s.toString().trim().length() : 0;
        refreshUnlockButton(length);
        mKeyBoardUtil.updateNonEmptyState();
    }

    private void refreshUnlockButton(int length) {
        mUnlockButton.setEnabled(length > 0);
    }

    /**
     * Callbacks to the owning scan screen. The booleans from unlock and toggleSmallFlashlight
     * decide whether the dialog closes or updates its icon, and reScanWhenCloseTimeoutView runs on
     * close or dismiss.
     */
    public interface OnErrorDialogListener {
        boolean unlock(String carNumber);
        boolean toggleSmallFlashlight();
        void reScanWhenCloseTimeoutView();
    }
}
