package com.zenvevel.pandora.module;

import com.zenvevel.pandora.model.ReadRedDotInfo;

import io.reactivex.Single;

import java.util.List;

public interface IWalletCenterModule extends IModule {
    /**
     * Same ReadRedDotInfo list type as IUserModule.fetchRedDots.
     */
    Single<List<ReadRedDotInfo>> fetchWalletRedDots();

    void openWallet();

    /**
     * Same as fetchWalletRedDots (the name the home tabs use).
     */
    default Single<List<ReadRedDotInfo>> getReadRedDots() {
        return fetchWalletRedDots();
    }
}
