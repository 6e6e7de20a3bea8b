/*
 * Shows a brief page about joining with a bike in a WebViewContainer, with a button that asks
 * whether to contact customer service. Confirming opens the phone dialer with the fixed service
 * number, and cancelling only closes the dialog.
 */
package so.ofo.labofo.activities.join;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import so.ofo.labofo.R;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.views.widget.web.WebViewContainer;

public class NewJoinWithBikeActivity extends BaseActivity {

    // 联系客服电话
    private static final String CUSTOMER_SERVICE_PHONE = "4000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_join_with_bike);

        final WebViewContainer container = (WebViewContainer) findViewById(R.id.join_us_webview);
        // The page address comes from a string resource, turned into a full URI by
        // Static.buildStaticUriById.
        container.loadUrl(Static.buildStaticUriById(R.string.url_join_with_bike_brief).toString());
        findViewById(R.id.goNextPage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // A new dialog is built on every tap, so repeated taps can open more than one.
                AlertDialog.Builder builder = new AlertDialog.Builder(NewJoinWithBikeActivity.this);
                builder.setMessage(R.string.contact_customer_service_staff);
                builder.setPositiveButton(R.string.dial, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + CUSTOMER_SERVICE_PHONE));
                        // Starts the dialer in its own task rather than in this activity's task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                // A null listener means the cancel button only dismisses the dialog.
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The container is handed to the inherited setupWebView after its URL has been requested
        // and the button wired.
        setupWebView(container);
    }
}
