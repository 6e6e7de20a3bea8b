/*
 * Prepay web page that loads the static url_purchase URI in the inherited web view container.
 * shouldLoadOnCreate returns false, and onCreate loads this URL itself after super.onCreate.
 */
package so.ofo.labofo.activities.wallet;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.track.StatisticEvent;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.CommonWebViewActivity;
import so.ofo.labofo.api.Static;

@Route(path = "/main/purchase")
public class PurchaseActivity extends CommonWebViewActivity {
    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewContainer.loadUrl(Static.buildStaticUriById(R.string.url_purchase).toString());

        // The view event is tracked only when this extra is true; a missing extra counts as false.
        boolean fromBlueBar = getIntent().getBooleanExtra("FROM_BLUEBAR_BOOLEAN_INTENT_EXTRA", false);
        if (fromBlueBar) {
            StatisticEvent.trackView(R.string._event_prepay_view, "FrHome");
        }
    }

    @Override
    protected void onExit() {
        StatisticEvent.trackClick(R.string._event_prepay_click, "Return");
    }
}
