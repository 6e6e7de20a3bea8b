/*
 * Fills a ReiseKarteNewActivity's orderId, repairResult and repairResultDetail from the matching
 * intent string extras when ARouter calls inject; a missing extra leaves its field null.
 */
package com.zenvevel.usercenter.ui.reise;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReiseKarteNewActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ReiseKarteNewActivity substitute = (ReiseKarteNewActivity) target;
        // The extra key is "id", not the field name orderId, so a caller must put the order id
        // under "id".
        substitute.orderId = substitute.getIntent().getStringExtra("id");
        substitute.repairResult = substitute.getIntent().getStringExtra("repairResult");
        substitute.repairResultDetail = substitute.getIntent().getStringExtra("repairResultDetail");
    }
}
