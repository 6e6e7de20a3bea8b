/*
 * Copies the "title" and "url" extras of the target activity's launching intent into its mTitle
 * and mUrl fields when ARouter calls inject.
 */
package com.zenvevel.usercenter.ui.join;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RedeemActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // target must be a RedeemActivity, or this cast throws ClassCastException.
        RedeemActivity substitute = (RedeemActivity) target;
        substitute.mTitle = substitute.getIntent().getStringExtra("title");
        substitute.mUrl = substitute.getIntent().getStringExtra("url");
    }
}
