/*
 * Bridge screen opened from a push notification. Static factories pack the message type, URL,
 * title and push id into an Intent. onCreate reads them back, records a click when a push id is
 * present, sends the user to the home route or to a page resolved from the URL, records how the
 * user entered, and closes itself without showing its own content.
 */
package so.ofo.labofo.utils.vendor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.DeepLinkUtils;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.PageContainer;

import so.ofo.labofo.R;

public class PushBridgeActivity extends BaseActivity {

    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_PUSH_ID = "extra_push_id";
    private static final String EXTRA_SOURCE = "extra_source";

    /**
     * Only these two type values lead anywhere; a null or any other type skips routing and view
     * tracking, and the activity just finishes.
     */
    private static final String TYPE_APP = "app";
    private static final String TYPE_LINK = "link";

    public static Intent createIntent(Context context, String type, String url, String title, String pushId) {

        Intent intent = new Intent(context, PushBridgeActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PUSH_ID, pushId);
        return intent;
    }

    /**
     * As createIntent, also naming the push channel the message came through.
     */
    public static Intent getStartIntent(Context context, String type, String url, String title, String pushId, String source) {
        Intent intent = createIntent(context, type, url, title, pushId);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String type = getIntent().getStringExtra(EXTRA_TYPE);
        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String pushId = getIntent().getStringExtra(EXTRA_PUSH_ID);

        if (pushId != null) {
            StatisticEvent.trackClick(R.string._event_getui_push_click, pushId);
        }

        if (TYPE_APP.equals(type)) {
            OfoRouter.getInstance()
                    .route("home")
                    .navigate();
            StatisticEvent.trackView(R.string._event_home_page_view, "BackgroundIN");
        } else if (TYPE_LINK.equals(type)) {
            // A null URL, or one the deep-link resolver cannot map, leaves page null, so nothing
            // opens, yet the PushIN view is still recorded below.
            PageContainer page = url == null ? null
                    : DeepLinkUtils.resolvePageContainer(this, Uri.parse(url), title);
            if (page != null) {
                page.navigate(this);
            }
            StatisticEvent.trackView(R.string._event_home_page_view, "PushIN");
        }

        // Finishing right after dispatch keeps this bridge off the back stack, whichever branch
        // ran.
        finish();

    }
}
