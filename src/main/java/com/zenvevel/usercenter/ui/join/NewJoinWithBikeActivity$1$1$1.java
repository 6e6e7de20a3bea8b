package com.zenvevel.usercenter.ui.join;

import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;

class NewJoinWithBikeActivity$1$1$1 extends CommonSingleObserver<Boolean> {
    final NewJoinWithBikeActivity$1$1 parentListener;

    NewJoinWithBikeActivity$1$1$1(NewJoinWithBikeActivity$1$1 listener) {
        this.parentListener = listener;
    }

    /**
     * Only errors are handled; a successful dial result needs no reaction.
     */
    @Override
    public void onError(Throwable e) {
        // Base handling runs first, then the tip is shown.
        super.onError(e);
        showErrorTip(e);
    }
}
