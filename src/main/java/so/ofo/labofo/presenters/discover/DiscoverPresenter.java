/*
 * Loads the discover page's home-page data and hands each part of it to the view. start only
 * triggers loadDiscoverData. That method runs the request on an IO thread, delivers the result on
 * the Android main thread and binds the call to the view's destroy event, so no results arrive
 * after the view is gone. A successful response is split into its ad, focus and operation lists,
 * while a failure closes the page instead.
 */
package so.ofo.labofo.presenters.discover;

import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.adt.HomePage;
import so.ofo.labofo.contract.discover.DiscoverContract;
import so.ofo.labofo.network.service.OfoHttpService;

public class DiscoverPresenter implements DiscoverContract.Presenter {

    /**
     * Every result path and every error path calls back into this view.
     */
    private DiscoverContract.View view;

    public DiscoverPresenter(DiscoverContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        loadDiscoverData();
    }


    /**
     * 获取广告图和资讯数据
     */
    @Override
    public void loadDiscoverData() {
        OfoHttpService.getActivityApi()
                .getHomePage()
                .compose(new SingleRequestTransform<HomePage>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.<HomePage>getDestroyEvent())
                .subscribe(new CommonSingleObserver<HomePage>() {
                    @Override
                    public void onSuccess(HomePage homePage) {
                        super.onSuccess(homePage);
                        // Each list is forwarded only when it is present. For example, a response
                        // with only focusList set updates just the focus section and leaves the
                        // other two sections untouched.
                        if (null != homePage) {
                            if (null != homePage.adList) {
                                view.addCampaignAdData(homePage.adList);
                            }
                            if (null != homePage.focusList) {
                                view.initFocusData(homePage.focusList);
                            }
                            if (null != homePage.operationList) {
                                view.initOperationData(homePage.operationList);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On any failure the page is closed first, and only then is the error tip
                        // shown.
                        view.colsePage();
                        showErrorTip(e);
                    }
                });
    }

}
