/*
 * Fetches the adopted-days data and hands it to the attached ClaimView. The request from
 * ActivityApiUtils is observed on the Android main thread and passed through the view's
 * destroy-event transformer, and on success the data is forwarded to refresh.
 */
package so.ofo.labofo.mvp.presenters;

import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import so.ofo.labofo.api.Response;
import so.ofo.labofo.mvp.view.ClaimView;
import so.ofo.labofo.utils.api.ActivityApiUtils;

public class ClaimPresenter extends Presenter<ClaimView> {
    public void loadAdoptedDays() {
        ActivityApiUtils.fetchAdoptedDays()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getView().getDestroyEvent())
                .subscribe(new CommonSingleObserver<Response.AdoptedDays>() {
                    @Override
                    public void onSuccess(Response.AdoptedDays adoptedDays) {
                        // The base observer's onSuccess runs first, and refresh is skipped when
                        // the result is null.
                        super.onSuccess(adoptedDays);
                        if (adoptedDays != null) {
                            getView().refresh(adoptedDays);
                        }
                    }

                });
    }
}
