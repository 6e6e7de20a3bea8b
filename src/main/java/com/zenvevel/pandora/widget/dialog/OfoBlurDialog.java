/*
 * Blurs the screen behind the dialog with a BlurDialogEngine that follows the fragment's
 * lifecycle. The engine is created in onCreate(), resumed in onResume(), told to dismiss in
 * onDismiss() and released in onDestroy(). Subclasses switch dimming, RenderScript and debug
 * output through the three is...Enable() hooks, which are read once in onCreate().
 */
package com.zenvevel.pandora.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.common.OnNextDialogListener;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.widget.blurdialog.BlurDialogEngine;

public abstract class OfoBlurDialog extends OfoBaseOnNextDialog {

    static final int DEFAULT_BLUR_RADIUS = 8;
    static final float DEFAULT_BLUR_DOWN_SCALE_FACTOR = 8.0f;
    static final boolean DEFAULT_DIMMING_POLICY = false;
    static final boolean DEFAULT_USE_RENDERSCRIPT = false;
    static final boolean DEFAULT_DEBUG_POLICY = false;

    private boolean mDimmingEffect;
    private BlurDialogEngine mBlurEngine;

    protected OnNextDialogListener mOnNextDialogListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.base_dialog);

        // Built from getActivity(), which is available in onCreate(); radius 8, down-scale 8 and
        // async blurring are fixed, and only the three hooks vary.
        mBlurEngine = new BlurDialogEngine(getActivity());
        mBlurEngine.setBlurRadius(DEFAULT_BLUR_RADIUS);
        mBlurEngine.setDownScaleFactor(DEFAULT_BLUR_DOWN_SCALE_FACTOR);
        mBlurEngine.setAsyncBlur(true);
        mBlurEngine.setUseRenderScript(isRenderScriptEnable());
        mBlurEngine.setDebug(isDebugEnable());
        mDimmingEffect = isDimmingEnable();
    }

    @Override
    public void onStart() {
        // Window flags are changed before super.onStart(); the base class then calls setLayout()
        // again with getWidth(), which uses the same screen-minus-margins formula unless a
        // subclass overrides it.
        final Dialog dialog = getDialog();

        if (null != dialog) {
            int height = getHeight();
            if (height == 0) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // remove background dimming when dimming is disabled
            if (!mDimmingEffect) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // use the default window animation when none is set
            if (dialog.getWindow().getAttributes().windowAnimations == 0) {
                dialog.getWindow().getAttributes().windowAnimations = R.style.BlurDialogFragment_Default_Animation;
            }
            dialog.getWindow().setLayout(
                    ScreenUtils.getScreenSize(getActivity()).x - getMargins() * 2,
                    height);
        }
        super.onStart();
    }

    protected boolean isDimmingEnable() {
        // Returns true, not DEFAULT_DIMMING_POLICY, so dimming stays on unless a subclass
        // overrides this.
        return true;
    }

    protected boolean isRenderScriptEnable() {
        return DEFAULT_USE_RENDERSCRIPT;
    }

    protected boolean isDebugEnable() {
        return DEFAULT_DEBUG_POLICY;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBlurEngine.resume(getRetainInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBlurEngine.release();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The blur is dropped on each dialog dismissal, while the engine itself is released only
        // in onDestroy().
        mBlurEngine.dismiss();
    }
}
