/*
 * Fetches the channel name list from the Glance API with the device id and cached location, shows
 * it, and caches it in preferences under one fixed key. When the request fails, the last cached
 * copy is shown instead. The error view appears only when no copy was saved or the copy cannot be
 * read.
 */
package com.zenvevel.discovery.presenter;

import com.zenvevel.discovery.contract.GlanceContract;
import com.zenvevel.discovery.model.GlanceChannelNameData;
import com.zenvevel.discovery.network.GlanceHttpService;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.DeviceUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GlancePresenter implements GlanceContract.Presenter {

    private static final String CHANNEL_NAME_CACHE_KEY = "KEY_CHANNEL_NAME_DATA";

    private GlanceContract.View view;

    public GlancePresenter(GlanceContract.View view) {
        this.view = view;
    }

    /**
     * 加载频道名称数据
     */
    @Override
    public void loadChannelName() {
        CommonPosition position = LocationCache.getInstance().getPosition();

        float latitude = position.getLatitude();
        float longitude = position.getLongitude();

        String deviceId = PandoraModule.getAppInfoModule().getDeviceId();
        // The request runs on io; the callbacks run on the main thread and pass through the view's
        // destroy-event transformer.
        GlanceHttpService.getGlanceApi().getChannelNameData(deviceId, latitude, longitude)
                .compose(new SingleRequestTransform<GlanceChannelNameData>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<GlanceChannelNameData>() {
                    @Override
                    public void onSuccess(GlanceChannelNameData discoveryData) {
                        super.onSuccess(discoveryData);
                        // Saving before showing keeps the cache in step with what the view last
                        // got from the network; a failed save is only logged.
                        saveChannelNameToCache(discoveryData);
                        view.showChannelName(discoveryData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // readCachedChannelName returns null both when nothing is cached and when
                        // reading throws, so both cases end in the error view.
                        GlanceChannelNameData data = readCachedChannelName();
                        if (data != null)
                            view.showChannelName(data);
                        else {
                            if (data == null) {
                                view.showLoadingErrorView();
                            }
                        }
                    }
                });
    }

    /**
     * 从缓存中读取数据
     *
     * @return 缓存数据
     */
    private GlanceChannelNameData readCachedChannelName() {
        GlanceChannelNameData discoveryData = null;
        // Any exception from reading or converting the stored object is logged and turned into a
        // null result.
        try {
            discoveryData = PreferencesManager.getInstance().getObject(CHANNEL_NAME_CACHE_KEY, GlanceChannelNameData.class);
        } catch (Exception e) {
            LogUtil.error(e, "GlanceChannelNameData");
        }
        return discoveryData;
    }

    /**
     * 保存数据到缓存中
     *
     * @param data 数据
     */
    private void saveChannelNameToCache(GlanceChannelNameData data) {
        // Failures are logged and swallowed, so a storage problem does not stop the success path
        // that goes on to show the data.
        try {
            PreferencesManager.getInstance().put(CHANNEL_NAME_CACHE_KEY, data);
        } catch (Exception e) {
            LogUtil.error(e, "saveDiscoveryDataToCache");
        }
    }

    @Override
    public void start() {

    }
}
