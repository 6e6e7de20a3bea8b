/*
 * Shows the confirmation screen after a prepaid top-up, taking the paid amount from the launching
 * intent. onCreate sets the layout and fills it through showPurchaseResult, which passes fixed
 * texts and two click handlers to showConfirmation, and then logs the view event. Each button logs
 * a tracked click with its own label, opens another activity and finishes this one. Leaving
 * through onExit logs a third label under the same click event.
 */
package so.ofo.labofo.activities.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import so.ofo.labofo.BaseActivity2;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.journey.JourneyActivity;
import com.zenvevel.pandora.track.StatisticEvent;
import so.ofo.labofo.views.CompatButton;

public class PostPurchaseActivity extends BaseActivity2 {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success_confirmation_page);

		Intent intent = getIntent();
		// If the extra is missing the amount falls back to 0.0, so the message shows "0.0"; a
		// top-up of 10 appears as "10.0", since String.valueOf on a float keeps the decimal.
		showPurchaseResult(intent.getFloatExtra("PAYMENT_AMOUNT_FLOAT_INTENT_EXTRA", 0.0F));

		StatisticEvent.trackView(R.string._event_prepay_success_view, "FrTopup");
	}

	private void showConfirmation(String title, String desc, String mainBtn, View.OnClickListener mainOCL, String subBtn, View.OnClickListener subOCL) {
		((TextView) findViewById(R.id.scp_titleTv)).setText(title);
		((TextView) findViewById(R.id.scp_subTitleTv)).setText(desc);
		// The layout also has a text above the button that this screen never uses, so it is
		// hidden.
		findViewById(R.id.scp_preBtnTv).setVisibility(View.GONE);
		CompatButton mainBtnB = (CompatButton) findViewById(R.id.scp_btn);
		mainBtnB.setText(mainBtn);
		mainBtnB.setOnClickListener(mainOCL);
		TextView subBtnB = (TextView) findViewById(R.id.scp_postBtnTv);
		subBtnB.setText(subBtn);
		subBtnB.setOnClickListener(subOCL);
	}

	private void showPurchaseResult(float purchase) {
		showConfirmation(getString(R.string.purchase_successful), getString(R.string.purchase_received, String.valueOf(purchase)),
				getString(R.string.go_ride_now), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StatisticEvent.trackClick(R.string._event_prepay_success_click, "Home1");
				startActivity(new Intent(PostPurchaseActivity.this, JourneyActivity.class));
				// Finishing drops this screen from the back stack, so returning from the journey
				// screen does not show the confirmation again.
				finish();
			}
		}, getString(R.string.view_my_balance), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StatisticEvent.trackClick(R.string._event_prepay_success_click, "CheckBalance");
				startActivity(new Intent(PostPurchaseActivity.this, BalanceActivity.class));
				// Finishing here has the same effect for the balance screen.
				finish();
			}
		});
	}

	@Override
	protected void onExit() {
		// Logs the exit under the same click event as the two buttons, with "Return" as the label.
		StatisticEvent.trackClick(R.string._event_prepay_success_click, "Return");
	}
}
