/*
 * Uploads points recorded in a named location store to the server. scheduleUpload starts a task
 * that repeats every minute and calls uploadPath, replacing any earlier task, and cancelUpload
 * stops it. uploadPath reads all stored points and sends them. It deletes local records up to the
 * last exported id after a success or after either of two server error codes. Any failure ends as
 * false rather than an error. Reading and sending start on a dedicated single-thread scheduler.
 */
package so.ofo.labofo.repository;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenvevel.pandora.neogeo.LocatePoints;
import com.zenvevel.pandora.neogeo.LocationDb;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.utils.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

import so.ofo.labofo.api.Response;
import so.ofo.labofo.utils.api.PathApiUtils;

/**
 * Manages uploading of ridden paths
 */

public class RidePathRepository {

    // Server error codes after which the uploaded points are discarded locally
    private static final int ERROR_CODE_PATH_EXPIRED = 1500001;

    private static final int ERROR_CODE_PATH_MISSING = 1500000;

    /**
     * One thread with an unbounded queue: upload subscriptions start in submission order, and the
     * store read for one upload never runs alongside another's.
     */
    private Scheduler uploadScheduler;
    /**
     * Handle of the current repeating task; onSubscribe sets it and cancelUpload and
     * scheduleUpload use it to cancel.
     */
    private Subscription uploadSubscription;

    private static class RidePathRepositoryHandler {
        public static final RidePathRepository INSTANCE = new RidePathRepository();
    }

    public static RidePathRepository getInstance() {
        return RidePathRepositoryHandler.INSTANCE;
    }

    private RidePathRepository() {
        // Core and maximum pool size are both 1 with zero keep-alive, and the thread is named
        // upload-path.
        uploadScheduler = Schedulers.from(new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("upload-path");
                return thread;
            }
        }));
    }

    public synchronized void scheduleUpload(final String recordName) {
        if (TextUtils.isEmpty(recordName)) {
            return;
        }
        // Cancelling first leaves a single repeating task, the one for the latest record name.
        if (uploadSubscription != null) {
            uploadSubscription.cancel();
        }
        // The first tick comes after one minute and then one follows every minute on the io
        // scheduler; because uploadPath turns every failure into false, an upload error never ends
        // the interval.
        Flowable.interval(1, 1, TimeUnit.MINUTES, Schedulers.io())
                .flatMapSingle(
                        new Function<Long, Single<Boolean>>() {
                            @Override
                            public Single<Boolean> apply(final Long aLong) throws Exception {
                                return uploadPath(recordName);
                            }
                        }
                ).subscribe(new CommonFlowableObserver<Boolean>() {
            @Override
            public void onSubscribe(Subscription s) {
                super.onSubscribe(s);
                // Kept so that a later scheduleUpload or cancelUpload can stop this task.
                uploadSubscription = s;
            }
        });
    }

    /**
     * Opens the store and checks for a point list only when the Single is subscribed, on the
     * subscriber's thread since no scheduler is set; the lambda uses the captured record, which
     * equals its argument.
     */
    public synchronized Single<Boolean> hasPath(final String record) {
        return Single.just(record)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String recordName) throws Exception {
                        LocationDb locationDb = LocationDb.open(record);
                        LocatePoints points = locationDb.exportPoints();
                        return points != null && points.getPoints() != null;
                    }
                });
    }

    public synchronized Single<Boolean> uploadPath(final String record) {
        // Holder shared by the stages below: the map stage records the last exported id, and the
        // success and error stages read it.
        final LocatePoints lastUploaded = new LocatePoints(); // Record last id uploaded
        return Single.just(record)
            .map(new Function<String, String>() {
                @Override
                public String apply(String recordName) throws Exception {
                    // Exports everything stored for the record; an empty string marks that there
                    // are no points and skips the request.
                    LocationDb locationDb = LocationDb.open(record);
                    LocatePoints points = locationDb.exportPoints();
                    if (points != null && points.getPoints() != null) {
                        lastUploaded.setLastId(points.getLastId());
                        return points.getPoints().toString();
                    } else {
                        return "";
                    }
                }
            })
            .flatMap(
                new Function<String, Single<Boolean>>() {
                    @Override
                    public Single<Boolean> apply(String pointsJson) throws Exception {
                        if (TextUtils.isEmpty(pointsJson)) {
                            // Nothing to send, so this emits false without contacting the server.
                            return Single.just(false);
                        }
                        return PathApiUtils
                                .uploadRidePath(pointsJson, record)
                                .flatMap(new Function<Response.RidePath, SingleSource<? extends Boolean>>() {
                                    @Override
                                    public SingleSource<? extends Boolean> apply(Response.RidePath ridePath) throws Exception {
                                        // Any successful response is reported as true, and its
                                        // content is not inspected.
                                        return Single.just(true);
                                    }
                                });
                    }
                }
            )
            .doOnSuccess(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean success) throws Exception {
                    // Deletes only records up to the exported id, so points written during the
                    // upload survive. Example: the export ends at id 120 and point 121 arrives
                    // meanwhile; success removes records up to 120, and 121 is sent on the next
                    // tick.
                    if (lastUploaded.getLastId() > 0) {
                        LocationDb locationDb = LocationDb.open(record);
                        locationDb.deleteRecordsUpTo(record, lastUploaded.getLastId());
                    }
                }
            })
            .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Other errors are only logged and the points are kept, so the next tick sends
                    // them again.
                    if (!(throwable instanceof UnExpectedException)) {
                        LogUtil.error(throwable, "upload ride path error!");
                    } else {
                        UnExpectedException error = (UnExpectedException) throwable;
                        BaseResponse baseResponse = error.getResult();
                        // For these two server codes the exported points are discarded so they are
                        // not sent again; any other server code keeps them for a retry.
                        if (baseResponse != null
                                && (baseResponse.errorCode == ERROR_CODE_PATH_EXPIRED
                                || baseResponse.errorCode == ERROR_CODE_PATH_MISSING)
                                && lastUploaded.getLastId() > 0) {
                            LocationDb locationDb = LocationDb.open(record);
                            locationDb.deleteRecordsUpTo(record, lastUploaded.getLastId());
                        }
                    }
                }
            })
            .onErrorReturnItem(false)
            .subscribeOn(uploadScheduler);
    }

    /**
     * Stops the repeating task but keeps the old handle; scheduleUpload cancelling it again later
     * has no further effect.
     */
    public synchronized void cancelUpload() {
        if (uploadSubscription != null) {
            uploadSubscription.cancel();
        }
    }
}
