/*
 * Runs the screen where a rider types a bike plate number on a custom in-app keyboard or switches
 * to QR scanning, acting as the view for a SelectionPresenter. onCreate builds the presenter and
 * calls init; onViewCreated wires every widget, then passes the torch flag from the arguments to
 * the presenter. Typing goes to presenter.onPlateChanged. The editor action, the send button and
 * the keyboard's enter key each hand the trimmed plate to a presenter method, and the presenter
 * drives the screen back through the SelectionContract.View methods here. Showing or hiding the
 * keyboard slides the whole view vertically. The torch goes through the FlashlightManager
 * singleton, and its callbacks keep the checkbox and OfoApp's global light status in step.
 */
package so.ofo.labofo.fragments.journey;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.AppConfig;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.KeyboardUtils;
import so.ofo.labofo.utils.ToastUtils;
import com.zenvevel.pandora.utils.android.KeyValueStorage;
import com.zenvevel.pandora.widget.view.BottomSheetWrap;
import com.zenvevel.pandora.widget.view.KeyBoardUtil;
import com.zenvevel.pandora.widget.view.OfoKeyBoardView;
import com.zenvevel.scan.flashlight.FlashlightListener;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import org.greenrobot.eventbus.EventBus;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.contracts.selection.SelectionContract;
import so.ofo.labofo.event.RescanEvent;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.flashlight.FlashlightManager;
import so.ofo.labofo.contracts.selection.SelectionPresenter;
import so.ofo.labofo.utils.dialog.CarActivityDialog;

/**
 * @描述：扫码或输入车牌号码fragment
 */
