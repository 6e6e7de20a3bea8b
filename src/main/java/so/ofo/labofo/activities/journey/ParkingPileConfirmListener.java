/*
 * Handles the confirm button shown when a parking pile was found. It records a tracking event
 * under a different label from the no-pile case and closes ParkingAreaActivity with RESULT_OK.
 */
package so.ofo.labofo.activities.journey;

import android.app.Activity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.track.StatisticEvent;

import so.ofo.labofo.R;

@NBSInstrumented
class ParkingPileConfirmListener implements View.OnClickListener {
    final ParkingAreaActivity activity;

    ParkingPileConfirmListener(ParkingAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        StatisticEvent.trackView(R.string.search_result_page_with_parking_pile, "continue_cycling");
        // setResult must run before finish so the result reaches the launching screen.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
