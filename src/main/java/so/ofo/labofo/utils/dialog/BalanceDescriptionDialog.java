/*
 * Shows a dialog that explains the user's balance with two figures: the real balance, and a total
 * formed by adding the recharge and award balances. showAlertContent stores the three amounts in
 * fields and then shows the dialog, and initViews later formats them into a string resource. Every
 * tap handled by onClick, on either known button or any other view, only dismisses the dialog.
 */
package so.ofo.labofo.utils.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.widget.dialog.OfoDialog;
import com.zenvevel.usercenter.utils.MoneyUtils;

import so.ofo.labofo.R;

/**
 * 余额说明
 */

@NBSInstrumented
public class BalanceDescriptionDialog extends OfoDialog implements View.OnClickListener {

    /**
     * Plain fields, not fragment arguments; they hold whatever showAlertContent last set and stay
     * 0 if it was never called.
     */
    private float mRealBalance;
    private float mActivityBalance;
    private float mRechareBalance;

    public static BalanceDescriptionDialog newInstance() {
        return new BalanceDescriptionDialog();
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mContentView.findViewById(R.id.no_balance_description_btn).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_dismiss_dialog).setOnClickListener(this);
        TextView balanceDetail = (TextView) mContentView.findViewById(R.id.balance_detail_tv);
        // Example: recharge 10.5 and award 2.0 are summed to 12.5 before formatting, while the
        // real balance is formatted on its own.
        String total = MoneyUtils.formatAmount(mRechareBalance + mActivityBalance);
        balanceDetail.setText(getString(R.string.balance_description_tv, MoneyUtils.formatAmount(mRealBalance), total));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_balance_description;
    }

    /**
     * Parameters arrive in the order real, recharge, award, and are stored to match; they are set
     * before show so initViews has them when it reads them.
     */
    public void showAlertContent(FragmentManager fragmentManager, float realTimeBalance, float rechargeTimeBalance, float awardTimeBalance) {
        mRealBalance = realTimeBalance;
        mActivityBalance = awardTimeBalance;
        mRechareBalance = rechargeTimeBalance;
        show(fragmentManager, BalanceDescriptionDialog.class.getName());
    }

    @Override
    public void onClick(View v) {
        // The trace-engine enter and exit calls bracket the whole handler; every branch of the
        // switch dismisses.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.no_balance_description_btn: {
                dismiss();
                break;
            }

            case R.id.iv_dismiss_dialog: {
                dismiss();
                break;
            }

            default: {
                dismiss();
                break;
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
