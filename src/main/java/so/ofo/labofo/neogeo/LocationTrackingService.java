/*
 * Runs as a started Android service that records location fixes for one order's journey.
 * startTracking sends the order ID in an Intent. onStartCommand then puts the service in the
 * foreground with an ongoing notification and replaces any existing LocationRecorder with one for
 * that order. The listener registered in onCreate passes each LocationFix to the current recorder,
 * and a one-second timer refreshes session activity. onDestroy cancels the timer, removes the
 * listener, leaves the foreground and stops the recorder.
 */
package so.ofo.labofo.neogeo;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.location.model.LocationFix;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.journey.MainActivity;
import so.ofo.labofo.utils.common.NonFatalException;
import so.ofo.labofo.utils.session.heartbeat.SessionState;

/**
 * A background service that tries to record GPS data in a journey
 */
@NBSInstrumented
public class LocationTrackingService extends Service {
    /**
     * Null until an intent with a non-empty order ID arrives, and null again after onDestroy.
     */
    private LocationRecorder journeyRecorder;
    private final LocationManager locationProvider = LocationManager.getInstance();
    private CountDownTimer ticker;
    private final LocationManager.LocationListener2 locationListener = new LocationManager.LocationListener2() {
        @Override
        public void onLocationUpdate(LocationFix location) {
            TrackingLog.log("Location update received by LocationTrackingService", this);
            // The listener is registered in onCreate before any recorder exists, so fixes that
            // arrive before the first order ID are dropped.
            if (journeyRecorder != null) {
                journeyRecorder.record(location);
                TrackingLog.log("Location update insert into DB", this);
            }
        }
    };

    /**
     * Any exception thrown while starting the service goes to NonFatalException.report and is not
     * passed to the caller.
     */
    public static void startTracking(Context context, String orderId) {
        try {
            Intent intent = new Intent(context, LocationTrackingService.class);
            // onStartCommand reads the same key back, so the two strings must match.
            intent.putExtra("ORDER_ID_STRING_INTENT_EXTRA", orderId);
            context.startService(intent);
        } catch (Exception e) {
            NonFatalException.report(e);
        }
    }

    @Override
    public void onCreate() {
        locationProvider.addListener(locationListener);
        // Runs for 86,400,000 ms (24 hours) with a tick every 1,000 ms. It restarts itself in
        // onFinish, so it ticks every second until onDestroy cancels it.
        ticker = new CountDownTimer(86400000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // Activity is refreshed only if the last one is under 5,000 ms old; for
                    // example, 3,200 ms passes and 6,000 ms does not.
                    if (System.currentTimeMillis() - SessionState.getLastActivity() < 5000) {
                        SessionState.recordActivity();
                    }
                } catch (Exception e) {
                    NonFatalException.report(e);
                }
            }

            @Override
            public void onFinish() {
                start();
            }
        }.start();
        TrackingLog.log("Created LocationTrackingService", locationListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ticker.cancel();
        locationProvider.removeListener(locationListener);
        // Passing true also removes the ongoing notification.
        stopForeground(true);

        if (journeyRecorder != null) {
            journeyRecorder.stop();
            journeyRecorder = null;
        }
        TrackingLog.log("Destroyed LocationTrackingService", locationListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 只有 orderId 传入，才开始记录轨迹
        String orderId = intent.getStringExtra("ORDER_ID_STRING_INTENT_EXTRA");
        // Intents with an empty or missing order ID leave the recorder and the foreground state as
        // they were.
        if (!TextUtils.isEmpty(orderId)) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setAction("foreground_action_main");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
            // The decoded icon is scaled to 128 by 128 pixels for the notification's large icon.
            Bitmap icon = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.square_icon);
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setTicker(getString(R.string.app_name))
                    .setContentText(getString(R.string.cycling_trip_in_progress))
                    .setSmallIcon(R.drawable.push)
                    .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .build();
            TrackingLog.log(String.format("Recording started by LocationTrackingService, order ID is %s", orderId), locationListener);
            // The same fixed ID is used on every call, so a later order replaces this notification
            // rather than adding another.
            startForeground(19890604, notification);

            // The previous recorder is stopped before it is replaced, so at most one recorder is
            // active.
            if (journeyRecorder != null) {
                journeyRecorder.stop();
            }
            journeyRecorder = new LocationRecorder(orderId);
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so recording resumes with the same order ID.
        return Service.START_REDELIVER_INTENT;
    }
}
