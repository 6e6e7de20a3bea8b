/*
 * Looks up ARouter's SerializationService, then copies the launching intent's "url" string extra
 * into mUrl of the OauthWebActivity target.
 */
package com.zenvevel.usercenter.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OauthWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OauthWebActivity substitute = (OauthWebActivity)target;
    // The value is null when the intent carries no url extra.
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
  }
}
