/*
 * Handles actions on one news item: thumbs-up toggling, reporting, dislike with a reason, and
 * sharing. Each action goes through the data source and is answered by updating the shared
 * newsItem and calling back into the view. Most actions first record a statistics event with the
 * item id and, where used, the list position reported by the view. Every request's subscription is
 * added to one CompositeDisposable that comment() and share() manage.
 */
package com.zenvevel.discovery.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvevel.discovery.contract.FeedOperationContract;
import com.zenvevel.discovery.data.FeedOperationDataSource;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.share.SocialShare;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import so.ofo.social.share.OnShareListener;
import so.ofo.social.share.SharePlatform;

/**
 * File Name: FeedOperationPresenter
 * Fully Qualified Name: com.zenvevel.discovery.presenter.FeedOperationPresenter
 */
public class FeedOperationPresenter implements FeedOperationContract.Presenter {

    private FeedOperationDataSource dataSource;
    private FeedOperationContract.View view;
    private FeedOperationContract.Statistics statistics;
    private KankanNewsItem newsItem;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * All four arguments are kept as given. newsItem is changed in place by the thumbs-up and
     * share callbacks, so any other holder of the same object sees the new counts.
     */
    public FeedOperationPresenter(FeedOperationDataSource dataSource,
                                  FeedOperationContract.View view, KankanNewsItem newsItem,
                                  FeedOperationContract.Statistics statistics) {
        this.dataSource = dataSource;
        this.view = view;
        this.newsItem = newsItem;
        this.statistics = statistics;
    }

    @Override
    public void hide() {
        // Without a login, this only starts the login flow and sends nothing. Otherwise it records
        // a dislike event and toggles the thumbs-up state based on is_thumbs_up.
        if (!PandoraModule.getLoginModule().isLoggedIn()) {
            PandoraModule.getLoginModule().startLogin(false);
        } else {
            statistics.trackDislike(newsItem.id, view.getItemListPosition());
            if (newsItem.is_thumbs_up) {
                cancelThumbsUp();
            } else {
                thumbsUp();
            }
        }
    }

    @Override
    public void like() {
        // Same login gate and toggle as hide(); only the statistics event differs.
        if (!PandoraModule.getLoginModule().isLoggedIn()) {
            PandoraModule.getLoginModule().startLogin(false);
        } else {
            statistics.trackShow(newsItem.id);
            if (newsItem.is_thumbs_up) {
                cancelThumbsUp();
            } else {
                thumbsUp();
            }
        }
    }

    @Override
    public void dislike() {
        statistics.trackClick(newsItem.id, view.getItemListPosition());
    }

    @Override
    public void cancel() {
        statistics.trackLike(newsItem.id, view.getItemListPosition());
    }

    /**
     * Runs when is_thumbs_up is true.
     */
    private void cancelThumbsUp() {
        dataSource.cancelThumbsUp(newsItem.id).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            @Override
            public void onError(Throwable e) {
                // On failure, the view gets the unchanged flag and count, with the count turned
                // into a string by concatenation.
                view.onResult(newsItem.is_thumbs_up, "" + newsItem.thumbs_num);
            }

            private void handleResult(Boolean aBoolean) {
                // True means the server accepted the removal, so the count drops by one, for
                // example from 5 to 4. False keeps the item marked and the count unchanged.
                if (aBoolean) {
                    newsItem.thumbs_num--;
                    newsItem.is_thumbs_up = false;
                } else {
                    newsItem.is_thumbs_up = true;
                }
                view.showCommentPanel();
                view.onResult(newsItem.is_thumbs_up, "" + newsItem.thumbs_num);
            }
        });
    }

    private void thumbsUp() {

        dataSource.thumbsUp(newsItem.id).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            @Override
            public void onError(Throwable e) {
                view.onResult(newsItem.is_thumbs_up, "" + newsItem.thumbs_num);
            }

            private void handleResult(Boolean aBoolean) {
                // Mirrors cancelThumbsUp: success raises the count by one and marks the item,
                // while false leaves it unmarked.
                if (aBoolean) {
                    newsItem.thumbs_num++;
                    newsItem.is_thumbs_up = true;
                } else {
                    newsItem.is_thumbs_up = false;
                }
                view.showCommentPanel();
                view.onResult(newsItem.is_thumbs_up, "" + newsItem.thumbs_num);
            }
        });
    }

    @Override
    public void report(String reportId) {
        dataSource.report(newsItem.id, reportId).subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            @Override
            public void onError(Throwable e) {
                view.showLiked();
            }

            // Only a true result hides the item; false and errors both call showLiked.
            private void handleResult(Boolean aBoolean) {
                if (aBoolean) {
                    view.hideItem();
                } else {
                    view.showLiked();
                }
            }
        });
    }

    @Override
    public void reportWithReason(String reason, String reportId) {
        statistics.trackClickWithReason(newsItem.id, view.getItemListPosition(), reason);
        dataSource.dislike(newsItem.id, reason, reportId)
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        handleResult(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showShareDialog();
                    }

                    // Only true shows the disliked state; false and errors both end in
                    // showShareDialog.
                    private void handleResult(Boolean aBoolean) {
                        if (aBoolean) {
                            view.showDisliked();
                        } else {
                            view.showShareDialog();
                        }
                    }
                });
    }

    @Override
    public void shareTo(Activity activity) {
        String title = newsItem.title;
        String subTopic = newsItem.text;
        String url = newsItem.share_url;
        // Uses the first picture's URL, or an empty string when pics is null or empty.
        String image = newsItem.pics == null || newsItem.pics.size() <= 0 ? "" : newsItem.pics.get(0).getUrl();
        // A missing title falls back to the item's text, which is also passed as the subtitle.
        if (TextUtils.isEmpty(title)) {
            title = subTopic;
        }
        // OnShareFeedListener reports a completed share back to the server.
        SocialShare.create().showShareSheet(title, subTopic, image, url, 0,
                SocialShare.DEFAULT_PLATFORMS, activity, new OnShareFeedListener());
    }

    @Override
    public void comment() {
        // Disposes every tracked request. The composite stays disposed, so any request started
        // afterwards is disposed as soon as it subscribes, until share() swaps in a new one.
        disposables.dispose();
    }

    @Override
    public void share() {
        // A fresh composite lets new requests be tracked again. Subscriptions held by the old one
        // are left as they are.
        disposables = new CompositeDisposable();
    }

    @Override
    public void collect() {
        statistics.trackShare(newsItem.id, view.getItemListPosition());
    }

    /**
     * Inner class, so its callbacks can reach the presenter's view, dataSource, newsItem and
     * disposables.
     */
    private class OnShareFeedListener extends OnShareListener {

        @Override
        public void onComplete(SharePlatform platform) {
            super.onComplete(platform);
            // The share count is raised on the item and shown before the server call is made.
            view.showToast("" + (++newsItem.share_num));
            dataSource.share(newsItem.id).subscribe(new SingleObserver<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Added to whichever composite the field holds at this moment, so a later
                    // comment() disposes it along with the other requests.
                    disposables.add(d);
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    handleResult(aBoolean);
                }

                @Override
                public void onError(Throwable e) {

                }

                private void handleResult(Boolean aBoolean) {

                }
            });
        }
    }
}
