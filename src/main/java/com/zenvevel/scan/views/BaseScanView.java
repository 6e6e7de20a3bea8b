/*
 * Carries calls in two directions. Host calls through IScan go to the presenter from getPresenter,
 * and presenter calls through BaseView go to the host's IScanCallback, which drops them when no
 * callback is set. The class also holds the settings the presenter reads (timeout,
 * dark-environment torch) and owns the looping scan-line animation, which is sized from the crop
 * frame.
 */
package com.zenvevel.scan.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevel.scan.R;
import com.zenvevel.scan.contract.BaseContract;
import com.zenvevel.scan.listeners.IScanCallback;

/**
 * Shared scan UI covering timeout, animated scan line, tip text, and forwarding of presenter
 * events to the host IScanCallback. Subclasses must call initViews before startScanLineAnimation or
 * stopScanLineAnimation, which use the line and its animation.
 */
public abstract class  BaseScanView extends FrameLayout implements BaseContract.BaseView, IScan {
    /**
     * Milliseconds; the presenter uses it as the CountDownTimer length.
     */
    protected static final int DEFAULT_TIMEOUT = 30000;
    /**
     * Milliseconds for one top-to-bottom pass of the scan line.
     */
    protected static final int DEFAULT_ANIMATION_DURATION = 3000;
    /**
     * Read by the presenter each time its timer starts, so a change applies from the next start or
     * rescan.
     */
    protected int scanTimeoutDuration = DEFAULT_TIMEOUT;
    /**
     * Read only when createScanLineAnimation builds the animation; MPaasScanView builds it during
     * construction, so a later change leaves that animation as it was.
     */
    protected int scanAnimationDuration = DEFAULT_ANIMATION_DURATION;
    /**
     * When true, the presenter starts light sensing on decoder start and opens the torch in the
     * dark.
     */
    protected boolean needFlashlightInDarkEnv = true;
    /**
     * Null until setScanCallback; until then the notify methods do nothing and handleScanResult
     * returns false.
     */
    private IScanCallback scanCallback;
    protected TextView tipTextView;
    private String tipText;
    private int lineOffset;
    protected View cropView;
    private ColorStateList tipTextColor;
    protected ImageView scanLineView;
    private TranslateAnimation scanLineAnimation;

    public BaseScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanTimeoutDuration(int scanTimeoutDuration) {
        this.scanTimeoutDuration = scanTimeoutDuration;
    }

    public void setScanAnimationDuration(int scanAnimationDuration) {
        this.scanAnimationDuration = scanAnimationDuration;
    }

    public void setIsNeedOpenFlashlightInDarkEnv(boolean needWith) {
        this.needFlashlightInDarkEnv = needWith;
    }

    /**
     * Has no effect before initViews sets tipTextView; a null color is ignored.
     */
    public void setTipTextColor(ColorStateList tipTextColor) {
        if (tipTextView != null && tipTextColor != null) {
            tipTextView.setTextColor(tipTextColor);
        }
    }

    /**
     * Null or empty text is ignored, and the current tip stays.
     */
    public void setScanTipText(String tip) {
        if (tipTextView != null && !TextUtils.isEmpty(tip)) {
            tipTextView.setText(tip);
        }
    }

    /**
     * Size is in pixels; zero or negative sizes are ignored.
     */
    public void setTipTextSize(int tipTextSize) {
        if (tipTextView != null && tipTextSize > 0) {
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
        }
    }

    /**
     * Unlike the tip setters, this passes a null drawable through.
     */
    public void setCropBgDrawable(Drawable cropDrawable) {
        if (cropView != null) {
            cropView.setBackgroundDrawable(cropDrawable);
        }
    }

    public void setScanLineDrawable(Drawable scanLineDrawable) {
        if (scanLineView != null) {
            scanLineView.setImageDrawable(scanLineDrawable);
        }

    }

    @Override
    public int getScanTimeoutDuration() {
        return scanTimeoutDuration;
    }

    @Override
    public void startScanLineAnimation() {
        // Clearing first makes a call while the line is moving restart it from the top.
        scanLineView.clearAnimation();
        scanLineView.startAnimation(scanLineAnimation);
    }


    @Override
    public void stopScanLineAnimation() {
        scanLineAnimation.cancel();
        scanLineView.clearAnimation();
    }

    @Override
    public void setScanCallback(IScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    /**
     * The host's answer goes back to the presenter; false, which is also the answer when no
     * callback is set, makes the presenter restart the timeout.
     */
    @Override
    public boolean handleScanResult(String answer) {
        if (scanCallback != null) {
            return scanCallback.onScanSucceed(answer);
        }
        return false;
    }

    @Override
    public void notifyScanError() {
        if (scanCallback != null) {
            scanCallback.onScanError();
        }
    }

    @Override
    public void notifyTorchOpened() {
        if (scanCallback != null) {
            scanCallback.onTorchOpened();
        }
    }

    @Override
    public void notifyTorchClosed() {
        if (scanCallback != null) {
            scanCallback.onTorchClosed();
        }
    }

    @Override
    public void notifyScanTimeout() {
        if (scanCallback != null) {
            scanCallback.onScanTimeout();
        }
    }

    @Override
    public boolean getDarkEvnConfig() {
        return needFlashlightInDarkEnv;
    }

    @Override
    public void stopScan() {
        // Each IScan entry point forwards to one presenter method of the same name, except start
        // to rescan and stop to destroy.
        getPresenter().stopScan();
    }

    @Override
    public void start() {
        getPresenter().rescan();
    }

    @Override
    public void startScan() {
        getPresenter().startScan();
    }

    @Override
    public void stop() {
        getPresenter().destroy();
    }

    @Override
    public void openTorch() {
        getPresenter().openTorch();
    }

    @Override
    public void closeTorch() {
        getPresenter().closeTorch();
    }

    /**
     * Moves the line from the top down by 1 - proportion of the parent's height, so its bottom
     * edge meets the bottom when the line is that fraction tall; a proportion of 0.05 gives a 95%
     * travel.
     */
    protected void createScanLineAnimation(float proportion) {
        scanLineAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f - proportion);
        scanLineAnimation.setDuration(scanAnimationDuration);
        // Repeats from the top until stopScanLineAnimation cancels it.
        scanLineAnimation.setRepeatCount(Animation.INFINITE);
        scanLineAnimation.setRepeatMode(Animation.RESTART);
    }

    protected void initViews(View inflate) {
        cropView = inflate.findViewById(R.id.capture_crop_view);
        scanLineView = (ImageView) inflate.findViewById(R.id.capture_scan_line);
        // Ratio of intrinsic heights; for example, a 12 px line over a 240 px crop background
        // gives 0.05. Both drawables must be set in the layout.
        float scanLineProportion = (float) scanLineView.getDrawable().getIntrinsicHeight()/cropView.getBackground().getIntrinsicHeight();
        createScanLineAnimation(scanLineProportion);
        tipTextView = (TextView) inflate.findViewById(R.id.scan_tip_view);
    }

    @Override
    public void stopScanWhenTimeout() {
        getPresenter().stopScanWhenTimeout();
    }

    /**
     * Must be non-null before any IScan forwarder runs.
     */
    protected abstract BaseContract.BasePresenter getPresenter();
}
