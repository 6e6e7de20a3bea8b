/*
 * Confirmation screen for a submitted repair report. Its only handled click, on the know_tv text,
 * finishes the activity and records a click event.
 */
package so.ofo.labofo.activities.journey;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import so.ofo.labofo.R;
import so.ofo.labofo.BaseActivity;
import com.zenvevel.pandora.track.StatisticEvent;

@NBSInstrumented
public class RepairReportSuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_report_success);

        TextView knowTv = (TextView) findViewById(R.id.know_tv);
        knowTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Views other than know_tv reach the default branch and do nothing.
        switch (v.getId()) {
            case R.id.know_tv:
                // finish() only schedules the activity to close, so the tracking call after it
                // still runs.
                finish();
                StatisticEvent.trackClick(R.string._event_repair_success_click, "Homepage");
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
