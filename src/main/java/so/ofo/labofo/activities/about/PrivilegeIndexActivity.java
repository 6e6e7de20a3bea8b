package so.ofo.labofo.activities.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import so.ofo.labofo.BaseBackActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.BareWebViewActivity;
import so.ofo.labofo.api.ApiUrls;
import so.ofo.labofo.activities.finance.FinancePreClaimActivity;

/**
 * Two entries open web pages; the third opens the finance claim screen directly.
 */
public class PrivilegeIndexActivity extends BaseBackActivity {
    /**
     * Takes string resource ids rather than strings, and resolves both here (the url string is a
     * page path, resolved against the static server), so an unknown id throws
     * Resources.NotFoundException. The extras are the keys BareWebViewActivity reads.
     */
    private void openWebPage(int titleId, int urlId) {
        Intent intent = new Intent(this, BareWebViewActivity.class);
        intent.putExtra("TITLE_STRING_INTENT_EXTRA", getString(titleId));
        intent.putExtra("URL_STRING_INTENT_EXTRA", ApiUrls.buildUri(urlId).toString());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privilege_index);

        findViewById(R.id.goOwner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(R.string.privilege_owner, R.string.url_privilege_owner);
            }
        });

        findViewById(R.id.goPlan150).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage(R.string.privilege_plan150, R.string.url_privilege_plan150);
            }
        });

        // Unlike the two web entries, this starts an activity and passes no extras.
        findViewById(R.id.goClaim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrivilegeIndexActivity.this, FinancePreClaimActivity.class));
            }
        });
    }
}
