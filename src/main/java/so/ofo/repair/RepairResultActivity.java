/*
 * Chooses which result fragment to show from the extras packed by newIntent: the response, a
 * success flag and a location-tracking flag. onCreate reads them and places exactly one fragment
 * in the container.
 */
package so.ofo.repair;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import so.ofo.repair.entity.CameraRepairResponse;
import so.ofo.repair.fragment.RepairFailedFragment;
import so.ofo.repair.fragment.RepairSuccessFragment;

/**
 * Result page of a camera repair: hosts RepairSuccessFragment when the photo passed the audit, and
 * RepairFailedFragment (the manual repair, ManualRepairContract.View) when it did not. The back
 * button acts like the system back key through RepairResultActivityBackListener.
 */
public class RepairResultActivity extends RxAppCompatActivity {

    public static final String EXTRA_RESPONSE = "extra_repair_response";
    public static final String EXTRA_SUCCESS = "extra_repair_success";
    public static final String EXTRA_NEED_TRACK_LOCATION = "extra_need_track_location";

    /**
     * The response may be null, as CameraRepairActivity passes; it travels as a Serializable
     * extra.
     */
    public static Intent newIntent(Context context, CameraRepairResponse response, boolean success,
                                   boolean needTrackLocation) {
        Intent intent = new Intent(context, RepairResultActivity.class);
        intent.putExtra(EXTRA_RESPONSE, response);
        intent.putExtra(EXTRA_SUCCESS, success);
        intent.putExtra(EXTRA_NEED_TRACK_LOCATION, needTrackLocation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_result_activity);
        findViewById(R.id.iv_repair_back).setOnClickListener(new RepairResultActivityBackListener(this));
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            CameraRepairResponse response = (CameraRepairResponse) intent.getSerializableExtra(EXTRA_RESPONSE);
            Fragment fragment;
            // A missing success extra counts as false and leads to the failed fragment.
            if (intent.getBooleanExtra(EXTRA_SUCCESS, false)) {
                fragment = RepairSuccessFragment.newInstance(response);
            } else {
                // Only the failed fragment receives the location-tracking flag.
                fragment = RepairFailedFragment.newInstance(response,
                        intent.getBooleanExtra(EXTRA_NEED_TRACK_LOCATION, false));
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.repair_result_container, fragment)
                    .commit();
        }
    }
}
