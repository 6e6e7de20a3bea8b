/*
 * Job run by the periodic job that JourneyPathTracker schedules. Returning false from onStartJob
 * ends each run at once, and returning true from onStopJob asks for a reschedule if the job is
 * stopped early.
 */
package so.ofo.labofo.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class KeepLiveService extends JobService{

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
