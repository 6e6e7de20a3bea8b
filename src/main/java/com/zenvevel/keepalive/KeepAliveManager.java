/*
 * Schedules periodic wake-ups. On API 21 and up it uses a periodic job for
 * KeepAliveJobSchedulerService, and below that a repeating RTC_WAKEUP alarm that broadcasts
 * WakeUpReceiver.ACTION_ENSURE_KEEP_ALIVE. cancel clears both kinds. Every exception is caught and
 * dropped, so a caller gets no signal when scheduling fails.
 */
package com.zenvevel.keepalive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class KeepAliveManager {
    /**
     * Five minutes is the floor for the interval. A request of 60000 ms is raised to 300000 ms.
     */
    private static final int MIN_INTERVAL_MS = 300000;
    /**
     * Kept so cancel can reuse the same alarm intent. After a process restart it is null, and
     * cancel looks the intent up again.
     */
    private static PendingIntent pendingIntent;

    /**
     * A fixed id, so scheduling again replaces the earlier job and cancel can find it.
     */
    protected static final int JOB_ID = 19014482;

    /**
     * Uses JobScheduler (API 21+) or AlarmManager to periodically keep the process alive
     */
    public static void start(Context context, int intevalMs) {
        if (context == null) {
            return;
        }
        try {
            if (intevalMs < MIN_INTERVAL_MS) {
                intevalMs = MIN_INTERVAL_MS;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, KeepAliveJobSchedulerService
                        .class));
                builder.setPeriodic(intevalMs);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24 the period is raised to the platform minimum if needed, and the
                    // flex is set to the minimum flex.
                    builder.setPeriodic(Math.max(intevalMs, JobInfo.getMinPeriodMillis()), JobInfo.getMinFlexMillis());
                }
                try {
                    // Persisting a job across reboots can throw, for example without the
                    // boot-completed permission. The catch then schedules the same job without
                    // persistence.
                    builder.setPersisted(true);
                    JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    scheduler.schedule(builder.build());
                } catch (Exception e) {
                    builder.setPersisted(false);
                    JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    scheduler.schedule(builder.build());
                }
            } else {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(WakeUpReceiver.ACTION_ENSURE_KEEP_ALIVE);
                // Request code 0 with the action string is what cancel matches later.
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The first alarm fires one interval from now, then repeats at that interval.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + intevalMs,
                        intevalMs,
                        pendingIntent);
            }
        } catch (Exception e) {

        }
    }

    public static void cancel(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (pendingIntent == null) {
                // FLAG_NO_CREATE returns null when no matching intent exists, and the alarm cancel
                // is then skipped.
                pendingIntent = PendingIntent.getBroadcast(context, 0,
                        new Intent(WakeUpReceiver.ACTION_ENSURE_KEEP_ALIVE), PendingIntent.FLAG_NO_CREATE);
            }
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
            }
            // On API 21 and up the job is cancelled whichever path start took.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                scheduler.cancel(JOB_ID);
            }
        } catch (Exception e) {

        }
    }
}
