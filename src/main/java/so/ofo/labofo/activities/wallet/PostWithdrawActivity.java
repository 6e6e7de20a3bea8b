/*
 * Confirmation page for a deposit refund, built by filling in the shared success_confirmation_page
 * layout. The main button tracks a DepositOK click and closes the page. The right-hand text button
 * tracks DepositRecord and opens ForegiftWithdrawRecordActivity on top. The left pre-button is
 * hidden.
 */
package so.ofo.labofo.activities.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;
import so.ofo.labofo.views.CompatButton;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;

public class PostWithdrawActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.success_confirmation_page);
        ((TextView) findViewById(R.id.scp_titleTv)).setText(getString(R.string.returning_money));
        ((TextView) findViewById(R.id.scp_subTitleTv)).setText("押金将在 1 - 3 个工作日内退回");
        findViewById(R.id.scp_preBtnTv).setVisibility(View.GONE);

        CompatButton btn = (CompatButton) findViewById(R.id.scp_btn);
        btn.setText(getString(R.string.well_I_know));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                StatisticEvent.trackClick(R.string._event_my_wallet_click, "DepositOK");
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        TextView rightBtn = (TextView) findViewById(R.id.scp_postBtnTv);
        rightBtn.setText("退款记录");

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                StatisticEvent.trackClick(R.string._event_my_wallet_click, "DepositRecord");
                // finish is not called, so Back from the record list returns to this page.
                startActivity(new Intent(PostWithdrawActivity.this, ForegiftWithdrawRecordActivity.class));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
}
