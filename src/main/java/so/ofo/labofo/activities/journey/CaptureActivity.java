/*
 * Runs the bike scan screen. It opens the camera, draws a QR preview with an animated scan line,
 * and decodes codes through CaptureActivityHandler, which reads the crop rectangle and camera
 * manager exposed here. A custom keyboard lets the user type a plate number instead. Both paths
 * meet in requestUnlock, which shows a loading dialog, calls the unlock API and finishes with a
 * result Intent. On failure it branches to an unfinished-journey lookup, a force-unlock dialog, an
 * alert screen or a restarted scan. A 10-second Timer, restarted on each resume, shows an overtime
 * panel if no code has been handled; the torch state lives in OfoApp and is mirrored on two icons.
 */
package so.ofo.labofo.activities.journey;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.BareWebViewActivity;
import so.ofo.labofo.activities.FirstScanActivity;
import com.zenvevel.pandora.network.model.BaseResponse;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.ApiUrls;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import so.ofo.labofo.unlock.api.ApiClient;
import so.ofo.labofo.utils.common.NonFatalException;
import so.ofo.labofo.utils.dialog.LoadingDialog;
import com.zenvevel.pandora.permissions.PermissionDialog;
import com.zenvevel.pandora.utils.android.PermissionUtil;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.android.KeyValueStorage;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.utils.helper.ConfigText;
import so.ofo.labofo.utils.Crypt;
import com.zenvevel.login.ui.LoginManager;
import so.ofo.labofo.utils.qrcode.CaptureActivityHandler;
import so.ofo.labofo.utils.qrcode.camera.CameraManager;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.view.KeyBoardUtil;
import com.zenvevel.pandora.widget.view.OfoKeyBoardView;

/**
 * Scans a bike's QR code with the camera, or takes a manually entered plate
 * number, and requests the unlock.
 */
public class CaptureActivity extends BaseActivity implements TextWatcher, SurfaceHolder.Callback, View.OnClickListener
{

    /**
     * Preview surface; startPreview resizes it to the camera preview size and centres it.
     */
    private SurfaceView previewView = null;
    private CameraManager cameraManager;
    /**
     * Created lazily by startPreview and nulled in onPause and onResume, so each resume gets a
     * fresh handler bound to the new CameraManager.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * Crop area in camera-preview pixels, as computed by updateCropRect; it stays null until a
     * preview has been bound at least once.
     */
    private Rect cropRect = null;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between
     * starting the preview now and waiting for the surface callback.
     */
    private boolean surfaceReady = false;

    private View cropView;
    private ImageView lightButton;
    /**
     * Read from the "isBackClose" extra; its negation is returned as "isEnterSelection" when the
     * user switches to manual selection.
     */
    private boolean backClose = false;
    private EditText carNoInput;
    private Button sendButton;
    /**
     * Set in onTextChanged and read in afterTextChanged, which relies on TextWatcher calling
     * onTextChanged first.
     */
    private CharSequence currentText;
    private TextView inputTips;
    private ImageView flashLightButton;

    private LoadingDialog loadingDialog;

    private LinearLayout overTimeLayout;
    private TextView tipText;
    private TextView subTipText;
    /**
     * A cancelled Timer cannot take new tasks, so startTimeoutTimer replaces it rather than
     * rescheduling it.
     */
    private Timer timer;
    /**
     * Set once the timeout panel has appeared; it picks which tracking label each click reports.
     * Nothing here sets it back to false.
     */
    private boolean isOvertime;

    private KeyBoardUtil keyboardHelper;

    public Handler getHandler()
    {
        return captureHandler;
    }

