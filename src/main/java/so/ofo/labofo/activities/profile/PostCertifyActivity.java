/*
 * Shows the success page after a certification is submitted, using the shared
 * success_confirmation_page layout with a pending-approval subtitle and the post-button text
 * hidden. The pre-button note appears only when FIRST_APPLY_INTENT_EXTRA is true. It asks
 * UserInfoLoader to load user info with an empty callback, so nothing on the page waits on that
 * result. The button tracks a click, opens JourneyActivity and finishes this page.
 */
package so.ofo.labofo.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import so.ofo.labofo.BaseActivity2;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.journey.JourneyActivity;
import so.ofo.labofo.adt.UserInfoV4;
import com.zenvevel.pandora.track.StatisticEvent;
import so.ofo.labofo.utils.UserInfoCallback;
import so.ofo.labofo.utils.UserInfoLoader;
import so.ofo.labofo.views.CompatButton;

public class PostCertifyActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_confirmation_page);
        UserInfoLoader.getInstance().loadUserInfo(new UserInfoCallback() {
            @Override
            public void onUserInfo(UserInfoV4 userInfo) {
            }
        }, true, this);
        TextView titleTv = (TextView) findViewById(R.id.scp_titleTv);
        TextView subTitleTv = (TextView) findViewById(R.id.scp_subTitleTv);
        ((TextView) findViewById(R.id.scp_postBtnTv)).setVisibility(View.GONE);
        titleTv.setText(R.string.success_submission);
        subTitleTv.setText(R.string.approval_pending);
        // A missing extra defaults to false, so the note is hidden unless the caller sets the
        // flag.
        boolean firstApply = getIntent().getBooleanExtra("FIRST_APPLY_INTENT_EXTRA", false);
        if (firstApply)
            ((TextView) findViewById(R.id.scp_preBtnTv)).setText(R.string.you_can_use_once_before_approval);
        else
            ((TextView) findViewById(R.id.scp_preBtnTv)).setVisibility(View.GONE);

        CompatButton certifyBtn = (CompatButton) findViewById(R.id.scp_btn);
        certifyBtn.setText(R.string.go_ride_now);
        certifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticEvent.trackEvent("ofo_00030-SubmitSuccessClick", "Click", "2");
                Intent intent = new Intent(PostCertifyActivity.this, JourneyActivity.class);
                startActivity(intent);
                // Finishing here keeps the confirmation page out of the back stack, so back from
                // the journey screen skips it.
                finish();
            }
        });

    }

    @Override
    protected void trackScreen() {
        // Sends the same event name as the button with label "1", so the view and the ride tap
        // differ only by label.
        StatisticEvent.trackEvent("ofo_00030-SubmitSuccessClick", "Click", "1");
    }
}
