/*
 * Provides a lazily created singleton storage named "ofo_html_cache". The holder class builds it
 * from the application context on first `getInstance`.
 */
package com.zenvevel.pandora.widget.webview;

import android.app.Application;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.storage.BaseStorage;

/**
 * HTML 缓存存储
 */
public class OfoHtmlCacheStorage extends BaseStorage {

    private OfoHtmlCacheStorage(Application application) {
        super(application);
    }

    public static OfoHtmlCacheStorage getInstance() {
        return OfoStorageHandler.INSTANCE;
    }

    @Override
    public String getStorageName() {
        return "ofo_html_cache";
    }

    private static class OfoStorageHandler {
        /**
         * Class initialisation of the holder creates the instance once, on first access.
         */
        public static final OfoHtmlCacheStorage INSTANCE = new OfoHtmlCacheStorage((Application) PandoraModule.getContext());
    }
}
