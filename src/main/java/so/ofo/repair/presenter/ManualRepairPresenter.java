/*
 * Submits a manual repair report for a recognition result. It reads the cached location, then
 * calls the repair API with the result's order number, reason and URL plus the user's message and
 * a fixed status code. The response is passed through SingleRequestTransform and handed to the
 * view. Work runs on io, results arrive on the main thread, and the chain is composed with the
 * view's destroy event. One error code gets a dedicated failure view; every other error shows a
 * retry toast.
 */
package so.ofo.repair.presenter;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import so.ofo.repair.R;
import so.ofo.repair.api.RepairHttpService;
import so.ofo.repair.constant.RepairConstant;
import so.ofo.repair.contract.ManualRepairContract;
import so.ofo.repair.entity.CameraRepairResponse;
import so.ofo.repair.entity.ManualRepairResponse;

public class ManualRepairPresenter implements ManualRepairContract.Presenter {

    private ManualRepairContract.View view;

    public ManualRepairPresenter(ManualRepairContract.View view) {
        this.view = view;
    }

    /**
     * No setup is needed; all work happens in submitManualRepair.
     */
    @Override
    public void start() {

    }

    @Override
    public void submitManualRepair(CameraRepairResponse response, String userMessage) {
        // Single.just moves the location read and the API call into flatMap, so both run on the io
        // thread set by subscribeOn, not on the caller's thread.
        Single.just(response)
                .flatMap(new Function<CameraRepairResponse, SingleSource<BaseResponse<ManualRepairResponse>>>() {
                    @Override
                    public SingleSource<BaseResponse<ManualRepairResponse>> apply(CameraRepairResponse cameraRepairResponse) throws Exception {
                        float latitude, longitude;
                        // With no cached position, 0 and 0 are sent as latitude and longitude.
                        latitude = longitude = 0; // 默认的经纬度信息
                        CommonPosition position = LocationCache.getInstance().getPosition();
                        if (position != null) {
                            latitude = position.getLatitude();
                            longitude = position.getLongitude();
                        }
                        return RepairHttpService.getApi().repair(
                                cameraRepairResponse.orderNum,
                                cameraRepairResponse.reason,
                                cameraRepairResponse.url,
                                userMessage,
                                latitude,
                                longitude,
                                RepairConstant.repairStatusCode);
                    }
                })
                .compose(new SingleRequestTransform<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<ManualRepairResponse>() {
                    @Override
                    public void onSuccess(ManualRepairResponse response) {
                        super.onSuccess(response);
                        view.showManualRepairResult(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs for every error before the branch below picks the
                        // view reaction.
                        super.onError(e);

                        // Only an UnExpectedException whose error code is 40004 leads to the
                        // failed view. Any other exception type or code falls through to the retry
                        // toast.
                        if (e instanceof UnExpectedException && ((UnExpectedException) e).getErrorCode() == 40004) {
                            view.showManualRepairFailed();
                        } else {
                            view.showToast(R.string.repair_failed_please_retry);
                        }

                    }
                });
    }
}
