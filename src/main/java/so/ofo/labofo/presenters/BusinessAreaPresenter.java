/*
 * Fetches the business area near the user and passes it to the view. `start` uses the cached
 * location, and with no cached position it sends no request. `loadBusinessArea` calls the map API
 * on the io scheduler and delivers the result on the main thread. A reply with null data or a null
 * area is ignored, and errors go only to the base observer.
 */
package so.ofo.labofo.presenters;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.adt.BusinessArea;
import so.ofo.labofo.contract.journey.BusinessAreaContract;
import so.ofo.labofo.network.service.OfoHttpService;

public class BusinessAreaPresenter implements BusinessAreaContract.Presenter {

    private BusinessAreaContract.View view;

    public BusinessAreaPresenter(BusinessAreaContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        CommonPosition position = LocationCache.getInstance().getPosition();
        if (position != null) {
            // The bike flag is always 1 when loading starts from `start`.
            loadBusinessArea(position.getLatitude(), position.getLongitude(), 1);
        }
    }

    @Override
    public void loadBusinessArea(double lat, double lng, int hasBike) {
        OfoHttpService.getMapApi().getBusinessArea(lat, lng, hasBike)
                .compose(new SingleRequestTransform<BusinessArea>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<BusinessArea>() {
                    @Override
                    public void onSuccess(BusinessArea data) {
                        super.onSuccess(data);
                        // A successful reply without area data leaves the view unchanged.
                        if (data != null && data.area != null) {
                            view.showBusinessArea(data.area);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }
}
