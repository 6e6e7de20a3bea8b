/*
 * Opens the privacy hint page on click. The URL string resource is resolved through the config
 * module and routed to the "common-web" page as its "url" parameter. This handler is not
 * throttled, so every tap navigates.
 */
package com.zenvevel.login.ui;

import android.view.View;

import com.zenvevel.login.R;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.route.OfoRouter;

class PrivacyHintClickListener implements View.OnClickListener {

    final SmsVerifyActivity activity;

    PrivacyHintClickListener(SmsVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OfoRouter.getInstance().route("common-web")
                                .withString("url", PandoraModule.getOfoConfigModule().resolveUrl(activity.getString(R.string.url_login_privacy_hint)))
                                .navigate();
    }
}
