package com.zenvevel.keepalive;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.zenvevel.push.MQTTPushModule;
import com.zenvevel.push.service.MQTTPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job P1: push in foreground mode schedules the keep-alive job; each run of the job starts the
 * app's keep-alive services again (the MQTT push service); leaving foreground mode cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void foregroundPushSchedulesJobThatRestartsPushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        MQTTPushModule.getInstance().init(app, "100123", "13400134000", true);

        JobInfo job = scheduler.getPendingJob(KeepAliveManager.JOB_ID);
        assertNotNull(job);
        assertTrue(job.isPeriodic());
        assertEquals(KeepAliveJobSchedulerService.class.getName(), job.getService().getClassName());

        while (shadowOf(app).getNextStartedService() != null) {
            // the push service that init started itself
        }
        Robolectric.buildService(KeepAliveJobSchedulerService.class).create().get().onStartJob(null);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MQTTPushService.class.getName(), started.getComponent().getClassName());

        MQTTPushModule.getInstance().init(app, "100123", "13400134000", false);
        assertEquals(null, scheduler.getPendingJob(KeepAliveManager.JOB_ID));
    }
}
