package so.ofo.labofo.activities.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import so.ofo.labofo.BaseTitleActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.BareWebViewActivity;
import so.ofo.labofo.api.ApiUrls;

public class AboutIndexActivity extends BaseTitleActivity {
    /**
     * Opens BareWebViewActivity with the title and url extras it reads, the same keys
     * PrivilegeIndexActivity sends. The ids are resolved at click time, not at bind time; the url
     * string is a page path, resolved against the static server.
     */
    private void bindWebLink(int linkId, final int titleId, final int urlId) {
        findViewById(linkId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutIndexActivity.this, BareWebViewActivity.class);
                intent.putExtra("TITLE_STRING_INTENT_EXTRA", getString(titleId));
                intent.putExtra("URL_STRING_INTENT_EXTRA", ApiUrls.buildUri(urlId).toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Launches cls with no extras. cls must be an Activity declared in the manifest, or
     * startActivity throws ActivityNotFoundException.
     */
    private void bindActivityLink(int linkId, final Class<? extends Activity> cls) {
        findViewById(linkId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutIndexActivity.this, cls));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_index);

        // Each link id must exist in activity_about_index, or findViewById returns null and
        // setOnClickListener throws.
        bindActivityLink(R.id.goPrivilege, PrivilegeIndexActivity.class);
        bindWebLink(R.id.goLegal, R.string.legal, R.string.url_general_eula_hint);
        bindActivityLink(R.id.goAbout, AboutActivity.class);
        bindActivityLink(R.id.goOSL, OpenSourceLicensesActivity.class);

        setSelectedNavItem(R.id.nav_about);
    }
}
