/*
 * Shows push messages one at a time as a floating banner across the top of the screen, taken from
 * a queue in arrival order. enqueue adds a message and shows it at once if no banner is up.
 * showMessage adds the view through NotifyManager and schedules dismissRunnable, which removes it
 * and, after HIDE_DELAY, runs showNextRunnable to take the next message. A tap or an upward fling
 * ends the banner early along the same path. currentView marks whether a banner is on screen.
 */
package com.zenvevel.ofopush.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.businessPush.R;
import com.zenvevel.ofopush.PushLifecycleCallbacks;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.RomUtil;
import com.zenvevel.pandora.utils.common.ScreenUtils;

import java.util.LinkedList;
import java.util.Queue;

public class NotifyWindowView {
    private static NotifyWindowView instance;
    /**
     * Banner height in dp, converted to pixels by getHeight.
     */
    private static final int MARGIN_DP = 64;
    private static final int HIDE_DELAY = 300;
    /**
     * Minimum upward travel in pixels and vertical speed in pixels per second for a fling to
     * dismiss the banner.
     */
    private static final int FLING_DISTANCE = 90, FLING_VELOCITY = 120;
    private static final int DEFAULT_DURATION = 2000;

    private Context context;
    private View currentView;
    private Queue<Message> messageQueue = new LinkedList<>();
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissCurrent();
            // With messages A and B enqueued together, A shows at 0 ms, is removed at 2000 ms, and
            // B appears at 2300 ms.
            UiThreadHandler.postDelayed(showNextRunnable, HIDE_DELAY);
        }
    };
    private Runnable showNextRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    private GestureDetector gestureDetector;

    public static NotifyWindowView getInstance() {
        if (instance == null) {
            instance = new NotifyWindowView();
        }
        return instance;
    }

    private NotifyWindowView() {
        context = PandoraModule.getContext();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1.getY() - e2.getY() is positive for an upward swipe: a finger moving from y
                // 300 to y 150 travels 150 px, past the 90 px threshold.
                if (e1 != null && e2 != null && e1.getY() - e2.getY() > FLING_DISTANCE &&
                        (Math.abs(velocityY) > FLING_VELOCITY)) {
                    // The timed dismiss is cancelled so it cannot later remove the next banner
                    // early.
                    UiThreadHandler.removePending(dismissRunnable);
                    dismissCurrent();
                    UiThreadHandler.postDelayed(showNextRunnable, HIDE_DELAY);
                }
                return true;
            }
        });
    }

    public void clearAll() {
        // A pending showNextRunnable is not cancelled; if it runs, it finds the queue empty and
        // returns.
        UiThreadHandler.removePending(dismissRunnable);
        dismissCurrent();
        messageQueue.clear();
    }

    public void enqueue(Message message) {
        if (message == null) {
            return;
        }
        messageQueue.add(message);
        // Shows at once only when no banner is up; otherwise the message waits for the current
        // banner's dismiss. The pending showNextRunnable is cancelled so the queue is not advanced
        // twice.
        if (currentView == null) {
            UiThreadHandler.removePending(showNextRunnable);
            showNext();
        }
    }

    private void showNext() {
        try {
            if (messageQueue == null || messageQueue.isEmpty()) {
                return;
            }
            boolean showSuccess = showMessage(messageQueue.poll());
            if (!showSuccess) {
                // poll has already removed the failed message, so this moves on to the next one.
                // When the app is in the background, every queued message is drained this way
                // without being shown.
                showNext();
            }
        } catch(Throwable e) {
            LogUtil.error(e, "show push msg error!");
        }
    }


    private boolean showMessage(final Message message) {
        LogUtil.error("show msg %s", message.text);
        if (!canShow(message)) {
            return false;
        }
        // On RomUtil's special ROMs running API 21 or 22, the message counts as shown but no view
        // is added and no dismiss is scheduled. showNext stops there, and the rest of the queue
        // waits for the next enqueue.
        if (RomUtil.isSpecialRom() && (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)) {
            return true;
        }

        currentView = createView(message);
        // The banner appears only while PushLifecycleCallbacks.foreground is true; otherwise
        // currentView is reset so a later enqueue can still start showing.
        if (currentView == null || !PushLifecycleCallbacks.foreground) {
            currentView = null;
            return false;
        }

        final WindowManager.LayoutParams params = createParams(message);

        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (!TextUtils.isEmpty(message.pushId)) {
                    StatisticEvent.trackClick(R.string._event_getui_push_click, message.pushId);
                }
                if (message.type.equals("link")) {
                    // Starting an activity from outside an Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK. Only type "link" opens the intent; other types just
                    // close the banner.
                    message.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(message.intent);
                }
                UiThreadHandler.removePending(dismissRunnable);
                dismissCurrent();
                UiThreadHandler.postDelayed(showNextRunnable, HIDE_DELAY);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        currentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        NotifyManager.addView(currentView, params);
        UiThreadHandler.postDelayed(dismissRunnable, getDuration(message));
        return true;
    }

    private void dismissCurrent() {
        if (currentView != null) {
            NotifyManager.removeView(currentView);
            currentView = null;
        }
    }

    private boolean canShow(Message message) {
        return true;
    }

    private int getDuration(Message message) {
        return DEFAULT_DURATION;
    }

    private int getHeight(Message message) {
        return ScreenUtils.dpToPxInt(context, MARGIN_DP);
    }

    private WindowManager.LayoutParams createParams(Message message) {
        final WindowManager.LayoutParams params = NotifyManager.createLayoutParams();
        // Replaces the TOP gravity from createLayoutParams with START | TOP, so x and y of 0 pin
        // the full-width banner to the top-left corner.
        params.gravity = Gravity.START | Gravity.TOP;
        params.windowAnimations = R.style.notificationStyle;
        params.x = 0;
        params.y = 0;
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = getHeight(message);
        return params;
    }

    private View createView(Message message) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.notify_window_layout, null);
        TextView textView = view.findViewById(R.id.notify_tv);
        textView.setText(message.text);
        return view;
    }
}
