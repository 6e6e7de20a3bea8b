/*
 * Shows a given view in a BottomSheetDialog styled with R.style.pandora_socialshare and makes the
 * sheet open fully expanded once it has been laid out. The dialog is already showing when
 * returned, so callers can keep it to dismiss it later; an optional dismiss listener is attached
 * before returning.
 */
package com.zenvevel.pandora.widget.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zenvevel.pandora.R;

public class BottomSheetWrap {

    @NonNull
    public static BottomSheetDialog showBottomSheet(@NonNull Activity activity, @NonNull View view) {
        // Passes a null listener, so no dismiss callback is set.
        return showBottomSheet(activity, view, null);
    }

    @NonNull
    public static BottomSheetDialog showBottomSheet(@NonNull Activity activity, @NonNull View view, DialogInterface.OnDismissListener onDismissListener) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.pandora_socialshare);
        dialog.setContentView(view);
        dialog.show();
        final FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
        // The state is set from a one-shot global layout listener so BottomSheetBehavior acts on a
        // sheet that already has its size; removing it on the first call keeps later layouts from
        // expanding the sheet again.
        bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomSheet.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        // Flags the sheet for a fresh layout on the next layout pass.
        bottomSheet.forceLayout();
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }
}
