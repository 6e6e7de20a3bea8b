/*
 * Fills a CommonWBForFinancialActivity's fields from its launching intent: url and title as
 * strings, immersive and hideAppbar as booleans. Missing boolean extras keep the current field
 * values as defaults; missing strings become null.
 */
package com.zenvevel.pandora.activities.base;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonWBForFinancialActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService.class);
    CommonWBForFinancialActivity substitute = (CommonWBForFinancialActivity)target;
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
    substitute.mTitle = substitute.getIntent().getStringExtra("title");
    substitute.immersive = substitute.getIntent().getBooleanExtra("immersive", substitute.immersive);
    // The intent key is the hyphenated "hide-appbar", not the field name, so senders must use that
    // exact key.
    substitute.hideAppbar = substitute.getIntent().getBooleanExtra("hide-appbar", substitute.hideAppbar);
  }
}
