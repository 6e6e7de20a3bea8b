/*
 * Loads recommended news for a detail id through a GraphQL query on the Kankan API, but only when
 * PandoraModule reports itself enabled. The response first gives the view the summary for sharing.
 * Its recommend list is then mapped on the main thread and handed to refresh when it is not empty.
 * Any error, including one thrown while reading the share summary, ends in showWebView.
 */
package com.zenvevel.discovery.presenter;

import com.zenvevel.discovery.contract.KankanRecommendContract;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.model.KankanRecommendData;
import com.zenvevel.discovery.network.KankanHttpService;
import com.zenvevel.discovery.query.GraphQLQueryUtils;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 看看详情推荐-presenter
 */
public class KankanRecommendPresenter implements KankanRecommendContract.Presenter {

    private KankanRecommendContract.View view;

    public KankanRecommendPresenter(KankanRecommendContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void loadRecommend(String id) {
        // When the module is not enabled, nothing is requested and the view gets no callback at
        // all.
        if (PandoraModule.getInstance().isEnabled())
            KankanHttpService.getKankanApi().getRecommendData(GraphQLQueryUtils.newsDetailQuery(id))
                    .compose(new SingleRequestTransform<KankanRecommendData>())
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(new Consumer<KankanRecommendData>() {
                        @Override
                        public void accept(KankanRecommendData kankanRecommendData) throws Exception {
                            showShare(kankanRecommendData);
                        }

                        private void showShare(KankanRecommendData kankanRecommendData) throws Exception {
                            view.canShare(kankanRecommendData.news_detail.summary);
                        }
                    })
                    .compose(new SingleTransformer<KankanRecommendData, List<KankanNewsItem>>() {
                        @Override
                        public SingleSource<List<KankanNewsItem>> apply(Single<KankanRecommendData> upstream) {
                            // flatMap wraps each response in Single.just so it goes through
                            // toNewsList, which moves to the main thread and applies the view's
                            // destroy-event transformer.
                            return upstream.flatMap(new Function<KankanRecommendData, SingleSource<? extends List<KankanNewsItem>>>() {
                                @Override
                                public SingleSource<? extends List<KankanNewsItem>> apply(KankanRecommendData kankanRecommendData) throws Exception {
                                    return toNewsList(Single.just(kankanRecommendData));
                                }
                            });
                        }
                    })
                    .subscribe(new CommonSingleObserver<List<KankanNewsItem>>() {
                        @Override
                        public void onSuccess(List<KankanNewsItem> data) {
                            super.onSuccess(data);
                            // An empty list leaves the view as it was; only a non-empty list
                            // reaches refresh.
                            if (data.size() > 0)
                                view.refresh(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Any failure falls back to the web view. This view call goes through
                            // RxSchedulers.runOnMainThread, unlike refresh in onSuccess.
                            RxSchedulers.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.showWebView();
                                }
                            });
                        }
                    });
    }

    private Single<List<KankanNewsItem>> toNewsList(Single<KankanRecommendData> single){
        // The repeated observeOn keeps both the map and the destroy-event transformer on the main
        // thread.
        return single
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<KankanRecommendData, List<KankanNewsItem>>() {
                    @Override
                    public ArrayList<KankanNewsItem> apply(KankanRecommendData discoveryData) throws Exception {
                        // Returns news_detail.recommend as it is; if that is null, RxJava 2's map
                        // reports an error, so onError shows the web view.
                        return discoveryData.news_detail.recommend;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent());
    }
}
