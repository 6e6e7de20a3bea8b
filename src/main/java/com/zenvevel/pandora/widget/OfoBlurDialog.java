/*
 * Dialog base that blurs the screen behind it through BlurDialogEngine. The engine is configured
 * once in onCreate and then follows the fragment: resume in onResume, dismiss in onDismiss,
 * release in onDestroy. onStart sizes the window, may clear the dim flag and sets a default
 * animation. super.onStart runs last and calls setLayout again with getDialogWidth(), so that
 * width is the one left in place.
 */
package com.zenvevel.pandora.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.common.OnNextDialogListener;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.widget.blurdialog.BlurDialogEngine;

/**
 * 模糊的dialog的基类
 *
 */

public abstract class OfoBlurDialog extends OfoBaseOnNextDialog {
    protected OnNextDialogListener listener;

    private BlurDialogEngine blurHelper;

    static final int BLUR_RADIUS = 8;
    /**
     * The down-scale factor takes the same value as the radius, 8.0f.
     */
    static final float BLUR_SCALE = (float) BLUR_RADIUS;
    static final boolean DEFAULT_ANIMATE = false;
    static final boolean DEFAULT_DEBUG_MODE = false;
    static final boolean DEFAULT_CACHE_ENABLED = false;
    private boolean dimBehind;

    public OfoBlurDialog() {
        activity = this.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.base_dialog);
        blurHelper = new BlurDialogEngine(getActivity());
        blurHelper.setBlurRadius(BLUR_RADIUS);
        blurHelper.setDownScaleFactor(BLUR_SCALE);
        blurHelper.setAsyncBlur(true);
        // isBlurOpaque returns false by default, so RenderScript is used only when a subclass
        // overrides it.
        blurHelper.setUseRenderScript(isBlurOpaque());
        blurHelper.setDebug(isBlurDebug());
        // Read only here, so later changes to shouldDimBehind's result have no effect on an
        // existing dialog.
        dimBehind = shouldDimBehind();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            int height = getDialogHeight();
            if (height == 0) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (!dimBehind) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // A value of 0 means no window animation was set, so the default blur animation is
            // assigned only in that case.
            if (dialog.getWindow().getAttributes().windowAnimations == 0) {
                dialog.getWindow().getAttributes().windowAnimations = R.style.BlurDialogFragment_Default_Animation;
            }
            int w = ScreenUtils.getScreenSize(getActivity()).x - getHorizontalMargin() * 2;
            dialog.getWindow().setLayout(w, height);
        }
        super.onStart();
    }

    /**
     * 返回false时在onStart中清除
     * {@link WindowManager.LayoutParams#FLAG_DIM_BEHIND} 标志
     */
    protected boolean shouldDimBehind() {
        return true;
    }

    protected boolean isBlurOpaque() {
        return DEFAULT_ANIMATE;
    }

    protected boolean isBlurDebug() {
        return DEFAULT_DEBUG_MODE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes whether the fragment retains its instance across configuration changes.
        blurHelper.resume(getRetainInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine is released after super.onDestroy has returned.
        blurHelper.release();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        blurHelper.dismiss();
    }
}
