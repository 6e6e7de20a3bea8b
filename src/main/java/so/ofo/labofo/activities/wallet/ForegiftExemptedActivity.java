/*
 * Shows a screen for a deposit exemption reason passed in the launching intent, with a matching
 * background colour, illustration and hint text, and closes itself on confirm or when the reason
 * is unknown.
 */
package so.ofo.labofo.activities.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import so.ofo.labofo.BaseActivity2;
import so.ofo.labofo.R;

public class ForegiftExemptedActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foregift_exempted);

        View upperHalf = findViewById(R.id.upper_half);
        ImageView illustration = (ImageView) findViewById(R.id.illustration);
        TextView detailText = (TextView) findViewById(R.id.detail_text);

        // A missing extra reads as 0, which falls into the default branch, so only the values 1, 2
        // and 3 ever show content.
        switch (getIntent().getIntExtra("EXEMPT_REASON_INT_INTENT_EXTRA", 0)) {
        case 1:
            upperHalf.setBackgroundColor(0xffb4bfd1);
            illustration.setImageResource(R.drawable.motherfucking_asshole_rider);
            // Each case fills the same hint template with a fixed label for that exemption reason.
            detailText.setText(getString(R.string.exempt_hint_template, "校园自由行"));
            break;
        case 2:
            upperHalf.setBackgroundColor(0xffb9d3b6);
            illustration.setImageResource(R.drawable.motherfucker_wanking_a_bike);
            detailText.setText(getString(R.string.exempt_hint_template, "领养小黄车"));
            break;
        case 3:
            upperHalf.setBackgroundColor(0xffd4c2b6);
            illustration.setImageResource(R.drawable.motherfucking_bike_pair);
            detailText.setText(getString(R.string.exempt_hint_template, "共享车主"));
            break;
        default:
            // finish() does not return from onCreate, so the confirm listener below is still
            // attached before the activity closes.
            finish();
            break;
        }

        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click is bracketed by enter and exit trace calls, and the exit comes after
                // finish().
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
