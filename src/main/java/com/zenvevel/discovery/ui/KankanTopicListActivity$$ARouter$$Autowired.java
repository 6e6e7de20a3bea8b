/*
 * Copies the launch extras of a KankanTopicListActivity's intent into that activity's fields when
 * inject is given the activity as its target.
 */
package com.zenvevel.discovery.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class KankanTopicListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // Throws ClassCastException for any other target type.
    KankanTopicListActivity substitute = (KankanTopicListActivity)target;
    // Boolean and int extras keep the field's current value when the key is absent, while string
    // extras become null.
    substitute.mIsFromList = substitute.getIntent().getBooleanExtra("isFromList", substitute.mIsFromList);
    substitute.mTopic = substitute.getIntent().getStringExtra("topic");
    substitute.readBonusEntryCount = substitute.getIntent().getIntExtra("readBonusEntryCount", substitute.readBonusEntryCount);
    substitute.minValidReadTimePerEntry = substitute.getIntent().getIntExtra("minValidReadTimePerEntry", substitute.minValidReadTimePerEntry);
    substitute.source = substitute.getIntent().getStringExtra("source");
  }
}
