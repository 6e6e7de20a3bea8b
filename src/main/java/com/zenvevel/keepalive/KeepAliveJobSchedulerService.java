package com.zenvevel.keepalive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

/**
 * The periodic job KeepAliveManager schedules: each run (re)starts the app's keep-alive services,
 * that is every service in the manifest that extends {@link AbsKeepAliveService}.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeepAliveJobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        startKeepAliveServices();
        // Nothing keeps running after the services are started.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Periodic: let the scheduler run it again.
        return true;
    }

    private void startKeepAliveServices() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SERVICES);
            if (info == null || info.services == null) {
                return;
            }
            for (ServiceInfo service : info.services) {
                try {
                    Class<?> cls = Class.forName(service.name, false, getClassLoader());
                    if (AbsKeepAliveService.class.isAssignableFrom(cls)) {
                        startService(new Intent().setComponent(new ComponentName(this, service.name)));
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
