/*
 * Shows the cost breakdown of one journey from a JourneyStore passed in the launching intent as a
 * Parceler parcelable. onCreate unwraps the store, fills the base time and base time cost labels,
 * then picks one of three discount displays and writes the amount payable into actualValue through
 * showActualValue. A tariff button opens a static page in BareWebViewActivity, and both that click
 * and leaving the screen are tracked.
 */
package so.ofo.labofo.activities.journey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.NonFatalException;

import org.parceler.Parcels;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.BareWebViewActivity;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.utils.BillFormatter;
import so.ofo.labofo.utils.JourneyStore;

public class BillDetailActivity extends BaseActivity  {
    /**
     * Assigned once in onCreate before any showActualValue call, which writes to it.
     */
    private TextView actualValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);

        StatisticEvent.trackView("ofo_00037-ConsumptionDetailView", "1");

        JourneyStore journeyStore;
        try {
            // A ClassCastException from the unwrap is reported as non-fatal and the screen closes,
            // so no label is ever filled from a bad extra.
            journeyStore = Parcels.unwrap(getIntent().getParcelableExtra("JOURNEY_STORE_PARCELABLE_INTENT_EXTRA"));
        } catch (ClassCastException e) {
            NonFatalException.report(e);
            finish();
            return;
        }

        ((TextView) findViewById(R.id.bill_detail_tag_baseTime)).setText(
                getString(
                R.string.bill_detail_tag_baseTime,
                BillFormatter.formatTime(journeyStore.getBaseTime() / 60f)));

        // Show baseTimeCost
        String baseTimeCost = BillFormatter.formatMoney(journeyStore.getBaseTimeCost());
        ((TextView) findViewById(R.id.bill_detail_tag_baseTimeCost)).setText(getString(R.string.rmb, baseTimeCost));

        // The two discount labels are filled differently by each branch below.
        TextView tagDiscountText = (TextView) findViewById(R.id.bill_detail_tag_discount);
        TextView tagDiscountValue = (TextView) findViewById(R.id.bill_detail_tag_discount_value);
        actualValue = (TextView) findViewById(R.id.actual_value);

        // The order of the tests matters: a non-zero packet id wins even when isDiscount is 0, so
        // a discount is shown whenever a packet is recorded.
        if (journeyStore.getBillInfo_packetid() != 0) {
            BillFormatter billFormatter = BillFormatter.fromPacket(journeyStore.getBillInfo_opp(),journeyStore.getBillInfo_pamounts());
            tagDiscountText.setText(billFormatter.getDescription());
            tagDiscountValue.setVisibility(View.VISIBLE);
            // The discount is negated before formatting, so a discount of 2.5 is shown as -2.5
            // inside the currency string.
            tagDiscountValue.setText(getString(R.string.rmb,
                    BillFormatter.formatMoney(- billFormatter.getDiscount(journeyStore.getTotalCost()))
            ));

            // DISCOUNT
            showActualValue(billFormatter.getActualCost(journeyStore.getTotalCost()));
        } else if (journeyStore.getBillInfo_isDiscount() == 0) {
            // NOT ELIGIBLE
            tagDiscountText.setText(R.string.not_eligible_for_red_packet);
            // Hiding the value label leaves only the explanation text when there is no discount
            // amount.
            tagDiscountValue.setVisibility(View.GONE);

            // NO DISCOUNT
            showActualValue(journeyStore.getTotalCost());
        } else {
            // NO RED PACKET
            tagDiscountText.setText(R.string.bike_coupon_not_used);
            // This branch means the journey was eligible (isDiscount non-zero) but carries no
            // packet id.
            tagDiscountValue.setVisibility(View.GONE);

            // NO DISCOUNT
            showActualValue(journeyStore.getTotalCost());
        }

        findViewById(R.id.go_tariff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BillDetailActivity.this, BareWebViewActivity.class);
                intent.putExtra("TITLE_STRING_INTENT_EXTRA", getString(R.string.charge_description));
                // The page address is resolved from a string resource through Static rather than
                // written here.
                intent.putExtra("URL_STRING_INTENT_EXTRA", Static.buildStaticUriById(R.string.url_tariff).toString());
                startActivity(intent);
                StatisticEvent.trackEvent("ofo_00038-ConsumptionDetailClick", "Click", "2");
            }
        });

    }

    /**
     * Formats the amount payable; callers pass either the discounted cost or the unchanged total.
     */
    private void showActualValue(float money) {
        actualValue.setText(BillFormatter.formatMoney(money));
    }

    /**
     * Tracked with label "1", while the tariff button click uses label "2" on the same event id.
     */
    @Override
    protected void onExit() {
        StatisticEvent.trackEvent("ofo_00038-ConsumptionDetailClick", "Click", "1");
    }
}
