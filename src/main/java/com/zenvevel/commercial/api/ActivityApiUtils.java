/*
 * getNearbyBlueBar chains a location fix into a blue-bar status request. fetchAds posts a latitude
 * and longitude directly to the ads endpoint of OfoActivityApi. Each request goes through
 * SingleRequestOperator, which turns the API's Single<BaseResponse<...>> into a Single of the
 * payload type, and is subscribed on the io scheduler.
 */
package com.zenvevel.commercial.api;

import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.model.BlueBarResponse;
import com.zenvevel.commercial.model.Response;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.utils.LocateHelper;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Api Utils holding all methods which need a location before fetching remote
 * data.
 */
public class ActivityApiUtils
{
    /**
     * Locates with the given accuracy first, then uses flatMap to send that position's coordinates
     * to fetchBlueBar. If locating fails, the error flows to the subscriber and no request is
     * sent.
     */
    public static Single<BlueBarResponse.BlueBar> getNearbyBlueBar(int accuracy) {
        return LocateHelper.locate(accuracy)
                .flatMap(new Function<CommonPosition, SingleSource<BlueBarResponse.BlueBar>>()
                {
                    @Override
                    public SingleSource<BlueBarResponse.BlueBar> apply(@NonNull CommonPosition commonPosition) throws
                            Exception {
                        return fetchBlueBar(commonPosition.getLatitude(), commonPosition.getLongitude());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * lift(SingleRequestOperator) unwraps the BaseResponse, so callers receive the BlueBar itself.
     */
    private static Single<BlueBarResponse.BlueBar> fetchBlueBar(float lat, float lon) {
        return CommercialModule.getInstance()
                .activityApi()
                .getBlueBarStatus(lat, lon)
                .lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches the ads for the given position.
     *
     * @param lat Latitude
     * @param lon Longitude
     * @return Ad Response
     */
    public static Single<Response.Ads_v2> fetchAds(float lat, float lon) {
        return CommercialModule.getInstance().activityApi().getAdvices(lat, lon).lift(new SingleRequestOperator())
                .subscribeOn(Schedulers.io());
    }
}
