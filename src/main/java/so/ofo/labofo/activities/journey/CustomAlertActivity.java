/*
 * Shows a full-screen alert for an unlock API error, with the message text taken from an intent
 * extra. The error code extra picks the screen's state: three known codes show a yellow
 * illustration and a confirm action that logs an event, navigates and finishes, and any other code
 * shows a red illustration with a fixed cancel label. The cancel button always just finishes.
 */
package so.ofo.labofo.activities.journey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.view.CompatButton;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.wallet.PurchaseActivity;
import so.ofo.labofo.AppBaseActivity;

public class CustomAlertActivity extends AppBaseActivity {

    /**
     * Both extras are read once in onCreate; a missing error code reads as 0 and falls to the
     * default state.
     */
    public static final String EXTRA_RESPONSE_MSG = "UNLOCK_API_RESPONSE_MSG_STRING_INTENT_EXTRA";
    public static final String EXTRA_ERROR_CODE = "UNLOCK_API_RESPONSE_ERROR_CODE_INT_INTENT_EXTRA";

    /**
     * Both views are found in onCreate before the switch, because the show helpers below write to
     * them.
     */
    private TextView cancelButton;
    private CompatButton confirmButton;

    /**
     * Sets only the red illustration and the cancel label; the confirm button keeps whatever
     * visibility the layout gives it.
     */
    private void showErrorState(String label) {
        ((ImageView) findViewById(R.id.illustration)).setImageResource(R.drawable.red_light);
        cancelButton.setText(label);
    }

    /**
     * The yellow illustration marks a state with an action; the confirm button is made visible and
     * takes the label.
     */
    private void showConfirmAction(String label, View.OnClickListener action) {
        ((ImageView) findViewById(R.id.illustration)).setImageResource(R.drawable.yellow_light);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(label);
        // confirm_btn is the same id used for confirmButton, so this finds the same view, and the
        // click action is attached through it.
        TextView mConfirmBtn = (TextView)findViewById(R.id.confirm_btn);
        mConfirmBtn.setText(label);
        mConfirmBtn.setOnClickListener(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_alert);
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);

        // Must come before the switch, since showErrorState and showConfirmAction use these
        // fields.
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        confirmButton = (CompatButton) findViewById(R.id.confirm_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        ((TextView) findViewById(R.id.major_text)).setText(getIntent().getStringExtra(EXTRA_RESPONSE_MSG));
        // Error code picks the state; an absent extra gives 0, which goes to the default branch.
        switch (getIntent().getIntExtra(EXTRA_ERROR_CODE, 0)) {
            // Routes to "user-status" and logs the verification view with the label "FromHome".
            case 10004: {
                showConfirmAction(getString(R.string.go_certify), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        StatisticEvent.trackView(R.string._event_rapid_verification_view, "FromHome");
                        OfoRouter.getInstance().route("user-status").navigate();
                        finish();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                break;
            }
            // Opens PurchaseActivity directly rather than going through the router, logging the
            // prepay view with "NoBalance".
            case 30003: {
                showConfirmAction(getString(R.string.go_purchase), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        StatisticEvent.trackView(R.string._event_prepay_view, "NoBalance");
                        Intent intent = new Intent(CustomAlertActivity.this, PurchaseActivity.class);
                        startActivity(intent);

                        finish();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                break;
            }
            // Routes to the same "user-status" target as 10004, but logs the prepay view with
            // "FrHome".
            case 91001: {
                showConfirmAction(getString(R.string.go_deposit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        StatisticEvent.trackView(R.string._event_prepay_view, "FrHome");
                        OfoRouter.getInstance().route("user-status").navigate();
                        finish();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                break;
            }
            // Any other code, including 0, keeps only the cancel path, with a literal label
            // instead of a string resource.
            default:
                showErrorState("我知道了");
                break;
        }
    }
}
