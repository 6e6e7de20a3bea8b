package com.zenvevel.pandora.storage;

import com.zenvevel.pandora.PandoraModule;

/**
 * The app-wide key/value store (file "ofo_common_storage").
 */
public class OfoCommonStorage extends BaseStorage {

    private OfoCommonStorage() {
        super(PandoraModule.getContext());
    }

    public static OfoCommonStorage getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public String getStorageName() {
        return "ofo_common_storage";
    }

    private static class Holder {
        static final OfoCommonStorage INSTANCE = new OfoCommonStorage();
    }
}
