/*
 * Shows the bill for a claim made with a privilege code taken from an intent extra. It shows a
 * one-year period starting today and requests the fee for that code; the fee appears once the
 * response arrives. Tapping a payment row records it in selectedPayment, the only state shared
 * with the main button. The button sends a deposit request through the chosen route, with that
 * same code. Both pay helpers get a runnable that opens PostClaimActivity with clear-top and
 * finishes this screen.
 */
package so.ofo.labofo.activities.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.zenvevel.pandora.utils.ToastManager;

import so.ofo.labofo.BaseActivity2;
import so.ofo.labofo.R;
import so.ofo.labofo.api.ApiCallbacks;
import so.ofo.labofo.api.ApiRequester;
import so.ofo.labofo.api.Endpoints;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.WrappedResponse;
import so.ofo.labofo.utils.vendor.AliPayHelper;
import so.ofo.labofo.wxapi.PaymentManager;

public class FinanceClaimBillActivity
        extends BaseActivity2 {

    /**
     * Looks up the fee for the privilege code, which is then shown in the fee views.
     */
    private final ApiRequester<
            Request.CheckFrCode,
            Response.CheckFrCode,
            Endpoints.CheckFrCodeEndpoint> checkCodeApi =
            new ApiRequester<>(this, Endpoints.CheckFrCodeEndpoint.class);

    /**
     * Handles the deposit for the WeChat Pay row through PaymentManager.
     */
    private final ApiRequester<Request.Deposit,
            Response.Deposit,
            Endpoints.DepositEndpoint> depositApi =
            new ApiRequester<>(this, Endpoints.DepositEndpoint.class);

    /**
     * Handles the deposit for the Alipay row through AliPayHelper.
     */
    private final ApiRequester<
            Request.DepositByAlipay,
            Response.DepositByAlipay,
            Endpoints.DepositByAlipayEndpoint> alipayDepositApi =
            new ApiRequester<>(this, Endpoints.DepositByAlipayEndpoint.class);

    // view id of the chosen payment row, 0 while none is chosen
    private int selectedPayment = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finance_claim_bill);

        // If the extra is missing this is null, and the null is passed on unchanged to the fee
        // request and to both payment requests.
        final String privilegeCode =
                getIntent().getStringExtra("PRIVILEGE_CODE_STRING_INTENT_EXTRA");

        // The end date is the start date moved one calendar year ahead. Calendar.add clamps to the
        // month's length, so a start on 29 February gives an end on 28 February.
        final Calendar calendar  = Calendar.getInstance();
        final Date startDate     = calendar.getTime();
        // Zero-padded year.month.day. The fifth day of the third month shows with 03 and 05 after
        // the year.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

        calendar.add(Calendar.YEAR, 1);
        final Date endDate = calendar.getTime();

        ((TextView) findViewById(R.id.beginning_time)).setText(dateFormat.format(startDate));
        ((TextView) findViewById(R.id.ending_time)).setText(dateFormat.format(endDate));

        findViewById(R.id.main_action_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clear-top removes any activities stacked above an existing
                        // PostClaimActivity, and finish removes this screen, so back does not
                        // return to the bill.
                        final Runnable afterPay = new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(
                                        FinanceClaimBillActivity.this,
                                        PostClaimActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        };
                        // The stored view id picks the route. It is 0 when no row was tapped,
                        // which falls to the toast.
                        switch (selectedPayment) {
                            case R.id.radioButtonAlipay:
                                final Request.DepositByAlipay requestByAlipay =
                                        new Request.DepositByAlipay();
                                // Both routes send the same payment value and the same code. Only
                                // the request type and the helper differ.
                                requestByAlipay.payment = 5;
                                requestByAlipay.frcode  = privilegeCode;

                                AliPayHelper.pay(
                                        FinanceClaimBillActivity.this,
                                        alipayDepositApi, requestByAlipay, afterPay);
                                break;

                            case R.id.radioButtonWeChatPay:
                                final Request.Deposit requestByWechat = new Request.Deposit();
                                requestByWechat.payment = 5;
                                requestByWechat.frcode  = privilegeCode;

                                PaymentManager.getInstance()
                                        .pay(
                                                FinanceClaimBillActivity.this,
                                                depositApi,
                                                requestByWechat,
                                                afterPay);
                                break;

                            default:
                                ToastManager.show(R.string.choose_payment_method_first);
                                break;

                        }
                    }
                }
        );

        final TextView claimFeeView = (TextView) findViewById(R.id.claim_fee);
        final TextView claimFeeGrossView = (TextView) findViewById(R.id.claim_fee_gross);

        // The fee appears asynchronously. Until the callback runs, both fee views keep their
        // layout text.
        checkCodeApi.request(
                new ApiRequester.RequestCallback<ApiRequester<Request.CheckFrCode,
                        Response.CheckFrCode,
                        Endpoints.CheckFrCodeEndpoint>.Call>() {

                    @Override
                    public void onCall(
                            ApiRequester<Request.CheckFrCode,
                                    Response.CheckFrCode,
                                    Endpoints.CheckFrCodeEndpoint>.Call call) {
                        final Request.CheckFrCode checkFrCode = new Request.CheckFrCode();
                        checkFrCode.frcode = privilegeCode;
                        call.setCallback(new ApiCallbacks.SuccessCallback<Response.CheckFrCode>() {

                            @Override
                            public void onSuccess(WrappedResponse<Response.CheckFrCode> response) {

                                // Formats with two decimals in the default locale, so a fee of 99
                                // shows as 99.00. The same string fills both views.
                                final String claimFee = String.format("%.2f", response.values.adoptMoney);
                                claimFeeView.setText(
                                        getString(R.string.cny_symbol, claimFee));
                                claimFeeGrossView.setText(
                                        getString(R.string.claim_fee_gross, claimFee));
                            }
                        });

                        call.send(checkFrCode);
                    }
                });

        // Each payment row is a ViewGroup whose first child is its RadioButton, and the row's id
        // doubles as the payment choice. Choosing a row unchecks the old row's button and checks
        // the new one. Tapping the already chosen row changes nothing.
        final View.OnClickListener radioListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int idOfClickedView = view.getId();
                if (selectedPayment != idOfClickedView) {
                    // 0 means nothing was chosen yet, so there is no earlier button to uncheck.
                    if (selectedPayment != 0) {
                        ((RadioButton) ((ViewGroup) findViewById(selectedPayment))
                                .getChildAt(0)).setChecked(false);
                    }
                    selectedPayment = idOfClickedView;
                    ((RadioButton) ((ViewGroup) view)
                            .getChildAt(0)).setChecked(true);
                }
            }
        };

        // These ids belong to the clickable row containers. The casts in radioListener and the ids
        // in the pay switch both rely on that.
        findViewById(R.id.radioButtonAlipay).setOnClickListener(radioListener);
        findViewById(R.id.radioButtonWeChatPay).setOnClickListener(radioListener);
    }
}
