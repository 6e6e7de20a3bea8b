/*
 * Asks the user to confirm a deposit refund. The tip text changes when the intent reports any
 * packets. Cancelling records a click event and closes the screen. Refunding records a click,
 * shows a loading dialog and sends the refund request. On success it opens the post-withdraw
 * screen. On error it hides the dialog and stays on this screen.
 */
package so.ofo.labofo.activities.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.StatisticEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import so.ofo.labofo.BaseActivity2;
import so.ofo.labofo.R;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.utils.api.DepositApiUtils;
import so.ofo.labofo.views.LoadingDialog;

public class ForegiftWithdrawActivity extends BaseActivity2 {
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foregift_withdraw);
        Intent intent = getIntent();
        // Defaults to 0 when there is no intent or no extra, which selects the plain tip.
        int pkgNumber = 0;

        if (intent != null) {
            pkgNumber = intent.getIntExtra("packets_number", 0);
        }

        TextView tipView = (TextView) findViewById(R.id.tip_view);

        // Any positive count, for example 3, picks the tip that mentions packets, while 0 or a
        // negative value picks the plain one.
        if (pkgNumber > 0) {
            tipView.setText(R.string.withdraw_tip_has_packets);
        } else {
            tipView.setText(R.string.withdraw_tip);
        }

        findViewById(R.id.continue_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                StatisticEvent.trackClick(R.string._event_my_wallet_click, "DepositCannel");
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Built once here so both refund callbacks dismiss the same dialog that the click showed.
        loadingDialog = new LoadingDialog(this).build();

        findViewById(R.id.refund_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                StatisticEvent.trackClick(R.string._event_my_wallet_click, "DepositRefund");
                loadingDialog.show();

                // The result is delivered on the main thread because the callbacks touch views.
                // bindToLifecycle ties the request to this activity's lifecycle.
                DepositApiUtils.applyDepositReturn().observeOn(AndroidSchedulers.mainThread())
                        .compose(ForegiftWithdrawActivity.this.<Response.BondWithdrawApply>bindToLifecycle()).subscribe(
                        new CommonSingleObserver<Response.BondWithdrawApply>() {
                            @Override
                            public void onSuccess(Response.BondWithdrawApply value) {
                                // The base observer handles the response first, then the dialog is
                                // closed and the next screen started.
                                super.onSuccess(value);
                                loadingDialog.dismiss();
                                startActivity(new Intent(ForegiftWithdrawActivity.this,
                                        PostWithdrawActivity.class));
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Only the dialog is dismissed, so the user can press refund
                                // again.
                                loadingDialog.dismiss();
                            }
                        }
                );

                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
