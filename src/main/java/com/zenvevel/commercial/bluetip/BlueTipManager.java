package com.zenvevel.commercial.bluetip;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.utils.BlueTipStyle;
import com.zenvevel.commercial.view.BlueBarView;

import java.lang.ref.WeakReference;

/**
 * Shows one "blue tip" (an icon or image plus a text) in the BlueBarView of the screen the blue
 * bar works on (BlueBarController's activity). The last tip is kept so refresh can show it again
 * after hide; dismiss forgets it.
 */
public class BlueTipManager {
    private static final BlueTipManager INSTANCE = new BlueTipManager();

    private WeakReference<BlueBarView> viewRef;
    private int iconRes;
    private String imageUrl;
    private String text;
    private BlueTipStyle style;
    private boolean shown;

    public static BlueTipManager getInstance() {
        return INSTANCE;
    }

    public void show(int resId, String content, BlueTipStyle style, boolean hideOthers) {
        this.iconRes = resId;
        this.imageUrl = null;
        this.text = content;
        this.style = style;
        display(hideOthers);
    }

    public void show(String imageUrl, String content, BlueTipStyle style, boolean hideOthers) {
        this.iconRes = 0;
        this.imageUrl = imageUrl;
        this.text = content;
        this.style = style;
        display(hideOthers);
    }

    private void display(boolean hideOthers) {
        BlueBarView view = findView();
        if (view == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (hideOthers) {
            // The tip takes the bar: no ad bar on top of it.
            CommercialModule.getInstance().setBlueBarEnabled(false);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            view.showBarWithUrl(imageUrl, text, null, false);
        } else {
            view.showBarWithIcon(iconRes, text, null, false);
        }
        shown = true;
    }

    /**
     * Takes the tip off the screen; refresh shows it again.
     */
    public void hide() {
        BlueBarView view = findView();
        if (view != null && shown) {
            view.hide();
        }
        shown = false;
    }

    /**
     * Takes the tip off and forgets it.
     */
    public void dismiss() {
        hide();
        text = null;
        imageUrl = null;
        iconRes = 0;
        style = null;
        CommercialModule.getInstance().setBlueBarEnabled(true);
    }

    /**
     * Shows the last tip again.
     */
    public void refresh() {
        if (!TextUtils.isEmpty(text)) {
            display(false);
        }
    }

    public void release() {
        BlueBarView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.cancelAnimation();
        }
        viewRef = null;
        shown = false;
    }

    public BlueTipStyle getStyle() {
        return style;
    }

    private BlueBarView findView() {
        BlueBarView view = viewRef == null ? null : viewRef.get();
        if (view != null && view.getWindowToken() != null) {
            return view;
        }
        Activity activity = BlueBarController.getInstance().getActivity();
        if (activity == null || activity.getWindow() == null) {
            return view;
        }
        BlueBarView found = find(activity.getWindow().getDecorView());
        if (found != null) {
            viewRef = new WeakReference<>(found);
            return found;
        }
        return view;
    }

    private static BlueBarView find(View root) {
        if (root instanceof BlueBarView) {
            return (BlueBarView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                BlueBarView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
