/*
 * Opens a red package web page whose address comes from a string resource, and adds a menu entry
 * that opens a detail page in a new web view activity. Automatic loading by the base class is
 * turned off, so the URL that onCreate builds through Static.buildStaticUri is the one loaded.
 */
package so.ofo.labofo.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvevel.pandora.track.StatisticEvent;

import so.ofo.labofo.R;
import so.ofo.labofo.api.Static;

public class RedPackageWebActivity extends CommonWebViewActivity {

    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    /**
     * Plain intent with no extras; the page URL comes from resources, not from the intent.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, RedPackageWebActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getString(R.string.url_red_package);
        webViewContainer.loadUrl(Static.buildStaticUri(url).toString());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.red_package_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        if (item.getItemId() == R.id.red_package_detail) {
            StatisticEvent.trackClick(R.string._click_event_red_packet_171, "RedDetail");
            // Opens the detail page in a new activity with a null title and returns true so no
            // other handler runs.
            startActivity(createIntentWithTitle(
                    this, Static.buildStaticUri(getString(R.string.url_red_package_detail)).toString(), null));
            consumed = true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up navigation goes back inside the web view (or closes the page).
            consumed = webViewContainer.handleBackPressed();
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }
}
