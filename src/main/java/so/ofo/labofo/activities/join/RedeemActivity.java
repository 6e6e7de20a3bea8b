/*
 * Shows the redeem web page through CommonWebViewActivity, loading its own URL after the base
 * setup and logging a view event on open and a click event on exit.
 */
package so.ofo.labofo.activities.join;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.track.StatisticEvent;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.CommonWebViewActivity;
import so.ofo.labofo.api.Static;

@Route(path = "/main/use_coupon")
public class RedeemActivity extends CommonWebViewActivity {

    /**
     * Returning false turns off the base class's load on create, so the only URL requested is the
     * one onCreate loads below.
     */
    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // webViewContainer is used only after super.onCreate, which must have set it by this
        // point.
        webViewContainer.loadUrl(Static.buildStaticUriById(R.string.url_redeem).toString());

        // Logged once per creation, so a recreated activity logs the view again.
        StatisticEvent.trackView(R.string._view_discount, "Visit");
    }

    @Override
    protected void onExit() {
        super.onExit();
        // Runs after the base exit handling and logs the return click.
        StatisticEvent.trackClick(R.string._click_discount, "Return");
    }
}
