/*
 * Provides the manual plate-number entry screen and acts as the view half of a presenter pair.
 * onCreate builds a SelectionPresenter and starts it, and onViewCreated wires the widgets, reads
 * the flashlight flag from the arguments and passes it to the presenter. Typing flows through the
 * text watcher into the presenter, and the presenter calls back through the SelectionContract.View
 * methods to toggle the unlock button, open the defect bottom sheet, set the field text or show
 * the activity dialog. A custom on-screen keyboard handles entry: its Enter key runs
 * unlockWithCode, and its show and hide callbacks slide the root view. Torch changes go through
 * JourneyCameraManager and return through the ITorchCallback methods, which keep the icon and a
 * global flag in step; onPause switches the torch off.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.utils.android.KeyValueStorage;
import com.zenvevel.pandora.widget.view.BottomSheetWrap;
import com.zenvevel.pandora.widget.view.KeyBoardUtil;
import com.zenvevel.pandora.widget.view.OfoKeyBoardView;
import com.zenvevel.scan.listeners.ITorchCallback;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import org.greenrobot.eventbus.EventBus;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.contract.journey.SelectionContract;
import so.ofo.labofo.event.RescanEvent;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.model.JourneyCameraManager;
import so.ofo.labofo.presenters.SelectionPresenter;
import so.ofo.labofo.utils.dialog.CarActivityDialog;

public class InputPlateNumberFragment extends IUseCarFragment implements KeyBoardUtil.KeyBoardListener, ITorchCallback, SelectionContract.View {
    /**
     * Argument key written by newInstance and read back in onViewCreated.
     */
    private static final String EXTRA_IS_FLASHLIGHT_ON = "extra_is_flashlight_on";
    private EditText mCarNoEditView;
    /**
     * Lives inside the bottom sheet content, so it stays null until showBottomSheet has run;
     * updateDefectHint needs that call first.
     */
    private TextView mDefectHintView;
    /**
     * Set by showBottomSheet; bottomSheetClickHandler dismisses it, so it must exist before any
     * sheet action is clicked.
     */
    private BottomSheetDialog mDialog;
    /**
     * Created on the first showCarViewDialog call and reused on later calls, which therefore keep
     * the info from the first response.
     */
    private CarActivityDialog mCarActivityDialog;
    private ImageView mDeleteText;
    private ImageView mFlashLightView;
    private ImageView mSImgVoice;
    private Button mUnlockButton;
    /**
     * Assigned in initKeyboardUtils during onViewCreated; onResume, the watcher and the keyboard
     * callbacks all use it after that point.
     */
    private KeyBoardUtil mKeyboardUtils;
    private SelectionContract.Presenter mPresenter;
    /**
     * Stays false unless the arguments carry true, and is forwarded to the presenter once per view
     * creation.
     */
    private boolean mIsFlashlightOn;

    /**
     * Keeps the field UI in step with its content, then notifies the presenter and the custom
     * keyboard of every edit.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mCarNoEditView.setFocusableInTouchMode(true);
            // Null and "" both count as empty, so the cursor and delete icon hide after the delete
            // icon clears the field.
            if (s != null && !TextUtils.isEmpty(s.toString())) {
                mCarNoEditView.setCursorVisible(true);
                mDeleteText.setVisibility(View.VISIBLE);
            } else {
                mCarNoEditView.setCursorVisible(false);
                mDeleteText.setVisibility(View.GONE);
            }
            mPresenter.onEditTextChanged(s);
            // Lets the custom keyboard refresh whatever depends on the field being non-empty.
            mKeyboardUtils.updateNonEmptyState();
        }
    };
    /**
     * Enter on the custom keyboard sends the trimmed text as the code, with null as the first
     * argument; for example " 12345 " is sent as "12345".
     */
    private final Runnable mOnOkListener = () -> mPresenter.unlockWithCode(null, mCarNoEditView.getText().toString().trim());

    /**
     * Shared by the three bottom-sheet actions; each passes the trimmed plate to a different
     * presenter call and then dismisses the sheet, which fires the dismiss listener set in
     * showBottomSheet.
     */
    private final View.OnClickListener bottomSheetClickHandler
            = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String carNo = mCarNoEditView.getText().toString().trim();
            switch (v.getId()) {
                case R.id.defect_bottom_sheet_action_ignore_report:
                    mPresenter.onCarNumberChanged(carNo);
                    break;
                case R.id.defect_bottom_sheet_action_abort:
                    mPresenter.checkDefect(carNo);
                    break;
                case R.id.defect_bottom_sheet_action_fake_report:
                    mPresenter.onScanResult(carNo);
                    break;
                // Unknown ids return before the dismiss, so the sheet stays open.
                default:
                    return;
            }
            mDialog.dismiss();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter has to exist before start() and before any listener fires, because every
        // listener below calls mPresenter.
        setPresenter(new SelectionPresenter(this));
        mPresenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUIViews(view);
        if (getArguments() != null) {
            mIsFlashlightOn = getArguments().getBoolean(EXTRA_IS_FLASHLIGHT_ON);
        }
        // If there are no arguments, the default false is passed.
        mPresenter.setFlashEnabled(mIsFlashlightOn);
    }

    /**
     * initKeyboardUtils runs last, so mKeyboardUtils is null while the earlier init methods run;
     * their listeners use it only later, when they fire.
     */
    private void initUIViews(View view) {
        initScanView(view);
        initVoiceView(view);
        initUnlockButton(view);
        initFlashlightView(view);
        initCarNumberView(view);
        initKeyboardUtils(view);
    }

    private void initScanView(View view) {
        View btnScan = view.findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return value is not used here; whatever follows is left to the presenter.
                mPresenter.isUnlockEnabled();
            }
        });
        // Visibility follows the config module flag as it reads when the view is created.
        if (PandoraModule.getOfoConfigModule().isScanPlateEnabled()) {
            btnScan.setVisibility(View.VISIBLE);
        } else {
            btnScan.setVisibility(View.GONE);
        }
    }

    private void initCarNumberView(View view) {
        // A page-view tracking event is sent each time the view is created.
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("riding")
                .setPage("PlateNo")
                .setName("PlateNo")
                .setInfo(null)
                .setType(EventTrack.EventType.VIEW)
                .build()
        );
        mCarNoEditView = (EditText) view.findViewById(R.id.carno);
        Activity activity = getActivity();
        SpannableString hint = new SpannableString(getString(R.string.please_enter_carno));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.input_car_number_hint_size));
        // SPAN_EXCLUSIVE_EXCLUSIVE over the whole hint keeps the size and colour spans from
        // stretching onto inserted text.
        hint.setSpan(absoluteSizeSpan, 0,
                hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.sixty_percent_block));
        hint.setSpan(foregroundColorSpan, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCarNoEditView.setHint(hint);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "dincond_bold.otf");
        mCarNoEditView.setTypeface(tf);
        mCarNoEditView.setSelection(0);
        mCarNoEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers Enter from a hardware key. When an event is present only
                // ACTION_DOWN triggers the check, so a key press checks once, but true is still
                // returned for the matching up event so the field does not handle it.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        WindowUtils.hideKeyboard(activity);
                        mPresenter.checkCarNumber(mCarNoEditView.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
        mCarNoEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus opens the custom keyboard instead of the system one and logs a
                    // click.
                    mKeyboardUtils.showKeyboard(mCarNoEditView);
                    StatisticEvent.trackClick(R.string._event_plate_no_click, "Number");
                }
            }
        });

        mCarNoEditView.addTextChangedListener(mTextWatcher);
        // A click reopens the keyboard even when the field already has focus, a case where the
        // focus listener does not fire.
        mCarNoEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCarNoEditView.setFocusableInTouchMode(true);
                mKeyboardUtils.showKeyboard(mCarNoEditView);

            }
        });
        mDeleteText = (ImageView) view.findViewById(R.id.delete_plate_number);
        mDeleteText.setVisibility(View.GONE);
        mDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field triggers the text watcher, which hides this icon and notifies
                // the presenter.
                mCarNoEditView.setText("");
            }
        });
    }

    private void initKeyboardUtils(View view) {
        OfoKeyBoardView keyboardView = (OfoKeyBoardView) view.findViewById(R.id.keyboard_view);
        mKeyboardUtils = new KeyBoardUtil(getActivity(), keyboardView, this);
        mKeyboardUtils.setKeyboardType(PandoraModule.getOfoConfigModule().getKeyboardType());
        // Keyboard Enter runs mOnOkListener, so it unlocks with the typed code.
        mKeyboardUtils.setEnterAction(mOnOkListener);
    }

    private void initFlashlightView(View view) {
        mFlashLightView = (ImageView) view.findViewById(R.id.btn_light);
        mFlashLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticEvent.trackClick(R.string._event_plate_no_click, "Torch");
                // The icon flips at once; onTorchOpened, onTorchClosed or onError then set it to
                // the state the camera reports.
                JourneyCameraManager.getInstance().toggleTorch(InputPlateNumberFragment.this);
                mFlashLightView.setSelected(!mFlashLightView.isSelected());
            }
        });
    }

    private void initUnlockButton(View view) {
        mUnlockButton = (Button) view.findViewById(R.id.btn_sent);
        mUnlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlock button sends the trimmed text to appendCarNumber, not to
                // unlockWithCode as Enter does.
                mPresenter.appendCarNumber(mCarNoEditView.getText().toString().trim());
            }
        });
    }

    private void initVoiceView(View view) {
        mSImgVoice = (ImageView) view.findViewById(R.id.btn_voice);
        mSImgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toggleScanMode();
                // The icon's selected state is flipped locally and is not read back from the
                // presenter.
                mSImgVoice.setSelected(!mSImgVoice.isSelected());
            }
        });
        // Voice mode 0 hides the button; any other value shows it and logs a view event.
        if (PandoraModule.getOfoConfigModule().getVoiceMode() == 0) {
            mSImgVoice.setVisibility(View.GONE);
        } else {
            mSImgVoice.setVisibility(View.VISIBLE);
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
        // Each resume asks the presenter to clear the plate, then reopens the custom keyboard on
        // the field.
        mPresenter.clearCarNumber();
        mKeyboardUtils.showKeyboard(mCarNoEditView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the voice button was offered, the stored voice status is logged as "Open" or
        // "Close" as the screen goes away.
        if (PandoraModule.getOfoConfigModule().getVoiceMode() != 0) {
            if (KeyValueStorage.RuntimeStatus.isOpenVoiceEnabled()) {
                StatisticEvent.trackView(R.string._event_voice_view, "Open");
            } else {
                StatisticEvent.trackView(R.string._event_voice_view, "Close");
            }
        }
    }

    @Override
    public void enableUnlockButton() {
        mUnlockButton.setEnabled(true);
    }

    @Override
    public void disableUnlockButton() {
        mUnlockButton.setEnabled(false);
    }

    @Override
    public void showBottomSheet() {
        Activity activity = getActivity();
        // The presenter can call back after the fragment has detached; nothing is shown then, and
        // mDialog and mDefectHintView keep their earlier values.
        if (activity == null) {
            return;
        }
        LayoutInflater inflater
                = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.bottom_sheet_unlock_warning, null);
        mDialog = BottomSheetWrap.showBottomSheet(activity, contentView, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal, whether by an action or by the user, posts RescanEvent(true) on
                // the default EventBus.
                EventBus.getDefault().post(new RescanEvent(true));
            }
        });
        mDefectHintView = (TextView) contentView.findViewById(R.id.bottom_sheet_unlock_warning);
        initiateBottomSheetHandler(contentView, R.id.defect_bottom_sheet_action_abort);
        initiateBottomSheetHandler(contentView, R.id.defect_bottom_sheet_action_fake_report);
        initiateBottomSheetHandler(contentView, R.id.defect_bottom_sheet_action_ignore_report);
    }

    @Override
    public void refreshFlashLightView(boolean isOn) {
        mFlashLightView.setSelected(isOn);
    }

    @Override
    public void switchToCapture(boolean isFront) {
        StatisticEvent.trackView(R.string._event_scan_plate_view, "Scan");
        // Hands off to the host's scan window through the listener inherited from the superclass.
        mInteractiveListener.launchScanQrWindow(isFront);
    }

    private void initiateBottomSheetHandler(@NonNull View view, int actionId) {
        View clickableItem = view.findViewById(actionId);
        clickableItem.setOnClickListener(bottomSheetClickHandler);
    }

    @Override
    public FragmentActivity activity() {
        return getActivity();
    }

    @Override
    public void hideKeyBoard() {
        mKeyboardUtils.hideKeyboard();
    }

    @Override
    public void updateDefectHint(String hint) {
        mDefectHintView.setText(hint);
    }

    @Override
    public void updateCarNumberView(String text) {
        mCarNoEditView.setText(text);
    }

    @Override
    public void showCarViewDialog(BaseResponse response) {
        // A null response or null values are ignored; the values are then cast to
        // Response.UnlockResult, so any other payload type throws ClassCastException.
        if (response == null || response.getValues() == null) {
            return;
        }
        StatisticEvent.trackView(R.string._view_ipbike_view_00004, "notservice");
        final Response.UnlockResult unlockResult = (Response.UnlockResult) response.getValues();

        if (mCarActivityDialog == null) {
            mCarActivityDialog = CarActivityDialog.newInstance(unlockResult.info);
        }
        // The first listener clears the field, reopens the keyboard and dismisses the dialog if
        // still attached; the second moves to the ABOUT_BEGIN page.
        mCarActivityDialog.showCarActivityDialog(getFragmentManager(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCarNoEditView.getText().clear();
                mKeyboardUtils.showKeyboard(mCarNoEditView);
                if (getActivity() != null) {
                    StatisticEvent.trackClick(R.string._click_ipbike_click_00004, "wozhidaole");
                    mCarActivityDialog.dismissAllowingStateLoss();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPageByJourneyStatus(JourneyConstants.JourneyStatus.ABOUT_BEGIN, null);
            }
        });
    }

    @Override
    public void showProcessUnfinishedJobDialog() {
        WindowUtils.showMessageDialog(getActivity(), getString(R.string.unfinished_need_to_be_processed),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
    }

    @Override
    public void setPresenter(SelectionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public LifecycleTransformer getDestroyEvent() {
        // Presenter streams bound with this transformer stop at DESTROY_VIEW, so they end when the
        // view is torn down even if the fragment instance remains.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    /**
     * Putting the flag in the arguments Bundle, rather than a constructor, lets it survive
     * fragment recreation.
     */
    public static InputPlateNumberFragment newInstance(boolean isFlashlightOn) {
        InputPlateNumberFragment instance = new InputPlateNumberFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_FLASHLIGHT_ON, isFlashlightOn);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onKeyBoardShown() {
        // Moves the root view from one keyboard height down back to 0 over 200 ms; with a 600 px
        // keyboard the view starts 600 px low and settles at 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getView(), "translationY", mKeyboardUtils.getKeyboardHeight(), 0);
        animator.setDuration(200);
        animator.start();
    }

    @Override
    public void onKeyBoardHidden() {
        // With a single value the animation runs from the current offset to the keyboard height,
        // so the view slides down by that amount.
        ObjectAnimator keyboardAnimator = ObjectAnimator.ofFloat(getView(), "translationY", mKeyboardUtils.getKeyboardHeight());
        keyboardAnimator.setDuration(200);
        keyboardAnimator.start();
    }

    @Override
    public void showPageByJourneyStatus(JourneyConstants.JourneyStatus status, UnfinishedInfoV2 unfinishedInfoV2) {
        // Clears any offset left by the keyboard animations before the next page shows.
        if (getView() != null) {
            getView().setTranslationY(0);
        }
        super.showPageByJourneyStatus(status, unfinishedInfoV2);
    }

    @Override
    public boolean shouldCloseCamera() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns the torch off on pause and resets the icon directly, without waiting for a torch
        // callback.
        JourneyCameraManager.getInstance().turnOffFlashlight();
        refreshFlashLightView(false);
    }

    @Override
    public void onTorchOpened() {
        // The global light status is kept in step with the icon so other screens see the same
        // torch state.
        OfoApp.setGlobalLightStatus(true);
        mFlashLightView.setSelected(true);
    }

    @Override
    public void onTorchClosed() {
        OfoApp.setGlobalLightStatus(false);
        mFlashLightView.setSelected(false);

    }

    @Override
    public void onError() {
        // A torch error shows a camera-permission toast and treats the torch as off.
        ToastManager.show(R.string.ofo_has_no_camera_privilege);
        OfoApp.setGlobalLightStatus(false);
        mFlashLightView.setSelected(false);
    }
}
