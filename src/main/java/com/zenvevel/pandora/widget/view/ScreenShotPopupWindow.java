/*
 * Shows a full-width strip at the top of an activity with a thumbnail of a screenshot and a link
 * that hands control to a caller-supplied listener. The constructor builds and styles the window
 * and starts a five-second timer that dismisses it. showAtTop then stores the listener and
 * displays the window. Because the timer starts in the constructor, the strip stays visible for
 * five seconds minus any delay before showAtTop is called.
 */
package com.zenvevel.pandora.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenvevel.pandora.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ScreenShotPopupWindow extends PopupWindow {

    private Activity activity;
    private View popupView;
    private Uri imageUri;
    private OnFeedBackClickListener feedBackListener;

    public interface OnFeedBackClickListener {
        void onJumpClicked();
    }

    public ScreenShotPopupWindow(Uri uri, Activity activity) {
        super(activity);
        this.activity = activity;
        imageUri = uri;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.screen_shot_popup, null);
        // Display sizes in pixels. Only the width is used, so the strip spans the whole screen
        // while its height comes from a dimension resource.
        final int windowHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        final int windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(popupView);
        setWidth(windowWidth);
        setHeight((int) activity.getResources().getDimension(R.dimen.dimen_110));
        // Being focusable and outside-touchable, together with the background set below, lets a
        // tap outside the strip or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d2fdfdfd")));
        setAnimationStyle(R.style.screenPopupWindow);
        ImageView imageView = popupView.findViewById(R.id.iv_thumb);
        imageView.setImageURI(imageUri);
        popupView.findViewById(R.id.tv_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is assigned in showAtTop, so a click reaches it only after the
                // window has been shown that way.
                feedBackListener.onJumpClicked();
            }
        });
        scheduleAutoDismiss();
    }

    public void showAtTop(Activity context, OnFeedBackClickListener listener) {
        feedBackListener = listener;
        // Anchored to the decor view with top gravity and moved down by the dimen_24 resource, so
        // it sits below the top edge.
        showAtLocation(context.getWindow().getDecorView(), Gravity.TOP, 0,
                (int) context.getResources().getDimension(R.dimen.dimen_24));
    }

    private void scheduleAutoDismiss() {
        // The timer runs on the io scheduler and delivers on the main thread, because dismiss must
        // run on the UI thread. The Disposable is not kept, so nothing cancels the timer, and it
        // still calls dismiss after an earlier dismissal.
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
