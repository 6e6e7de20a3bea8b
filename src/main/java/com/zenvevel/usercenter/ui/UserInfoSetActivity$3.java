package com.zenvevel.usercenter.ui;

import android.view.View;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.R;

class UserInfoSetActivity$3 extends OnContinuousClickListener {
    final UserInfoSetActivity this$0;

    UserInfoSetActivity$3(UserInfoSetActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onThrottledClick(View v) {
        // The click is tracked first, so it is recorded even if resolving the URL or routing then
        // fails.
        StatisticEvent.trackClick(R.string.logout_click_00416, "enter");
        // The account-security path comes from a string resource and is resolved through the
        // config module into the URL the web page loads.
        String financeUrl = PandoraModule.getOfoConfigModule().resolveUrl(PandoraModule.getContext().getString(R.string.url_account_security));
        OfoRouter.getInstance().route("common-web").withString("EXTRA_COMMON_WEBVIEW_URL", financeUrl).navigate();
    }
}
