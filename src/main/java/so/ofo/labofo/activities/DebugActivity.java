/*
 * Debug screen with two buttons that each open the same test page through the app router, one
 * through the "web" route and one through the "bare-web" route.
 */
package so.ofo.labofo.activities;

import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import com.zenvevel.route.OfoRouter;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;

public class DebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        // Both button ids must exist in the activity_debug layout, or findViewById returns null
        // and setting the listener throws while the screen is created.
        findViewById(R.id.btn_jsbridge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit calls bracket each click handler so the tracing agent can
                // record it; exit runs only if navigate() returns without throwing.
                NBSEventTraceEngine.onClickEventEnter(view, this);
                OfoRouter.getInstance().route("web")
                        .withString("url", "https://bridge-test.example/bridgeTest/index.html#/")
                        .withString("title", "测试jsbridge").navigate();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        findViewById(R.id.btn_deeplink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The "bare-web" route is given its own extra key names instead of the "url" and
                // "title" keys passed to "web".
                OfoRouter.getInstance().route("bare-web")
                        .withString("URL_STRING_INTENT_EXTRA", "https://bridge-test.example/bridgeTest/index.html#/")
                        .withString("TITLE_STRING_INTENT_EXTRA", "测试deeplink").navigate();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }


}
