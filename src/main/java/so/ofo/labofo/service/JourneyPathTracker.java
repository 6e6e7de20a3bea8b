/*
 * Starts and stops background location tracking for one ride order. start saves the order id in
 * preferences and launches LocationTrackingService. It then sets a repeating 10-second wake-up, a
 * JobScheduler job for KeepLiveService from Lollipop on and an RTC_WAKEUP alarm before that, and
 * schedules the path upload. stop undoes each of these steps. isTracking and getTrackedOrderId
 * read the saved id, so tracking counts as active from start until stop clears it.
 */
package so.ofo.labofo.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.repository.RidePathRepository;

public class JourneyPathTracker {

    /**
     * Action of the pre-Lollipop wake-up alarm; stop builds an identical Intent so that
     * PendingIntent.getService returns a matching PendingIntent that can be cancelled.
     */
    private static final String WAKE_UP_ACTION = "so.ofo.labofo.WakeUp";

    /**
     * The same id is used to schedule and to cancel, and scheduling again with this id replaces
     * the existing job.
     */
    private static final int JOB_ID = 804;

    public static void start(String orderId) {
        // Any exception is logged and swallowed, so the steps after the failing one are not run
        // and the caller gets no signal of the failure.
        try {
            PreferencesManager.getInstance().put("key_ridding_order_id", orderId);
            LocationTrackingService.start(OfoApp.getAppContext(), orderId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ComponentName serviceName = new ComponentName(PandoraModule.getContext().getPackageName(),
                        KeepLiveService.class.getName());
                JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceName);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                // Requests a 10-second period; from Android 7.0 the system raises periodic jobs to
                // its minimum interval.
                builder.setPeriodic(10 * 1000);
                JobInfo info = builder.build();
                JobScheduler scheduler = (JobScheduler) PandoraModule.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                scheduler.schedule(info);
            } else {
                Intent wakeupIntent = new Intent(JourneyPathTracker.WAKE_UP_ACTION);
                PendingIntent wakeupPendingIntent = PendingIntent.getService(PandoraModule.getContext(), 0,
                        wakeupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) PandoraModule.getContext()
                        .getSystemService(Context.ALARM_SERVICE);
                // The first alarm fires 10 seconds from now and then every 10 seconds; from API 19
                // repeating alarms may be delivered inexactly.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                        + 10 * 1000, 10 * 1000, wakeupPendingIntent);
            }
            RidePathRepository.getInstance().scheduleUpload(orderId);
        } catch (Exception ex) {
            LogUtil.error(ex, "occur error when start track");
        }
    }

    public static void stop() {
        try {
            // The stored id is cleared first, before any step that might throw.
            PreferencesManager.getInstance().put("key_ridding_order_id", null);
            Intent pathIntent = new Intent(OfoApp.getAppContext(), LocationTrackingService.class);
            OfoApp.getAppContext().stopService(pathIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler scheduler = (JobScheduler) PandoraModule.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                scheduler.cancel(JOB_ID);
            } else {
                AlarmManager alarmManager = (AlarmManager) PandoraModule.getContext()
                        .getSystemService(Context.ALARM_SERVICE);
                Intent wakeupIntent = new Intent(JourneyPathTracker.WAKE_UP_ACTION);
                PendingIntent wakeupPendingIntent = PendingIntent.getService(PandoraModule.getContext(), 0, wakeupIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(wakeupPendingIntent);
            }

            RidePathRepository.getInstance().cancelUpload();
        } catch (Exception ex) {
            LogUtil.error(ex, "occur error when cancel track");
        }
    }

    public static boolean isTracking() {
        String trackedOrderId = getTrackedOrderId();
        // True only when a non-empty order id is stored, e.g. after start("123") and before
        // stop(); TextUtils.isEmpty also treats null as empty.
        return !TextUtils.isEmpty(trackedOrderId);
    }

    public static String getTrackedOrderId() {
        return PreferencesManager.getInstance().getString("key_ridding_order_id");
    }
}
