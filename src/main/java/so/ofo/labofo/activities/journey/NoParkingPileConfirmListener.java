/*
 * Handles the confirm button shown when no parking pile was found. It records a tracking event and
 * closes ParkingAreaActivity with RESULT_OK.
 */
package so.ofo.labofo.activities.journey;

import android.app.Activity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.track.StatisticEvent;

import so.ofo.labofo.R;

@NBSInstrumented
class NoParkingPileConfirmListener implements View.OnClickListener {

    final ParkingAreaActivity activity;

    NoParkingPileConfirmListener(ParkingAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        StatisticEvent.trackView(R.string.search_result_page_no_parking_pile, "continue_cycling");
        // setResult has to come before finish for the caller to receive RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
