package com.zenvevel.keepalive;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.push.service.MQTTPushService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job P1: with push open and keep-alive on in the backend's config, a login starts push in
 * foreground mode, which schedules the keep-alive job; each run of the job starts the app's
 * keep-alive services again (the MQTT push service); with keep-alive off, the next login cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    /** The backend first: the app reads its API host setting when it starts. */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    /** The backend's push switches, fetched as the home fetches the config (keyed on the position). */
    private static void pushConfig(boolean keepalive) throws Exception {
        JsonObject push = new JsonObject();
        push.addProperty("open", true);
        push.addProperty("keepalive", keepalive);
        TestBackend.get().setConfig("push", push);
        PandoraModule.getOfoConfigModule().fetchConfig();
        Screens.fixAt(30.2741, 120.1551);
        assertTrue(Screens.waitFor(() -> PandoraModule.getOfoConfigModule().isMqttEnabled()
                && PandoraModule.getOfoConfigModule().isMqttDebugEnabled() == keepalive));
    }

    @Test
    public void backendKeepaliveSwitchSchedulesAndCancelsJobAtLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        pushConfig(true);
        TestBackend.logIn("13400134000");
        assertTrue(Screens.waitFor(() -> scheduler.getPendingJob(KeepAliveManager.JOB_ID) != null));
        JobInfo job = scheduler.getPendingJob(KeepAliveManager.JOB_ID);
        assertTrue(job.isPeriodic());
        assertEquals(KeepAliveJobSchedulerService.class.getName(), job.getService().getClassName());

        while (shadowOf(app).getNextStartedService() != null) {
            // the push service that the login started itself
        }
        Robolectric.buildService(KeepAliveJobSchedulerService.class).create().get().onStartJob(null);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MQTTPushService.class.getName(), started.getComponent().getClassName());

        pushConfig(false);
        TestBackend.logIn("13400134001");
        assertTrue(Screens.waitFor(() -> scheduler.getPendingJob(KeepAliveManager.JOB_ID) == null));
    }
}
