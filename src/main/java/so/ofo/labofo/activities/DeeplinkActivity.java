package so.ofo.labofo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.config.DeeplinkConfig;
import com.zenvevel.pandora.ui.base.BaseActivity;
import com.zenvevel.router.NavigationBuilder;

/**
 * 用于拦截在手机上收到的 deeplink 的activity
 */

public class DeeplinkActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();

        boolean needDirect = !LoginManager.getInstance().isLoggedIn();
        if (needDirect) {
            NavigationBuilder.getInstance().build("login").navigate();
        } else if (null != uri && uri.toString().length() > 1) {
            String oldUrl = uri.getPath();
            if (!TextUtils.isEmpty(oldUrl)) {
                oldUrl = oldUrl.toLowerCase();
            }
            // swap the incoming path for the route mapped to it
            String url = uri.toString().replace(oldUrl, DeeplinkConfig.pathMap.get(oldUrl.substring(1, oldUrl.length())));
            NavigationBuilder.getInstance().build(Uri.parse(url.toLowerCase())).navigate(DeeplinkActivity.this, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    finish();
                }
            });
        }
    }
}
