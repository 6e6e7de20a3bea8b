package so.ofo.labofo.activities.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import so.ofo.labofo.BaseTitleActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.BareWebViewActivity;

public class AboutIndexActivity extends BaseTitleActivity {
    /**
     * Opens BareWebViewActivity with "title" and "url" extras, the same keys
     * PrivilegeIndexActivity sends. The ids are resolved with getString at click time, not at bind
     * time.
     */
    private void bindWebLink(int linkId, final int titleId, final int urlId) {
        findViewById(linkId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutIndexActivity.this, BareWebViewActivity.class);
                intent.putExtra("title", getString(titleId));
                intent.putExtra("url", getString(urlId));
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