public class SelectionFragment extends IUseCarFragment implements KeyBoardUtil.KeyBoardListener, FlashlightListener,
        SelectionContract.View {

    /**
     * Bundle key that newInstance writes and onViewCreated reads; both sides must use this same
     * key.
     */
    private static final String extraFlashlightOn = "extra_is_flashlight_on";

    private View scanZone;
    private CarActivityDialog carActivityDialog;
    private EditText carNumberInput;
    private Button sendButton;
    private CheckBox flashlightCheckBox;
    private ImageView voiceButton;

    private TextView warningText;
    private BottomSheetDialog warningDialog;

    private SelectionContract.Presenter presenter;
    private KeyBoardUtil keyboard;
    /**
     * Starting torch state from the arguments; it stays false when there are no arguments, because
     * getBoolean returns false for a missing key.
     */
    private boolean flashlightOn;

    /**
     * Runs on every edit of the plate field, including edits made by setPlateText and by clearing
     * the text in the car activity dialog.
     */
    private final TextWatcher plateTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Makes the field focusable by touch again after each edit, so a later tap can focus
            // it and raise the custom keyboard.
            carNumberInput.setFocusableInTouchMode(true);

            // The cursor is shown only while there is text; deleting the last character, for
            // example, hides it again.
            if (editable == null || TextUtils.isEmpty(editable.toString())) {
                carNumberInput.setCursorVisible(false);
            } else {
                carNumberInput.setCursorVisible(true);
            }

            // The presenter sees the new text first, and only then is the keyboard told whether
            // the field is non-empty. The keyboard field is assigned by initKeyboard, so no text
            // change may happen before that call.
            presenter.onPlateChanged(editable);
            keyboard.updateNonEmptyState();
        }
    };

    /**
     * Installed as the custom keyboard's enter action in initKeyboard. It calls requestUnlock with
     * a null first argument and the trimmed plate, unlike the editor action, which calls
     * submitPlate.
     */
    private final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.requestUnlock(null, carNumberInput.getText().toString().trim());
        }
    };

    /**
     * One listener shared by the three action views of the unlock-warning sheet. Each known id
     * forwards the trimmed plate to the matching presenter method and then dismisses the sheet;
     * any other id returns without dismissing.
     */
    private final View.OnClickListener warningClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            final String plate = carNumberInput.getText().toString().trim();
            switch (view.getId()) {
                case R.id.defect_bottom_sheet_action_abort:
                    presenter.onAbort(plate);
                    break;
                case R.id.defect_bottom_sheet_action_fake_report:
                    presenter.onFakeReport(plate);
                    break;
                case R.id.defect_bottom_sheet_action_ignore_report:
                    presenter.onIgnoreReport(plate);
                    break;
                default:
                    // The exit call must pair with the enter call on every path out of onClick,
                    // including this early return.
                    NBSEventTraceEngine.onClickEventExit();
                    return;
            }
            // Dismissing fires the sheet's dismiss listener from showUnlockWarning, which posts a
            // RescanEvent.
            warningDialog.dismiss();
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before onViewCreated, because initVoiceZone asks it for the
        // voice icon and the view listeners call into it.
        setPresenter(new SelectionPresenter(this));

        presenter.init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_plate_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up before the presenter hears the torch state, so any callback such as
        // setFlashlightChecked finds the checkbox already assigned.
        initViews(view);

        //  noinspection ConstantConditions
        if (getArguments() != null) {
            flashlightOn = getArguments().getBoolean(extraFlashlightOn);
        }
        presenter.setFlashlightOn(flashlightOn);
    }

    /**
     * Order matters: initPlateInput attaches listeners that use the keyboard field, and
     * initKeyboard, which runs last, is what assigns it.
     */
    private void initViews(final View view) {
        initScanZone(view);
        initVoiceZone(view);
        initSendButton(view);
        initFlashlight(view);
        initPlateInput(view);
        initKeyboard(view);
    }

    private void initScanZone(View view) {
        scanZone = view.findViewById(R.id.scan_zone);
        // The click listener is attached even when the zone is hidden below, so a config change
        // only needs the visibility flipped.
        scanZone.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                presenter.onScanClick();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        //Scan Zone visible
        if (AppConfig.getInstance().isScanEnabled()) {
            scanZone.setVisibility(View.VISIBLE);
        } else {
            scanZone.setVisibility(View.GONE);
        }
    }

    private void initPlateInput(View view) {
        carNumberInput = (EditText) view.findViewById(R.id.carno);
        final Activity activity = getActivity();
        // Hint.
        SpannableString ss = new SpannableString(getString(R.string.please_enter_carno));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.input_car_number_hint_size));
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.sixty_percent_block));
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(fcs, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        carNumberInput.setHint(ss);
        // Font.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "dincond_bold.otf");
        carNumberInput.setTypeface(typeface);
        // Cursor.
        carNumberInput.setSelection(0);
        carNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers a hardware Enter key and IME_ACTION_DONE the soft keyboard's
                // done action. Both report as consumed, but submission happens only when there is
                // no key event or on ACTION_DOWN, so a key press submits once and its key-up is
                // swallowed.
                final boolean consumed = actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE;
                if (consumed && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    KeyboardUtils.hideKeyboard(activity);
                    presenter.submitPlate(carNumberInput.getText().toString().trim());
                }
                return consumed;
            }
        });
        carNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus raises the custom keyboard and records a click event; losing focus
                // does nothing.
                if (hasFocus) {
                    keyboard.showKeyboard(carNumberInput);
                    StatisticEvent.trackClick(R.string._event_plate_no_click, "Number");
                }
            }
        });
        carNumberInput.addTextChangedListener(plateTextWatcher);
        carNumberInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // A click on a field that already has focus fires no focus change, so the keyboard
                // is shown here directly.
                carNumberInput.setFocusableInTouchMode(true);
                keyboard.showKeyboard(carNumberInput);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initKeyboard(View view) {
        final OfoKeyBoardView myKeyBoardView = (OfoKeyBoardView) view.findViewById(R.id.keyboard_view);
        // Passing the fragment as the listener is what routes the keyboard's show and hide events
        // to onKeyBoardShown and onKeyBoardHidden.
        keyboard = new KeyBoardUtil(getActivity(), myKeyBoardView, this);
        keyboard.setKeyboardType(AppConfig.getInstance().getKeyboardType());
        // The keyboard's enter key runs queryRunnable, so it requests an unlock rather than going
        // through submitPlate.
        keyboard.setEnterAction(queryRunnable);
    }

    private void initFlashlight(View view) {
        final View flashlightZone = view.findViewById(R.id.flashlight_zone);
        flashlightCheckBox = (CheckBox) view.findViewById(R.id.btn_light);
        flashlightZone.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                StatisticEvent.trackClick(R.string._event_plate_no_click, "Torch");
                // Passing the fragment as the FlashlightListener means the result comes back
                // through turnOnFlashlight, turnOffFlashlight or onNoCameraPermission.
                FlashlightManager.getInstance().toggle(SelectionFragment.this);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initSendButton(View view) {
        sendButton = (Button) view.findViewById(R.id.btn_sent);
        // Click send car number.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Whether this button can be pressed is set by the presenter through
                // enableSendButton and disableSendButton.
                presenter.onSendClick(carNumberInput.getText().toString().trim());
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initVoiceZone(View view) {
        final LinearLayout voiceZone = (LinearLayout) view.findViewById(R.id.voice_zone);
        voiceButton = (ImageView) view.findViewById(R.id.btn_voice);
        // The first icon comes from the presenter; later changes arrive through setVoiceImage.
        voiceButton.setImageResource(presenter.getVoiceIconRes());
        voiceZone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                presenter.onVoiceClick();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        //voice visible
        if (AppConfig.getInstance().getVoiceMode() == 0) {
            voiceZone.setVisibility(View.GONE);
        } else {
            voiceZone.setVisibility(View.VISIBLE);
            // 语音外显 Voice(String) 打开/关闭 Open/Close(String)
            StatisticEvent.trackView(R.string._event_voice_view, "Voice");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.onResume();
        // The custom keyboard is raised on every resume, not only on first display.
        keyboard.showKeyboard(carNumberInput);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With voice enabled, records whether voice input was switched on at the moment the
        // fragment is destroyed.
        if (AppConfig.getInstance().getVoiceMode() !=0 ) {
            if (KeyValueStorage.RuntimeStatus.isOpenVoiceEnabled()) {
                //打开
                StatisticEvent.trackView(R.string._event_voice_view, "Open");
            } else {
                //闭
                StatisticEvent.trackView(R.string._event_voice_view, "Close");
            }
        }
    }

    @Override
    public void enableSendButton() {
        sendButton.setEnabled(true);
    }

    @Override
    public void setVoiceImage(int resourceId) {
        voiceButton.setImageResource(resourceId);
    }

    @Override
    public void disableSendButton() {
        sendButton.setEnabled(false);
    }

    @Override
    public void showUnlockWarning() {
        final Activity activity = getActivity();
        // getActivity is null once the fragment is detached, and then no sheet is shown.
        if (activity == null) {
            return;
        }

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root is null because the bottom sheet supplies the parent layout.
        final View view = inflater.inflate(R.layout.bottom_sheet_unlock_warning, null);

        // Each call replaces warningDialog with a new sheet. Closing the sheet by any route posts
        // RescanEvent(true).
        warningDialog = BottomSheetWrap.showBottomSheet(activity, view,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        EventBus.getDefault().post(new RescanEvent(true));
                    }
                });

        // setWarningText writes to this field, so showUnlockWarning must have run before it is
        // called.
        warningText = (TextView) view.findViewById(R.id.bottom_sheet_unlock_warning);

        bindWarningAction(view, R.id.defect_bottom_sheet_action_abort);
        bindWarningAction(view, R.id.defect_bottom_sheet_action_fake_report);
        bindWarningAction(view, R.id.defect_bottom_sheet_action_ignore_report);
    }

    @Override
    public void setFlashlightChecked(boolean check) {
        flashlightCheckBox.setChecked(check);
    }

    @Override
    public void onScanPlateChanged(boolean input) {
        StatisticEvent.trackView(R.string._event_scan_plate_view, "Scan");
        // Hands the switch to scanning to the inherited interactive listener, passing the
        // presenter's input flag through unchanged.
        mInteractiveListener.launchScanQrWindow(input);
    }

    private void bindWarningAction(@NonNull View view, int actionViewId) {
        view.findViewById(actionViewId).setOnClickListener(warningClickListener);
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void resetKeyboard() {
        keyboard.hideKeyboard();
    }

    @Override
    public void setWarningText(String warningText) {
        this.warningText.setText(warningText);
    }

    @Override
    public void setPlateText(String plate) {
        this.carNumberInput.setText(plate);
    }

    @Override
    public void handleUnlockResponse(BaseResponse baseResponse) {
        // 非法开锁.
        if (baseResponse != null && baseResponse.getData() != null) {
            //非服务时段开锁
            StatisticEvent.trackView(R.string._view_ipbike_view_00004, "notservice");

            // The data is cast to UnlockResult, so a response of any other type would throw here.
            final Response.UnlockResult result = (Response.UnlockResult) baseResponse.getData();
            // The dialog is built once from the first result's info; later calls reuse the same
            // instance and that first info.
            if (carActivityDialog == null) {
                carActivityDialog = CarActivityDialog.newInstance(result.info);
            }

            carActivityDialog.showCarActivityDialog(getFragmentManager(), new View.OnClickListener() {

                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // The first button clears the plate and raises the keyboard so the rider can
                    // type again; the dismiss runs only while an activity is attached.
                    carNumberInput.getText().clear();
                    keyboard.showKeyboard(carNumberInput);
                    if (getActivity() != null) {
                        //点击知道了
                        StatisticEvent.trackClick(R.string._click_ipbike_click_00004, "wozhidaole");
                        carActivityDialog.dismissAllowingStateLoss();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            }, new View.OnClickListener() {
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The second button moves to the ABOUT_BEGIN page through the override below,
                    // which also resets the keyboard slide.
                    showPageByJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void showUnfinishedTip() {
        // The dismiss listener is empty, so closing this tip triggers no follow-up action.
        ToastUtils.showDialog(getActivity(), getString(R.string.unfinished_need_to_be_processed),new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void setPresenter(SelectionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleTransformer provideLifecycle() {
        // Presenter streams bound with this end at DESTROY_VIEW, so they stop with the view even
        // if the fragment itself lives on.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    /**
     * The torch flag is stored in the arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static SelectionFragment newInstance(boolean flashlightOn) {
        SelectionFragment fragment = new SelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(extraFlashlightOn, flashlightOn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onKeyBoardShown() {
        // Slides the view from the keyboard height back to rest. With a height of 600, for
        // example, the view starts 600 px down and reaches 0 after 200 ms.
        ObjectAnimator anim = ObjectAnimator
                .ofFloat(getView(), "translationY", keyboard.getKeyboardHeight(), 0f);

        anim.setDuration(200);
        anim.start();
    }

    @Override
    public void onKeyBoardHidden() {
        // Given only one value, the animator starts from the current translation. From 0 with a
        // height of 600, the view ends 600 px lower.
        ObjectAnimator anim = ObjectAnimator
                .ofFloat(getView(), "translationY", keyboard.getKeyboardHeight());

        anim.setDuration(200);
        anim.start();

    }

    @Override
    public void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 v) {
        // 重置键盘动画造成的位移。
        if (getView() != null) {
            // Clears any offset left by onKeyBoardShown or onKeyBoardHidden before the status change is
            // handled.
            getView().setTranslationY(0f);
        }
        super.showPageByJourneyStatus(status, v);
    }

    /**
     * Always false. It carries no override annotation, so any caller is outside this document.
     */
    public boolean isAutoResizeEnabled() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The torch is switched off on every pause and the checkbox is cleared; OfoApp's global
        // light status is not changed on this path.
        FlashlightManager.getInstance().turnOff();
        setFlashlightChecked(false);
    }

    @Override
    public void turnOnFlashlight() {
        // The global light status and the checkbox are updated together so that both show the same
        // torch state.
        OfoApp.setGlobalLightStatus(true);
        flashlightCheckBox.setChecked(true);
    }

    @Override
    public void turnOffFlashlight() {
        OfoApp.setGlobalLightStatus(false);
        flashlightCheckBox.setChecked(false);
    }

    @Override
    public void onNoCameraPermission() {
        ToastManager.show(R.string.ofo_has_no_camera_privilege);
        // A missing camera permission is treated as the torch being off, both globally and in the
        // checkbox.
        OfoApp.setGlobalLightStatus(false);
        flashlightCheckBox.setChecked(false);
    }
}
