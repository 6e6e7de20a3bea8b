/*
 * Copies the route arguments of a ShopFragment into its title, URL and three boolean flags,
 * reading each from the fragment's arguments Bundle under the same keys that ShopFragment declares
 * as KEY_* constants.
 */
package com.zenvevel.discovery.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShopFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShopFragment substitute = (ShopFragment)target;
    // The fragment must have an arguments Bundle, or this line throws; a missing title or url is
    // read as null.
    substitute.mTitle = substitute.getArguments().getString("title");
    substitute.mUrl = substitute.getArguments().getString("url");
    // getBoolean yields false for any flag absent from the arguments.
    substitute.immersive = substitute.getArguments().getBoolean("immersive");
    substitute.hideAppbar = substitute.getArguments().getBoolean("hide-appbar");
    substitute.landscape = substitute.getArguments().getBoolean("landscape");
  }
}
