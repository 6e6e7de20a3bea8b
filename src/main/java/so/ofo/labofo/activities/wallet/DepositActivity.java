/*
 * Lets the user pick one of two deposit options and hands the matching request to the payment
 * manager. A radio listener hides the previously shown description block and shows the one for the
 * newly checked option. The deposit button then reads the checked id, fills a Request.Deposit from
 * it, and passes it to the payment manager along with the activity's requester.
 */
package so.ofo.labofo.activities.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import so.ofo.labofo.BaseActivity2;
import so.ofo.labofo.R;
import so.ofo.labofo.api.ApiRequest;
import so.ofo.labofo.api.DepositApiError;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import com.zenvevel.pandora.utils.ToastManager;
import so.ofo.labofo.wxapi.PaymentManager;

public class DepositActivity extends BaseActivity2 {
    private RadioGroup radioGroup;
    /**
     * The description block currently on screen, kept so the next check change can hide it; null
     * until the first change.
     */
    View descriptionGroup;

    /**
     * Requester whose errors are parsed as DepositApiError; it is not sent here but handed to
     * PaymentManager with each request.
     */
    private final ApiRequest<Request.Deposit, Response.Deposit, DepositApiError> depositRequester = new ApiRequest<>(this, DepositApiError.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(final RadioGroup group, int checkedId) {
                // Hide the old block before looking up the new one, so two blocks are never left
                // visible after switching.
                if (descriptionGroup != null)
                    descriptionGroup.setVisibility(View.GONE);
                // For an id matching neither case, descriptionGroup keeps the previous view, and
                // the check below makes it visible again.
                switch (checkedId) {
                    case R.id.option_99: {
                        descriptionGroup = findViewById(R.id.description_group_99);
                        break;
                    }
                    case R.id.option_300: {
                        descriptionGroup = findViewById(R.id.description_group_300);
                        break;
                    }
                }
                if (descriptionGroup != null)
                    descriptionGroup.setVisibility(View.VISIBLE);
            }
        });

        // Checking a default option fires the listener above, so the first description block is
        // visible from the start and submit finds an option checked.
        radioGroup.check(R.id.option_99);

        findViewById(R.id.do_deposit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDeposit();
            }
        });
    }

    final void submitDeposit() {
        Request.Deposit request = new Request.Deposit();
        // Maps the checked option to the payment value sent to the server; the second option also
        // sets frcode.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.option_99:
                request.payment = 7;
                break;
            case R.id.option_300:
                request.payment = 5;
                request.frcode = "ofo";
                break;
            // getCheckedRadioButtonId returns -1 when nothing is checked, so the user gets a toast
            // and no request is built.
            default:
                ToastManager.show(R.string.select_amount);
                return;
        }

        PaymentManager.getInstance().pay(this, depositRequester, request);
    }
}