    public CameraManager getCameraManager()
    {
        return cameraManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        cropView = findViewById(R.id.capture_crop_view);
        ImageView scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        lightButton = (ImageView) findViewById(R.id.btn_light);

        backClose = getIntent().getBooleanExtra("isBackClose", false);

        keyboardHelper = new KeyBoardUtil(this, (OfoKeyBoardView) findViewById(R.id.keyboard_view), null);

        sendButton = (Button) findViewById(R.id.btn_sent);
        inputTips = (TextView) findViewById(R.id.input_tips);
        ImageView scanSelectionButton = (ImageView) findViewById(R.id.scan_manually);
        flashLightButton = (ImageView) findViewById(R.id.scan_flash_light);
        ImageView closeButton = (ImageView) findViewById(R.id.scan_btn_close);
        subTipText = (TextView) findViewById(R.id.tv_charge_description_trigger);
        tipText = (TextView) findViewById(R.id.tv_scan_overtime_or_false_tip);
        TextView descriptionText = (TextView) findViewById(R.id.tv_scan_charge_description);

        // t is the scan line's height as a fraction of the crop frame background's height. Ending
        // the translation at 1 - t of the parent keeps the whole line inside: a 20 px line on a
        // 400 px frame gives t = 0.05, so the line travels 95% of the height.
        float t = (float) scanLine.getDrawable().getIntrinsicHeight() /
                cropView.getBackground().getIntrinsicHeight();
        final TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 1 - t);
        // One sweep every 3 seconds, restarting from the top without reversing.
        animation.setDuration(3000);
        animation.setRepeatCount(TranslateAnimation.INFINITE);
        animation.setRepeatMode(TranslateAnimation.RESTART);
        scanLine.startAnimation(animation);

        overTimeLayout = (LinearLayout) findViewById(R.id.scan_over_time);

