/*
 * Hosts the bike code scanner. A MultiScanFragment fills R.id.content and reports what it found
 * through the ScanResultListener callbacks. Each scan outcome ends the activity with RESULT_OK and
 * a "scan_result" bundle. That bundle's "journey_state_after_scan" holds an integer code: 1 to 5
 * for a trip state, 0 for a return that only carries the flash state, or -1 for an unmapped
 * status. It also holds the unfinished trip info when there is one. Pressing back or dragging the
 * root view down far enough closes the screen. On resume, a one-off success tip is shown if a
 * shared flag asks for it.
 */
package so.ofo.labofo.activities.journey;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.common.OnDismissListener;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.base.ScanBaseActivity;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.fragments.journey.MultiScanFragment;
import so.ofo.labofo.fragments.journey.ScanResultListener;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.share.ShareHelper;
import so.ofo.labofo.utils.dialog.TipDialog;
import so.ofo.labofo.utils.views.DragJourneyView;

/**
 * 扫码
 */
@Route(path = "/main/scan")
public class ScanQrActivity extends ScanBaseActivity implements ScanResultListener {

    /**
     * The container id rendered as text; used as the tag that finds an existing fragment.
     */
    private static final String FRAGMENT_TAG = String.valueOf(R.id.content);

    private DragJourneyView dragView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_layout);

        dragView = (DragJourneyView) findViewById(R.id.root_view);
        // The drag distance that closes the screen is 100dp, converted to pixels for the device
        // density.
        dragView.setMinDrugDownDistance(ScreenUtils.dpToPxInt(this, 100f));
        dragView.setOnDragListener(new DragJourneyView.OnDragListener() {
            @Override
            public void onDraggedDown() {
                finish();
            }

            @Override
            public void onDragStart() {
            }
        });

        // The flash state is handed to the fragment, which can hand it back through
        // finishWithFlashState.
        boolean isFlashOn = getIntent().getBooleanExtra("initial_flash_light_state", false);
        MultiScanFragment scanFragment = (MultiScanFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // After recreation, the fragment manager restores the tagged fragment, so a fragment is
        // added only on a fresh start; this avoids stacking a second scanner.
        if (scanFragment == null) {
            addScanFragment(isFlashOn);
        }

        setImageTitle(R.drawable.scan_logo);
        setCloseButtonImg(R.drawable.scan_exit_selector);
    }

    @Override protected boolean onBackActionHandle() {
        StatisticEvent.trackClick(R.string._event_scan_plate_click, "Return");
        // Cancels with an empty intent, so the caller gets no "scan_result" bundle.
        setResult(RESULT_CANCELED, new Intent());
        return super.onBackActionHandle();
    }

    @Override protected void onResume() {
        super.onResume();
        // The flag is cleared before the dialog is shown, so a later resume does not show the tip
        // again.
        if (ShareHelper.pendingRideChanceTip) {
            ShareHelper.pendingRideChanceTip = false;
            showSuccessDialog();
        }
    }

    private void showSuccessDialog() {
        final TipDialog dialog = TipDialog.newInstance();
        dialog.setImage(getResources().getDrawable(R.drawable.window_success))
                .setMessage(getString(R.string.get_a_chance_to_ride))
                .setButtonText(getString(R.string.i_know))
                .show(getSupportFragmentManager(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                dialog.dismissDialog();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        }, new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogFragment manager) {
                        // Dismissing the dialog in any way also clears the flag.
                        ShareHelper.pendingRideChanceTip = false;
                    }
                });
    }

    private void addScanFragment(final boolean isFlashOn) {
        MultiScanFragment scanFragment = new MultiScanFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("initial_flash_light_state", isFlashOn);
        scanFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, scanFragment, FRAGMENT_TAG)
                .commit();
    }

    protected void overrideEnterAnimation() {
        // On entry the scanner slides up while the screen underneath stays still; on exit it
        // slides down.
        overridePendingTransition(R.anim.pop_up_anim, R.anim.pop_no_anim);
    }

    protected void overrideExitAnimation() {
        overridePendingTransition(R.anim.pop_no_anim, R.anim.pop_down_anim);
    }

    @Override public void onUnlockingInfo(UnfinishedInfoV2 info) {
        // Codes 1, 2 and 3 match what toScanResultCode gives for UNLOCKING, TOURING and PAY_BILL.
        finishWithResult(info, 1);
    }

    @Override public void onTouringInfo(UnfinishedInfoV2 info) {
        finishWithResult(info, 2);
    }

    @Override public void onPayBillInfo(UnfinishedInfoV2 info) {
        finishWithResult(info, 3);
    }

    @Override
    public void onStatusInfo(JourneyConstants.JourneyStatus journeyStatus, UnfinishedInfoV2 info) {
        finishWithResult(info, toScanResultCode(journeyStatus));
    }

    /**
     * ABOUT_BEGIN and UNLOCK_SUCCESS both map to 5. Any status not listed falls out of the switch
     * and gives -1.
     */
    private int toScanResultCode(JourneyConstants.JourneyStatus journeyStatus) {
        switch (journeyStatus) {
            case UNLOCKING:
                return 1;
            case TOURING:
                return 2;
            case PAY_BILL:
                return 3;
            case MECHANICS:
                return 4;
            case ABOUT_BEGIN:
            case UNLOCK_SUCCESS:
                return 5;
        }
        return -1;
    }

    @Override
    public void finishWithFlashState(boolean isFlashOn) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Code 0 marks a return that carries only the flash state and no trip info.
        bundle.putInt("journey_state_after_scan", 0);
        bundle.putBoolean("initial_flash_light_state", isFlashOn);
        intent.putExtra("scan_result", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithResult(UnfinishedInfoV2 info, int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("journey_state_after_scan", resultCode);
        // The trip info goes in as a Serializable under "scan_result_param", next to the state
        // code.
        bundle.putSerializable("scan_result_param", info);
        intent.putExtra("scan_result", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

}
