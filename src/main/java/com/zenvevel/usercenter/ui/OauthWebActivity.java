package com.zenvevel.usercenter.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.CommonWebViewActivity;
import com.zenvevel.usercenter.router.UserRouter;

/**
 * The school / society authorisation page (route "oauth-web", extra "url"). The committed
 * OauthWebActivity$$ARouter$$Autowired fills the inherited mUrl, and CommonWebViewActivity loads it.
 */
@Route(path = UserRouter.oauthWeb)
public class OauthWebActivity extends CommonWebViewActivity {
}