        // Both spans cover the whole hint string, so only the hint's size and colour change; typed
        // text keeps the EditText's own style.
        SpannableString hint = new SpannableString(getString(R.string.please_enter_carno));
        hint.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.normal_font_size)), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hint.setSpan(new ForegroundColorSpan(ContextCompat.getColor(CaptureActivity.this, R.color.black_40)), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        carNoInput = (EditText) findViewById(R.id.carno);
        carNoInput.setTypeface(Typeface.createFromAsset(this.getAssets(), "dincond_bold.otf"));
        carNoInput.setHint(hint);
        carNoInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // IME_NULL is what the Enter key reports. This lets Enter submit just
                // like the Done action.
                if (actionId == EditorInfo.IME_NULL ||
                        actionId == EditorInfo.IME_ACTION_DONE)
                {
                    // A hardware Enter delivers both a down and an up event. Acting only on
                    // ACTION_DOWN, or on a null event from a soft-keyboard action, submits once.
                    // Both phases are still reported as handled.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        submitCarNo();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // The custom keyboard is shown as soon as the screen is built, and again on each tap of
        // the field.
        keyboardHelper.showKeyboard(carNoInput);

        carNoInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                keyboardHelper.showKeyboard(carNoInput);
            }
        });

        // The custom keyboard's Enter key submits through the same path as the send button and the
        // editor action.
        keyboardHelper.setEnterAction(new Runnable()
        {
            @Override
            public void run()
            {
                submitCarNo();
            }
        });
        carNoInput.addTextChangedListener(CaptureActivity.this);

        scanSelectionButton.setOnClickListener(this);
        flashLightButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        descriptionText.setOnClickListener(this);
        descriptionText.setText(ConfigText.getChargeDescription());

        sendButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                submitCarNo();
            }
        });
        // 需要时进入扫码引导页
        if (KeyValueStorage.RuntimeStatus.isFirstScan())
        {
            startActivity(new Intent(this, FirstScanActivity.class));
        }
    }

    /**
     * Rejects input whose trimmed length is under 4 with a toast. Otherwise it sends the untrimmed
     * text as the plate number with no code type and without force. For example, " 12 " trims to
     * "12" and is rejected.
     */
    private void submitCarNo()
    {
        if (carNoInput.getText().toString().trim().length() < 4)
        {
            showToast(getString(R.string.carno_is_4_6_digits));
        }
        else
        {
            requestUnlock(null, carNoInput.getText().toString(), false);     //开锁
            // Two tracking labels separate submissions made after the overtime panel appeared from
            // those made before.
            if (isOvertime) StatisticEvent.trackClick(R.string._event_scan_plate_click, "Arrow");
            else StatisticEvent.trackClick(R.string._event_scan_plate_click, "FArrow");
        }
    }

    /**
     * Fires once, 10 seconds after startTimeoutTimer, when no code has been handled in time.
     */
    private class TimeoutTask extends TimerTask
    {

        @Override
        public void run()
        {
            // TimerTask runs on the Timer's own thread, so every view change is posted to the UI
            // thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    isOvertime = true;
                    overTimeLayout.setVisibility(View.VISIBLE);
                    tipText.setText(getResources().getString(R.string.scan_over_time_tip));
                    subTipText.setText(getResources().getString(R.string.scan_over_time));
                    StatisticEvent.trackView(R.string._event_scan_plate_view, "OT");
                    // Syncs the overtime panel's light icon with the shared torch flag, which may
                    // have been toggled from the scanner's own flash button.
                    if (OfoApp.isTorchOn())
                    {
                        lightButton.setImageResource(R.drawable.light_on);
                    }
                    else
                    {
                        lightButton.setImageResource(R.drawable.light_off);
                    }
                }
            });
        }

    }

    /**
     * Cancels any running timeout before scheduling a new one, so only the latest 10-second
     * countdown can show the panel.
     */
    private void startTimeoutTimer()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimeoutTask(), 10 * 1000);
    }


    /**
     * Shared by the QR path, manual entry and the force-unlock retry. codeType is sent as the
     * request tag; force is passed to the API client.
     */
    private void requestUnlock(final String codeType, final String carNo,
                               boolean force)
    {

        // Stops the countdown so the overtime panel cannot appear over a request in flight.
        if (timer != null)
        {
            timer.cancel();
        }

        // Without a network the method only closes an open loading dialog and returns; it gives no
        // toast and does not restart the scan.
        if (!NetworkUtils.isNetworkAvailable(this))
        {
            if (loadingDialog != null)
            {
                dismissLoading();
            }
            return;
        }
        showLoading();
        final Request.Unlock_v2 requestBody = new Request.Unlock_v2();
        // The timestamp is kept on requestBody because the success handler needs the same value to
        // decrypt the returned password.
        requestBody.timestamp = System.currentTimeMillis();
        requestBody.carno = carNo;
        requestBody.tag = codeType;
        // The request runs on the io scheduler and its callbacks on the main thread.
        // bindUntilDestroy drops the result if the activity is destroyed first.
        ApiClient.getInstance()
                .unlock(requestBody, force)
                .compose(new SingleRequestTransform<Response.Unfinished_v2>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Response.Unfinished_v2>bindUntilDestroy())
                .subscribe(new CommonSingleObserver<Response.Unfinished_v2>()
                {
                    @Override
                    public void onSuccess(Response.Unfinished_v2 body)
                    {
                        super.onSuccess(body);
                        // pwd is replaced through Crypt.decryptOrFallback, keyed by the returned
                        // plate number, the request timestamp and the login token; an empty pwd is
                        // left as is.
                        if (body != null && !TextUtils.isEmpty(body.info.pwd))
                        {
                            body.info.pwd = Crypt.decryptOrFallback(body.info.carno,
                                    body.info.pwd, requestBody.timestamp,
                                    LoginManager.getInstance().getToken());
                        }
                        finishWithResult(RESULT_OK, body.info);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        handleUnlockError(e, codeType, carNo);
                    }
                });
    }

    /**
     * Closes the dialog and returns item to the caller under "EXTRA_KEY_UNFINISHED_INFO" with the
     * given result code, then closes the screen.
     */
    private void finishWithResult(int resultStatus, UnfinishedInfoV2 item)
    {
        dismissLoading();
        Intent result = new Intent();
        result.putExtra(
                "EXTRA_KEY_UNFINISHED_INFO",
                item);
        setResult(resultStatus, result);
        finish();
    }

    /**
     * Only UnExpectedException carries a server response. Codes 30005 and 40014 get their own
     * flows, and any other code is shown on CustomAlertActivity. Every other throwable shows a
     * toast and restarts the scan.
     */
    private void handleUnlockError(Throwable ex, final String codeType,
                                   final String carNo)
    {
        dismissLoading();
        if (ex instanceof UnExpectedException)
        {
            BaseResponse returnItem = ((UnExpectedException) ex).getResponse();
            if (returnItem.errorCode == 30005)
            {
                // Instead of an error, this code fetches the current journey and returns it to the
                // caller.
                fetchUnfinishedInfo();
            }
            else if (returnItem.errorCode == 40014)
            {
                // The dialog offers two actions: one retries the same plate and code type with
                // force set, the other resumes scanning.
                LockUtils.showBrokenBikeDialogWithInfo(this, returnItem.values,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                submitUnlock(codeType, carNo);
                            }
                        }, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                restartScan();
                            }
                        });
            }
            else
            {
                showErrorAlert(returnItem.errorCode, returnItem.msg);
            }
        }
        else
        {
            showToast(ErrorMessageFactory.getMessage(ex));
            restartScan();
        }
    }

    /**
     * Re-issues the unlock with force set to true, keeping the original code type and plate
     * number.
     */
    private void submitUnlock(final String codeType, final String carNo)  //强制开锁
    {
        showLoading();
        requestUnlock(codeType, carNo, true);
    }

    private void showErrorAlert(int errorCode, String msg)
    {
        // The error code and message go to CustomAlertActivity; this screen stays open behind it.
        Intent intent = new Intent(getActivity(), CustomAlertActivity.class);
        intent.putExtra(
                "UNLOCK_API_RESPONSE_ERROR_CODE_INT_INTENT_EXTRA",
                errorCode);
        intent.putExtra(
                "UNLOCK_API_RESPONSE_MSG_STRING_INTENT_EXTRA",
                msg);
        startActivity(intent);
    }

    private void fetchUnfinishedInfo()//获取未完成订单
    {
        // Asks for the journey with the current time and 0. On success it finishes with result
        // code 30005, the same number as the error that led here, and the journey as the extra.
        JourneyRepository.getInstance()
                .fetchJourney(System.currentTimeMillis(), 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UnfinishedInfoV2>bindUntilDestroy())
                .subscribe(new CommonSingleObserver<UnfinishedInfoV2>()
                {
                    @Override
                    public void onSuccess(UnfinishedInfoV2 item)
                    {
                        super.onSuccess(item);
                        finishWithResult(30005,
                                item);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        // A failed lookup resumes scanning and then shows the error message.
                        restartScan();
                        showToast(ErrorMessageFactory.getMessage(e));
                    }
                });
    }

    public void showToast(String message)
    {
        ToastManager.show(message);
    }

    /**
     * Hides and drops any previous dialog first, so repeated calls leave one dialog showing the
     * unlocking message.
     */
    public void showLoading()
    {
        if (loadingDialog != null)
        {
            loadingDialog.hide();
            loadingDialog = null;
        }
        loadingDialog = LoadingDialog.newInstance();
        loadingDialog.showMessage(getDialogFragmentManager(),
                                    getString(R.string.unlocking));
    }

    /**
     * Expects showLoading to have run at least once, since loadingDialog is otherwise null.
     */
    public void dismissLoading()
    {
        loadingDialog.hide();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // A new CameraManager is built on each resume, so state from the previous camera session
        // is not reused.
        cameraManager = new CameraManager(OfoApp.getInstance());

        // Clearing the handler makes startPreview build one bound to the new CameraManager.
        captureHandler = null;

        // The camera must be open before startPreview binds it to the surface.
        initCamera();

        if (surfaceReady)
        {
            startPreview(previewView.getHolder());
        }
        else
        {
            // Without a surface yet, surfaceCreated starts the preview once it exists.
            previewView.getHolder().addCallback(this);
        }

        // Each resume, including the ones started by restartScan and by the close button, begins a
        // fresh 10-second countdown.
        startTimeoutTimer();
    }

    public <T> LifecycleTransformer<T> bindUntilDestroy()
    {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    protected void onPause()
    {

        // The decode handler is stopped and waited for before the camera closes.
        if (captureHandler != null)
        {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        cameraManager.closeCamera();

        // While the surface exists the callback stays registered, so surfaceDestroyed can still
        // clear surfaceReady.
        if (!surfaceReady)
        {
            previewView.getHolder().removeCallback(this);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Stops a pending TimeoutTask from posting view updates after destruction.
        if (timer != null)
        {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
    {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // The flag makes a second surfaceCreated for the same surface a no-op; the preview starts
        // once per surface.
        if (!surfaceReady)
        {
            surfaceReady = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Resetting the flag makes the next onResume wait for surfaceCreated instead of binding a
        // dead surface.
        surfaceReady = false;
    }

    /**
     * Sorts decoded text three ways: a plate URL unlocks, two other known addresses show the
     * scan-error panel, and anything else shows a toast and restarts the camera.
     */
    public void handleDecode(Result rawResult,
                             Bundle bundle)
    {
        if (rawResult.getText().contains("http://bikeshare.example/plate"))
        {
            String host = rawResult.getText();
            // The last "/"-separated segment is used as the plate number: ".../plate/123456" gives
            // "123456". String.split drops trailing empty strings, so a trailing slash gives the
            // same result.
            String[] substring = host.split("/");
            requestUnlock(null, substring[substring.length - 1], false);
        }
        else if (rawResult.getText().contains("http://weixin.qq.com/r/OFFICIAL_ACCOUNT_ID") ||
                rawResult.getText().contains("http://www.bikeshare.example/bikeplate"))
        {
            // Shows the error panel and stops the countdown. The camera is not restarted here, and
            // the close button on the panel resumes scanning.
            overTimeLayout.setVisibility(View.VISIBLE);
            tipText.setText(getResources().getString(R.string.scan_error_tip));
            subTipText.setText(getResources().getString(R.string.scan_error_subtip));
            StatisticEvent.trackView(R.string._event_scan_plate_view, "F");
            if (timer != null)
            {
                timer.cancel();
            }
        }
        else
        {
            ToastManager.show("二维码错误");
            StatisticEvent.trackView(R.string._event_scan_plate_view, "error");
            if (timer != null)
            {
                timer.cancel();
            }
            // Cycles the camera to scan again; onResume also restarts the countdown cancelled just
            // above.
            onPause();
            onResume();
        }
    }

    /**
     * Binds the open camera to the surface and sizes the preview view to the returned size. It
     * then recomputes the crop rectangle and creates the decode handler if missing. Camera
     * failures are reported rather than thrown; only a null holder throws.
     */
    private void startPreview(SurfaceHolder surfaceHolder)
    {
        if (surfaceHolder == null)
        {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        try
        {
            Point previewSize = cameraManager.bindPreview(surfaceHolder);
            FrameLayout.LayoutParams previewLP =
                    new FrameLayout.LayoutParams(previewSize.x, previewSize.y,
                            Gravity.CENTER);

            previewView.setLayoutParams(previewLP);

            updateCropRect();

            if (captureHandler == null)
            {
                captureHandler = new CaptureActivityHandler(this, cameraManager);
            }

        }
        catch (IOException ioe)
        {
            NonFatalException.report(ioe);
        }
        catch (RuntimeException e)
        {
            NonFatalException.report(e);
        }
    }

    private void initCamera()
    {
        // An already-open camera is reported as a non-fatal error and left as is rather than
        // reopened.
        if (cameraManager.isOpen())
        {
            NonFatalException.report(new IllegalStateException(
                    "initCamera() while already open -- late SurfaceView callback?"));
            return;
        }
        try
        {
            cameraManager.openCamera();
        }
        catch (IOException ioe)
        {
            NonFatalException.report(ioe);
        }
        catch (RuntimeException e)
        {
            NonFatalException.report(e);
        }
    }

    /**
     * Restarts the countdown and cycles the camera so a new CaptureActivityHandler begins
     * decoding.
     */
    public void restartScan()
    {
        startTimeoutTimer();
        onPause();
        onResume();
    }

    public Rect getCropRect()
    {
        return cropRect;
    }

    /**
     * Maps the on-screen crop frame into camera preview pixels. Preview x and y are swapped
     * because the camera size is landscape while the view is portrait. With a 1920x1080 preview
     * shown in a 1080x1920 view, a frame 140 px from the left and 800 px wide maps to offset 140
     * and width 800. The rectangle then grows on every side by dropOffset: the smallest margin to
     * the preview edge, capped at 40 dp. A 140 px margin at density 3 gives min(140, 120) = 120.
     */
    private void updateCropRect()
    {
        int horizontal = cameraManager.getPreviewSize().y;
        int vertical = cameraManager.getPreviewSize().x;
        int[] cropViewGlobalCoord = new int[2];
        int[] previewViewGlobalCoord = new int[2];
        cropView.getLocationInWindow(cropViewGlobalCoord);
        previewView.getLocationInWindow(previewViewGlobalCoord);

        int cropOffsetX =
                cropViewGlobalCoord[0] - previewViewGlobalCoord[0];
        int cropOffsetY =
                cropViewGlobalCoord[1] - previewViewGlobalCoord[1];

        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();
        int previewWidth = previewView.getWidth();
        int previewHeight = previewView.getHeight();
        // Each value is scaled by integer division, so it rounds down.
        int cropRectOffsetX = cropOffsetX * horizontal / previewWidth;
        int cropRectOffsetY = cropOffsetY * vertical / previewHeight;
        int cropRectWidth = cropWidth * horizontal / previewWidth;
        int cropRectHeight = cropHeight * vertical / previewHeight;

        int dropOffset =
                Math.min(cropRectOffsetX, Math.min(cropRectOffsetY,
                        Math.min(horizontal - cropRectOffsetX - cropRectWidth,
                                vertical - cropRectOffsetY - cropRectHeight)));
        dropOffset = Math.min(dropOffset,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        40, getResources().getDisplayMetrics()));

        cropRect =
                new Rect(cropRectOffsetX - dropOffset, cropRectOffsetY
                        - dropOffset, cropRectOffsetX + cropRectWidth
                        + dropOffset, cropRectOffsetY + cropRectHeight
                        + dropOffset);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        //nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Only records the new text; afterTextChanged updates the tip and button from it.
        currentText = s;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Empty input shows the prompt tip and disables the send button.
        if (currentText.length() == 0)
        {
            inputTips.setText(getResources().getString(
                    R.string.please_enter_carno_get_unlock));
            sendButton.setEnabled(false);
        }
        // With 1 to 3 characters the button is still enabled; submitCarNo then rejects the input
        // with a toast.
        if (currentText.length() > 0 && currentText.length() <= 3)
        {
            inputTips.setText(getResources().getString(
                    R.string.carno_is_4_6_digits));
            sendButton.setEnabled(true);
        }
        // With more than 3 characters the tip changes and the button is enabled.
        if (currentText.length() > 3)
        {
            inputTips.setText(getResources().getString(
                    R.string.please_make_sure_carno_correct));
            sendButton.setEnabled(true);
        }
        // Lets the custom keyboard update for whether the field holds text.
        keyboardHelper.updateNonEmptyState();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Resets the shared torch flag, then finishes with result code 256. The extras are an
            // empty "result" and "isEnterSelection", which is true unless the screen was opened
            // with isBackClose.
            case R.id.scan_manually://跳到 选择车牌窗口
                if (OfoApp.isTorchOn())
                {
                    OfoApp.setTorchOn(false);//重置参数
                }
                Intent intent = new Intent();
                intent.putExtra("result", "");
                intent.putExtra("isEnterSelection",
                        !backClose);
                setResult(256, intent);
                finish();
                StatisticEvent.trackClick(R.string._event_scan_plate_click, "Typing");
                break;
            case R.id.scan_flash_light:
                switchTorch(flashLightButton, true);//打开关闭闪光灯
                break;
            case R.id.btn_light:
                switchTorch(lightButton, false);//打开关闭闪光灯
                break;
            case R.id.scan_btn_close:
                // Hides the panel, clears the input and restarts the camera 50 ms later on the
                // panel's view queue; that restart also restarts the countdown begun here.
                overTimeLayout.setVisibility(View.GONE);
                carNoInput.setText("");
                startTimeoutTimer();
                if (isOvertime) StatisticEvent.trackClick(R.string._event_scan_plate_click, "OverClick");
                else StatisticEvent.trackClick(R.string._event_scan_plate_click, "CIClose");

                // 稍后重启相机预览
                overTimeLayout.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        onPause();
                        onResume();
                    }
                }, 50);
                // setTorch takes the current state and applies its opposite, so passing the
                // negated flag re-applies the present torch state to flashLightButton and the
                // camera instead of toggling it.
                if (OfoApp.isTorchOn())
                {
                    setTorch(false, flashLightButton, true);
                }
                else
                {
                    setTorch(true, flashLightButton, true);
                }
                break;
            case R.id.tv_scan_charge_description:
                Intent intent_como = new Intent(this, BareWebViewActivity.class);//计费
                intent_como.putExtra(
                        "TITLE_STRING_INTENT_EXTRA",
                        getString(R.string.charge_description));
                intent_como.putExtra(
                        "URL_STRING_INTENT_EXTRA",
                        ApiUrls
                                .buildUri(R.string.url_tariff)
                                .toString());
                startActivity(intent_como);
                if (isOvertime)
                    StatisticEvent.trackClick(R.string._event_scan_plate_click, "Price");
                else StatisticEvent.trackClick(R.string._event_scan_plate_click, "FPrice");
                break;
            default:
                break;
        }
    }

    /**
     * Also used as the request list when asking for the camera permission.
     */
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA};

    /**
     * Toggles the torch and updates the given icon; flag selects the scanner-frame icons and
     * labels over the overtime-panel ones. On Android M and later a missing camera permission
     * either shows an explanation dialog or asks for the permission, depending on the ROM check,
     * and the torch is left unchanged.
     */
    private void switchTorch(ImageView light, boolean flag)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!PermissionUtil.hasAllPermissions(this, cameraPermissions))
            {
                // No camera permission yet
                if (PermissionUtil.SetMiuiPermission.isMiuiRom())
                { // Tell the user that the camera permission is missing
                    PermissionDialog
                            .showDialogForResId(
                                    getActivity(),
                                    R.string.ofo_has_no_camera_privilege, null
                            );
                }
                else
                { // Request the camera permission
                    ActivityCompat.requestPermissions(this,
                            cameraPermissions, 2320);
                }
            }
            else
            {
                setTorch(OfoApp.isTorchOn(), light, flag);
            }
        }
        else
        {
            setTorch(OfoApp.isTorchOn(), light, flag);
        }

    }

    /**
     * isOn is the torch state before the call, and the method switches to the opposite state. It
     * returns the new state: true gives false, false gives true. The shared flag and icon are
     * updated before the camera call, so they change even if the camera throws.
     */
    private boolean setTorch(boolean isOn, ImageView imageView,
                             boolean isScannerInterface)
    {
        if (isOn)
        {
            try
            {
                OfoApp.setTorchOn(false);
                //设置layout中对应图片
                if (imageView != null)
                {
                    if (isScannerInterface)
                    {
                        imageView.setImageResource(R.drawable.scan_ligt_off);
                    }
                    else
                    {
                        imageView.setImageResource(R.drawable.light_off);
                    }
                }
                // Turning off skips the camera when cameraManager is null, while turning on calls
                // it directly and lets the catch handle any failure.
                if (cameraManager != null)
                {
                    //关闭
                    cameraManager.turnOffLight();
                    if (isScannerInterface)
                        StatisticEvent.trackClick(R.string._event_scan_plate_click, "TurnOffTorch");
                    else if (isOvertime)
                        StatisticEvent.trackClick(R.string._event_scan_plate_click, "TurnOffOTTorch");
                    else StatisticEvent.trackClick(R.string._event_scan_plate_click, "TurnOffFTorch");
                }
            }
            catch (Exception ex)
            {
                NonFatalException.report(ex);
            }
            return false;
        }
        else
        {
            try
            {
                OfoApp.setTorchOn(true);
                if (imageView != null)
                {
                    if (isScannerInterface)
                    {
                        imageView.setImageResource(R.drawable.scan_light_on);
                        StatisticEvent.trackClick(R.string._event_scan_plate_click, "Torch");
                    }
                    else
                    {
                        imageView.setImageResource(R.drawable.light_on);
                        if (isOvertime)
                            StatisticEvent.trackClick(R.string._event_scan_plate_click, "OTTorch");
                        else StatisticEvent.trackClick(R.string._event_scan_plate_click, "FTorch");
                    }
                }
                cameraManager.turnOnLight();
            }
            catch (Exception ex)
            {
                // A failure while turning the torch on closes the camera after reporting.
                if (cameraManager != null)
                {
                    cameraManager.closeCamera();
                }
                NonFatalException.report(ex);
            }
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.capture, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The help item reopens the same scan guide shown on first use.
        if (item.getItemId() == R.id.capture_help)
        {
            startActivity(new Intent(this, FirstScanActivity.class));
            StatisticEvent.trackClick(R.string._event_scan_plate_click, "Help");
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }
}
