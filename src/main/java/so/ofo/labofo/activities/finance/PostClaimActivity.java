/*
 * Success page shown after a claim payment, built on a shared confirmation layout. It fills in
 * fixed title, subtitle and button texts and hides the view above the button. The button opens
 * ClaimTestimonialActivity and the trailing text opens JourneyActivity. Both finish this screen
 * first, so back never lands on the success page.
 */
package so.ofo.labofo.activities.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import so.ofo.labofo.BaseActivity2;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.journey.JourneyActivity;
import so.ofo.labofo.views.CompatButton;

public class PostClaimActivity
        extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.success_confirmation_page);

        final TextView titleTv = (TextView) findViewById(R.id.scp_titleTv);
        final TextView subTitleTv = (TextView) findViewById(R.id.scp_subTitleTv);
        final View     preBtnTv = findViewById(R.id.scp_preBtnTv);
        final CompatButton btn  = (CompatButton) findViewById(R.id.scp_btn);
        final TextView postBtnTv = (TextView) findViewById(R.id.scp_postBtnTv);

        titleTv.setText("支付成功！");
        subTitleTv.setText("成功领养小黄车~");
        // The shared layout's view above the button has no use on this page, and GONE also frees
        // its space.
        preBtnTv.setVisibility(View.GONE);

        btn.setText("查看我的领养");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent nextIntent =
                        new Intent(PostClaimActivity.this, ClaimTestimonialActivity.class);
                startActivity(nextIntent);
                finish();
            }
        });

        postBtnTv.setText("去用车");
        postBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent journeyIntent =
                        new Intent(PostClaimActivity.this, JourneyActivity.class);
                startActivity(journeyIntent);
                finish();
            }
        });
    }
}
