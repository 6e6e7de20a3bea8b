/*
 * Base for unlock-stage fragments: on create it logs the milliseconds since
 * MultiScanPresenter.scanStartTime as a view event, and subclasses must provide the bill page, the
 * about-to-begin page and the GSM-lock check.
 */
package so.ofo.labofo.fragments.journey;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenvevel.pandora.track.StatisticEvent;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.fragments.SupportRepairFragment;
import so.ofo.labofo.presenters.MultiScanPresenter;

public abstract class UnLockFragment extends SupportRepairFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticEvent.trackView(R.string._view_access_time_00269,
            String.valueOf(System.currentTimeMillis() - MultiScanPresenter.scanStartTime));
    }

    protected abstract void showPayBill(UnfinishedInfoV2 info);

    protected abstract void showAboutBeginPage();

    protected abstract boolean isGsmLock();
}
