/*
 * Copies launch parameters from a CommonWBForCloseBtnActivity's intent into its fields: url and
 * title as strings, immersive as a boolean. A missing boolean extra keeps the field's current
 * value, while a missing string extra sets the field to null.
 */
package com.zenvevel.pandora.activities.base;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonWBForCloseBtnActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService.class);
    // target must be a CommonWBForCloseBtnActivity, or the cast throws ClassCastException.
    CommonWBForCloseBtnActivity substitute = (CommonWBForCloseBtnActivity)target;
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
    substitute.mTitle = substitute.getIntent().getStringExtra("title");
    substitute.immersive = substitute.getIntent().getBooleanExtra("immersive", substitute.immersive);
  }
}
