/*
 * Adds repair-reporting behaviour to journey fragments. A repair button click opens the repair
 * detail web page when the current order counts as repaired. Otherwise it opens the repair page
 * and waits for a result, which updates the stored journey and the page shown. Subclasses only
 * supply the button text, which is refreshed on every resume from the same repaired check.
 */
package so.ofo.labofo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.route.OfoRouter;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.fragments.journey.BaseJourneyFragment;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.utils.inner.OrderUtils;

public abstract class SupportRepairFragment extends BaseJourneyFragment {

    /**
     * Set from the repair page result and checked alongside the journey's own flag, so a repair
     * just reported counts even if the journey's isRepaired is not 1.
     */
    protected boolean repairSuccessful = false;



    private void navigateToRepairPage(String repairEntryType) {
        UnfinishedInfoV2 currentJourney = JourneyRepository.getInstance().getCurrentJourney();
        // With no current journey the click does nothing.
        if (currentJourney != null) {
            final String orderNumber = currentJourney.ordernum;
            final int lockType = currentJourney.lock.type;
            StatisticEvent.trackClick(R.string._click_event_red_packet_170, "repair");
            // Request code 1673 is the value onActivityResult matches to handle this page's
            // result.
            OfoRouter.getInstance().route("repair").withString("extra_order_num", orderNumber)
                    .withSerializable("EXTRA_UNFINISHED_ORDER_WEB", currentJourney)
                    .withBoolean("EXTRA_LOCK_TYPE", LockUtils.isLockTypeOneOrTwo(lockType))
                    .withBoolean("extra_need_track_location", true)
                    .navigate(this, 1673);
        }

    }

    private void navigateToRepairDetailPage() {
        UnfinishedInfoV2 unfinishedInfo = JourneyRepository.getInstance().getCurrentJourney();
        if (unfinishedInfo != null) {
            String orderNumber = unfinishedInfo.ordernum;
            // The order number is formatted into the report URL resource, then passed through the
            // config module's buildUrl before the web route opens it.
            String url = PandoraModule.getOfoConfigModule().buildUrl(getString(R.string.url_mytrip_repair_report, orderNumber));
            OfoRouter.getInstance().route("common-web").withString("url", url).navigate();
        }
    }

    protected void handleRepairButtonClick(String repairEntryType) {
        if (isCurrentOrderRepaired()) {
            navigateToRepairDetailPage();
        } else {
            navigateToRepairPage(repairEntryType);
        }
    }

    protected boolean isCurrentOrderRepaired() {
        UnfinishedInfoV2 currentJourney = JourneyRepository.getInstance().getCurrentJourney();
        // True if either the local flag is set or isRepaired equals 1; for example, a journey with
        // isRepaired 0 still counts once repairSuccessful is true.
        return repairSuccessful || (currentJourney != null && currentJourney.isRepaired == 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRepairButtonText(isCurrentOrderRepaired());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result leaves the flag, the stored journey and the page unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            // result of the repair page
            case 1673:
                // Any non-cancelled code other than RESULT_OK clears the flag.
                repairSuccessful = resultCode == Activity.RESULT_OK;
                UnfinishedInfoV2 info = null;
                if (data != null) {
                    info = (UnfinishedInfoV2) data.getSerializableExtra("EXTRA_UN_FINISH_INFO");
                }
                // The info stays null when no data comes back, and that value is still saved and
                // used to resolve which page to show.
                JourneyRepository.getInstance().saveJourney(info);
                showPageByJourneyStatus(OrderUtils.resolveJourneyStatus(info), info);
            default:
                break;
        }
    }

    /**
     * Called from onResume with the repaired check, so subclasses can label the button by whether
     * the order is repaired.
     */
    protected abstract void updateRepairButtonText(boolean isCurrentOrderRepaired);

    private boolean checkCameraHardware(Context context) {
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
