/*
 * Builds RxJava Singles for the activity endpoints of OfoHttpService. Each request passes through
 * SingleRequestOperator and subscribes on the io scheduler. The location-based calls first get a
 * position from LocateHelper, then flatMap it into the matching request. If locating fails,
 * flatMap passes the error on and no request is made. The open-screen notice takes its coordinates
 * from a Geo snapshot of LocationCache instead.
 */
package so.ofo.labofo.utils.api;

import android.app.Activity;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.utils.LocateHelper;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

import so.ofo.labofo.adt.EnergyHub;
import so.ofo.labofo.adt.EnergyHubEntrance;
import so.ofo.labofo.adt.OpenScreenNoticeData;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.network.service.OfoHttpService;

public class ActivityApiUtils {

    /**
     * Fetches the activity list. It takes no arguments.
     */
    public static Single<Response.ActivityList> fetchActivityList() {
        return OfoHttpService.getActivityApi()
                .getActivityList()
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Used only by the identification chain below. It takes coordinates as floats, unlike the
     * energy hub requests, which take doubles.
     */
    private static Single<Response.Identification> fetchIdentification(float latitude, float longitude) {
        return OfoHttpService.getActivityApi()
                .getIdentificationInfo(latitude, longitude)
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Asks for location with permission handling, then requests identification for that position.
     * The whole chain gets subscribeOn(Schedulers.io()) again after flatMap.
     */
    public static Single<Response.Identification> fetchIdentificationForLocation(int timeoutMills, Activity activity) {
        // Identification waits for a position from locateWithPermission, with the given timeout
        // and activity.
        return LocateHelper.locateWithPermission(timeoutMills, activity).
                flatMap(new Function<CommonPosition, SingleSource<Response.Identification>>() {
                    private SingleSource<Response.Identification> fetchIdentificationForPosition(@NonNull CommonPosition location)
                            throws Exception {
                        return fetchIdentification(location.getLatitude(), location.getLongitude());
                    }

                    // Called once the position is emitted. It only forwards to the helper above.
                    @Override
                    public SingleSource<Response.Identification> apply(@io.reactivex.annotations.NonNull CommonPosition location)
                            throws Exception {
                        return fetchIdentificationForPosition(location);
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * mills is sent along with the coordinates. Its only caller passes the current time.
     */
    private static Single<EnergyHubEntrance> fetchEnergyHubEntrance(long mills, double latitude, double longitude) {
        return OfoHttpService.getActivityApi()
                .getEnergyHubEntrance(mills, latitude, longitude)
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    public static Single<EnergyHubEntrance> fetchEnergyHubEntranceForLocation(int timeoutMills, Activity activity) {
        // Uses a fresh or cached position. Unlike fetchIdentificationForLocation, no subscribeOn follows flatMap
        // here; only the inner request has it.
        return LocateHelper.locateOrCached(timeoutMills, activity).
                flatMap(new Function<CommonPosition, SingleSource<EnergyHubEntrance>>() {
                    private SingleSource<EnergyHubEntrance> fetchEnergyHubEntranceForPosition(@NonNull CommonPosition location)
                            throws Exception {
                        // The time is read when the position arrives, not when the chain is built,
                        // so it is taken after any wait for location.
                        return fetchEnergyHubEntrance(System.currentTimeMillis(),
                                location.getLatitude(), location.getLongitude());
                    }

                    @Override
                    public SingleSource<EnergyHubEntrance> apply(@io.reactivex.annotations.NonNull CommonPosition location)
                            throws Exception {
                        return fetchEnergyHubEntranceForPosition(location);
                    }
                });
    }

    /**
     * The value named empty is passed straight to getEnergyHubUrl. The only caller in this file
     * passes null.
     */
    private static Single<EnergyHub> fetchEnergyHub(String empty, long mills, double
            latitude, double longitude) {
        return OfoHttpService.getActivityApi()
                .getEnergyHubUrl(empty, mills, latitude, longitude)
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same shape as fetchEnergyHubEntranceForLocation: locateOrCached, then a timestamped request,
     * with subscribeOn only on the inner request.
     */
    public static Single<EnergyHub> fetchEnergyHubForLocation(int timeoutMills, Activity activity) {
        return LocateHelper.locateOrCached(timeoutMills, activity).
                flatMap(new Function<CommonPosition, SingleSource<EnergyHub>>() {
                    private SingleSource<EnergyHub> fetchEnergyHubForPosition(@NonNull CommonPosition location)
                            throws Exception {
                        return fetchEnergyHub(null, System.currentTimeMillis(),
                                location.getLatitude(), location.getLongitude());
                    }

                    @Override
                    public SingleSource<EnergyHub> apply(@io.reactivex.annotations.NonNull CommonPosition location)
                            throws Exception {
                        return fetchEnergyHubForPosition(location);
                    }
                });
    }

    public static Single<Response.RedPacketList> fetchRedPacketList() {
        return OfoHttpService.getActivityApi()
                .getPacketList()
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Uses the coordinates the caller gives. No location lookup is made here.
     */
    public static Single<Response.Ads_v2> fetchAdvices(float latitude, float longitude) {
        return OfoHttpService.getActivityApi()
                .getAdvices(latitude, longitude)
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The key is forwarded unchanged to getShareKey.
     */
    public static Single<Response.ShareKey> fetchShareKey(String key) {
        return OfoHttpService.getActivityApi()
                .getShareKey(key)
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    public static Single<Response.AdoptedDays> fetchAdoptedDays() {
        return OfoHttpService.getActivityApi()
                .getAdoptedDays()
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    /**
     * new Geo() copies LocationCache at the moment this method is called, so a later subscription
     * still sends that earlier position.
     */
    public static Single<OpenScreenNoticeData> fetchOpenScreenNotice() {
        return OfoHttpService.getActivityApi()
                .getOpenScreenNotice(new Geo())
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Request body of cached coordinates. Its private constructor limits creation to
     * ActivityApiUtils.
     */
    public static class Geo implements Serializable {

        public double longitude;
        public double latitude;
        public double accuracy;
        public double coordTime;

        private Geo() {
            CommonPosition commonPosition = LocationCache.getInstance().getPosition();

            // With no cached position, all four fields stay 0.0 and are sent as zeros.
            if (commonPosition != null) {
                longitude = commonPosition.getLongitude();
                latitude = commonPosition.getLatitude();
                accuracy = commonPosition.getAccuracy();
                // coordTime is widened to double like the other fields.
                coordTime = commonPosition.getCoordTime();
            }
        }
    }
}
