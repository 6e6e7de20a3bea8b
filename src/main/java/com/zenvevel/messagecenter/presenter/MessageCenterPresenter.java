/*
 * Builds each page of the message list by fetching messages and ads in parallel and merging them
 * into one list of Base items. start loads the cached first page from MessageRepository and hands
 * it to the view, which then pages through fetchMessages with the adapter's current size as the
 * offset. Only a successful first-page reply replaces the messages field and is written back to
 * the cache. That field also decides whether a first-page failure shows the full error view. Ad
 * failures are swallowed, while a failed message request fails the whole Single.
 */
package com.zenvevel.messagecenter.presenter;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.messagecenter.MessageCenterModule;
import com.zenvevel.messagecenter.contract.MessageCenterContract;
import com.zenvevel.messagecenter.model.Message;
import com.zenvevel.messagecenter.model.MessageWraper;
import com.zenvevel.messagecenter.repository.MessageRepository;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.ListUtils;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessageCenterPresenter implements MessageCenterContract.Presenter {
    private static final int FIRST_PAGE = 1;
    private MessageCenterContract.View view;
    private MessageWraper cachedWrapper;
    /**
     * Messages of the most recent first page, taken from the cache in start or from the latest
     * first-page reply; null until one of these supplies a list.
     */
    private List<Message> messages;

    public MessageCenterPresenter(MessageCenterContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        cachedWrapper = MessageRepository.getInstance().loadFromCache();
        // If nothing is cached, messages keeps its previous value, which is null on a fresh
        // presenter, and the view is still told to start loading.
        if (cachedWrapper != null) {
            messages = cachedWrapper.message;
        }
        view.showCacheDataAndStartLoad(messages);
    }

    @Override
    public Single<List<Base>> fetchMessages(final int page, final int pageSize, final int offset) {
        // On the first page the list is rebuilt, so ad positions count from zero
        final int start = page == FIRST_PAGE ? 0 : offset;
        // Ad loading failures become an empty list, so the zip below still emits and the page
        // shows messages only.
        Flowable<ArrayList<AdDetail>> flowableAds = PandoraModule.getInstance().getCommercialModule()
                .getAds(page, pageSize, offset).onErrorReturn(new Function<Throwable, ArrayList<AdDetail>>() {
                    @Override
                    public ArrayList<AdDetail> apply(Throwable throwable) throws Exception {
                        return new ArrayList<>();
                    }
                }).toFlowable();
        // Unlike the ad source, errors here are not caught, so a failed message request makes the
        // returned Single fail.
        Flowable<List<Message>> flowableMessages = requestMessages(page, pageSize).toFlowable();
        // Zip pairs the single ad list with the single message list, and singleOrError turns the
        // result back into a Single that emits the merged list or fails if nothing is emitted.
        return Flowable.zip(flowableAds, flowableMessages, new BiFunction<ArrayList<AdDetail>, List<Message>, List<Base>>() {
            @Override
            public List<Base> apply(ArrayList<AdDetail> adDetails, List<Message> messages) throws Exception {
                List<Base> result = new LinkedList<>();
                result.addAll(messages);
                // Absolute index of this page's last message. Example: offset 20 and 10 messages
                // give start 20 and maxPosition 29. An ad at position 25 goes to index 5, an ad
                // at 20 goes to index 0, and an ad at 35 is appended at the end.
                int maxPosition = result.size() + start - 1;
                // Ads are inserted in list order, and each insertion shifts the items after it by
                // one. On page one an ad at position 0 goes to the top slot.
                for (AdDetail adDetail : adDetails) {
                    int pos = adDetail.position;
                    if (maxPosition >= pos && pos >= start) {
                        result.add(pos - start, adDetail);
                    } else {
                        // Ads whose position falls outside this page's range, including positions
                        // before start, are appended after the messages in the order they arrive.
                        result.add(adDetail);
                    }
                }
                return result;
            }
        }).toObservable().singleOrError();
    }

    /**
     * Single.just(page).flatMap defers the request until subscription, so the cached location is
     * read at that moment. The call runs on the io scheduler, SingleRequestTransform turns the
     * response into a MessageWraper, and the result is handled on the main thread.
     */
    private Single<List<Message>> requestMessages(final int page, final int pageSize) {
        return Single.just(page).flatMap(new Function<Integer, SingleSource<BaseResponse<MessageWraper>>>() {
                    @Override
                    public SingleSource<BaseResponse<MessageWraper>> apply(Integer integer) throws Exception {
                        // Without a cached position, both coordinates are sent as 0.
                        float lat = 0;
                        float lng = 0;
                        CommonPosition position = LocationCache.getInstance().getPosition();
                        if (position != null) {
                            lng = position.getLongitude();
                            lat = position.getLatitude();
                        }
                        return MessageCenterModule.getInstance().getApi().refreshMessage(lat, lng, page, pageSize);
                    }
                }).compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(new SingleTransformer<MessageWraper, List<Message>>() {
                    @Override
                    public SingleSource<List<Message>> apply(Single<MessageWraper> single) {
                        return handleResponse(single, page);
                    }
                });
    }

    @Override
    public void handleLoadError(int page) {
        // The error view appears only when page one fails and no messages are shown;
        // otherwise only the toast appears.
        if (page == FIRST_PAGE && ListUtils.isEmpty(messages)) {
            view.showLoadingErrorView();
        }
    }

    @Override
    public void showCachedMessages() {
        // Redisplays the messages field as it currently stands and starts another load through the
        // view.
        view.showCacheDataAndStartLoad(messages);
    }

    /**
     * Maps the reply to its message list, then composes the transformer that the view supplies
     * through getDestroyEvent.
     */
    private Single<List<Message>> handleResponse(Single<MessageWraper> single, final int page) {
        return single.observeOn(AndroidSchedulers.mainThread())
                .map(new Function<MessageWraper, ArrayList<Message>>() {
                    @Override
                    public ArrayList<Message> apply(MessageWraper messageWraper) throws Exception {
                        // Only page one refreshes the in-memory list and the cache, so later pages
                        // never replace what handleLoadError checks or what start shows next time.
                        if (page == FIRST_PAGE) {
                            messages = messageWraper.message;
                            MessageRepository.getInstance().saveToCache(messageWraper);
                        }
                        return messageWraper.message;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                ;
    }
}
