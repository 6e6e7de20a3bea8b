/*
 * Shows the success page after a freshman certification is submitted, on the same
 * success_confirmation_page layout as PostCertifyActivity. Unlike that page, it reads no intent
 * extras, shows the feedback subtitle, always shows the extra feedback note and hides only the
 * post-button text. It asks UserInfoLoader to load user info with an empty callback, and its
 * button opens JourneyActivity and finishes.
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

public class PostCertifyFreshmenActivity extends BaseActivity2 {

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

        titleTv.setText(R.string.success_submission);
        subTitleTv.setText(R.string.success_feedback);

        ((TextView) findViewById(R.id.scp_preBtnTv)).setText(R.string.success_feedback_extra);

        CompatButton certifyBtn = (CompatButton) findViewById(R.id.scp_btn);
        certifyBtn.setText(R.string.go_ride_now);
        certifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticEvent.trackEvent("ofo_00030-SubmitSuccessClick", "Click", "2");
                Intent intent = new Intent(PostCertifyFreshmenActivity.this, JourneyActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ((TextView) findViewById(R.id.scp_postBtnTv)).setVisibility(View.GONE);
    }

    @Override
    protected void trackScreen() {
        // The event name and labels are the same as in PostCertifyActivity, so these events alone
        // do not tell the two success pages apart.
        StatisticEvent.trackEvent("ofo_00030-SubmitSuccessClick", "Click", "1");
    }
}
