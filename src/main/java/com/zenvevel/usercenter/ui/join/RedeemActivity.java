package com.zenvevel.usercenter.ui.join;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.CommonWebViewActivity;
import com.zenvevel.usercenter.router.UserRouter;

/**
 * The coupon page (route "use-coupon", extras "url" and "title"). The committed
 * RedeemActivity$$ARouter$$Autowired fills the inherited mUrl and mTitle, and CommonWebViewActivity
 * loads the page.
 */
@Route(path = UserRouter.useCoupon)
public class RedeemActivity extends CommonWebViewActivity {
}
