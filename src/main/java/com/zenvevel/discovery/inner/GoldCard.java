/*
 * Process-wide holder of a floating gold view that tracks reading progress and earns gold for it.
 * getInstance creates the single instance lazily and inflates the view with the application
 * context. Callers feed progress through addProgress and read counts through addReadCount. Each
 * time the accumulated progress reaches goldThreshold, it wraps around and a "read" gold request
 * is posted with the read count and the seconds since the last reward. On success, the view shows
 * the income and plays its animation. Tapping the view opens a web page whose URL depends on
 * whether the test environment is configured.
 */
package com.zenvevel.discovery.inner;

import android.view.LayoutInflater;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.KankanGoldRequest;
import com.zenvevel.discovery.model.KankanGoldResponse;
import com.zenvevel.discovery.model.KankanReadDetail;
import com.zenvevel.discovery.network.KankanHttpService;
import com.zenvevel.discovery.statistics.GoldStatistics;
import com.zenvevel.discovery.utils.UniqueIdUtils;
import com.zenvevel.discovery.widget.KankanGoldView;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.route.OfoRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GoldCard {
    /**
     * Set once by getInstance; the constructor is private, so no other instance exists.
     */
    private static GoldCard instance;
    //金币的进度跟阈值
    public int goldThreshold = 360;
    private KankanGoldView goldView;
    /**
     * Reset when the view is created and after each reward, so each request reports the time since
     * the previous one.
     */
    private long readStartTime = 0;
    /**
     * Nothing in this class resets it, so each request carries the total since the instance was
     * created.
     */
    private int readCount = 0;
    /**
     * Running progress toward the next reward; addProgress wraps it below goldThreshold once it is
     * reached.
     */
    private int progress = 0;

    private GoldCard() {
    }

    public void initView() {
        // A null root means the layout's root params are not applied; the caller attaches the view
        // returned by getView.
        goldView = (KankanGoldView) LayoutInflater.from(PandoraModule.getContext()).inflate
                (R.layout.gold_view, null);
        readStartTime = System.currentTimeMillis();
        goldView.setOnGoldClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String url;
                // The URL string is chosen per call, so a change of environment takes effect on
                // the next tap.
                if (PandoraModule.getOfoConfigModule().isTestEnv()) {
                    url = PandoraModule.getContext().getResources().getString(R.string
                            .gold_url_test);
                } else {
                    url = PandoraModule.getContext().getResources().getString(R.string
                            .gold_url_prod);
                }
                OfoRouter.getInstance().route("common-web").withString("url", url)
                        .navigate();
                GoldStatistics.trackIconClick();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Runs after goldView exists, so the null check in setMaxProgress always passes here.
        setMaxProgress(goldThreshold);
    }

    /**
     * Replaces the default web-page listener set in initView.
     */
    public void setClickListener(View.OnClickListener listener) {
        goldView.setOnGoldClickListener(listener);
    }

    public void setForbidHeight(int height) {
        goldView.setForbidHeight(height);
    }

    public void addProgress(int current) {
        progress += current;
        // The view receives the value before it wraps, so it can briefly show the full bar.
        goldView.setProgress(progress);

        // At most one reward per call. Example: with progress 300 and current 100, the total of
        // 400 is shown, then wraps to 40 and one request is sent. Adding 800 at once still sends
        // one request and leaves 80.
        if (progress / goldThreshold >= 1) {
            progress = progress % goldThreshold;
            submitReadGold();
            readStartTime = System.currentTimeMillis();
        }
    }

    private void submitReadGold() {
        KankanGoldRequest body = new KankanGoldRequest();
        UserInfoV4_user v4_user = PandoraModule.getUserModule().getUser();
        if (v4_user != null) {
            body.cid = v4_user.cid;
        }

        body.txnId = UniqueIdUtils.generateUniqueId();
        body.type = "read";
        KankanReadDetail readDetail = new KankanReadDetail();
        readDetail.count = readCount;
        // Elapsed time in whole seconds, truncated: 90500 ms becomes 90.
        readDetail.time = (System.currentTimeMillis() - readStartTime) / 1000;
        body.readDetail = readDetail;

        KankanHttpService.getKankanAdApi()
                .addGold(body)
                .compose(new SingleRequestTransform<KankanGoldResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<KankanGoldResponse>() {
                    @Override
                    public void onSuccess(KankanGoldResponse kankanGoldResponse) {
                        super.onSuccess(kankanGoldResponse);
                        // The income is shown with a leading plus sign, then the animation plays.
                        goldView.setGoldCount("+" + kankanGoldResponse.income);
                        goldView.startGoldAnimation();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Safe to call before initView because the view is checked for null first.
     */
    public void setMaxProgress(int max) {
        if (goldView != null) {
            goldView.setMaxProgress(max);
        }
    }

    public void setHidden(boolean isHidden) {
        if (goldView != null) {
            if (isHidden) {
                goldView.setVisibility(View.GONE);
            } else {
                goldView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static GoldCard getInstance() {
        if (instance == null) {
            synchronized (GoldCard.class) {
                if (instance == null) {
                    instance = new GoldCard();
                    instance.initView();
                }
            }
        }
        return instance;
    }

    public View getView() {
        // Reads the field through the static instance, which is the same object as this since only
        // getInstance creates one.
        return instance.goldView;
    }

    public void addReadCount(int count) {
        readCount += count;
    }
}
