/*
 * Shows a billing notice whose message may mark parts in braces for emphasis. newInstance stores
 * the BillingInstructions in the fragment arguments; initViews reads them back, wires the confirm
 * button and the do-not-show checkbox, and renders alertMsg through getSpanFromAlertMessage. The
 * checkbox state is acted on only when confirm is pressed.
 */
package so.ofo.labofo.utils.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import so.ofo.labofo.R;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.repository.impl.ConfigRepository;

public class BillingInstructionsDialog extends OfoDialog {

    private static final String EXTRA_BILLING_INFO = "extra_billing_info";
    private CheckBox mCbNotShow;
    private TextView mTvContent;
    private TextView mTvConfirm;

    /**
     * Arguments are kept with the fragment's saved state, so the instructions survive recreation.
     */
    public static BillingInstructionsDialog newInstance(Response.BillingInstructions billingInstructions) {
        BillingInstructionsDialog dialog = new BillingInstructionsDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_BILLING_INFO, billingInstructions);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_dynamic_billing;
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (getArguments() != null) {
            // The view is tracked whenever arguments exist, even if the stored instructions turn
            // out null and nothing is wired.
            StatisticEvent.trackView(R.string.dynamicPricing_view_00001,"loadForDensity");
            Response.BillingInstructions billingInstructions = (Response.BillingInstructions) getArguments().getSerializable(EXTRA_BILLING_INFO);
            if (billingInstructions != null) {
                mCbNotShow = (CheckBox) mContentView.findViewById(R.id.cb_not_show);
                mTvContent = (TextView) mContentView.findViewById(R.id.tv_content);
                mTvConfirm = (TextView) mContentView.findViewById(R.id.tv_confirm);
                mTvConfirm.setOnClickListener(new OnContinuousClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // The do-not-show choice is saved only here; ticking the box alone stores
                        // nothing.
                        if (mCbNotShow.isChecked()) {
                            ConfigRepository.getInstance().markNeverShowAlert();
                        }
                        StatisticEvent.trackClick(R.string.dynamicPricing_click_00001,"got it");
                        dismiss();
                    }
                });
                mCbNotShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Tapping the box is only tracked; its checked state is read later by the
                        // confirm handler.
                        StatisticEvent.trackClick(R.string.dynamicPricing_click_00001,"no more warning");
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                mTvContent.setText(getSpanFromAlertMessage(billingInstructions.alertMsg));
            }
        }
    }

    /**
     * Uses the class name as the fragment tag.
     */
    public void show (FragmentManager fm) {
        super.show(fm, BillingInstructionsDialog.class.getName());
    }

    /**
     * Returns null for null or empty input. Example: "Pay {1.5x} now" appends "Pay ", moves
     * lastHighIndex to 10, appends "1.5x" coloured from 4 to 8, then appends " now", giving "Pay
     * 1.5x now".
     */
    private SpannableStringBuilder getSpanFromAlertMessage(String alertButton) {
        SpannableStringBuilder spannableStringBuilder = null;
        if (!TextUtils.isEmpty(alertButton)) {
            // Text inside {} is shown in the warning color, without the braces
            Pattern pattern = Pattern.compile("\\{[^}]+\\}");
            Matcher matcher = pattern.matcher(alertButton);
            int lastHighIndex = 0;
            spannableStringBuilder = new SpannableStringBuilder();
            // find(from) resets the matcher and searches from that index, so each pass starts
            // after the previous braced group; a "{" with no closing "}" or an empty "{}" never
            // matches and stays as literal text.
            while (matcher.find(lastHighIndex)) {
                String group = matcher.group();
                // indexOf from the same start lands on the match's own start, since any earlier
                // copy of the group would have matched first.
                int index = alertButton.indexOf(group, lastHighIndex);
                spannableStringBuilder.append(alertButton.substring(lastHighIndex, index));
                lastHighIndex = index + group.length();
                int start = spannableStringBuilder.length();
                if (group.length() > 2) {
                    spannableStringBuilder.append(group.substring(1, group.length() - 1));
                }
                // INCLUSIVE_EXCLUSIVE means text later inserted at the span's start takes the
                // colour, while text inserted at its end does not.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_warn)), start, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            spannableStringBuilder.append(alertButton.substring(lastHighIndex, alertButton.length()));
        }
        return spannableStringBuilder;
    }
}
