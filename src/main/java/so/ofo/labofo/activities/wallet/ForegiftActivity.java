/*
 * Shows the user's deposit balance and lets them withdraw it or open the deposit screen. User info
 * loads asynchronously and copies the bond into a field that the withdraw confirmation reads, so
 * the dialog shows 0 until loading completes. Confirming a withdrawal runs a chain: the requester
 * hands back an ApiCall, a response callback is attached, the call is sent, and dismissing the
 * server's message recreates the activity so the balance is loaded again.
 */
package so.ofo.labofo.activities.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import so.ofo.labofo.NavActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UserInfoV4;
import so.ofo.labofo.api.ApiCall;
import so.ofo.labofo.api.ApiCallback;
import so.ofo.labofo.api.ApiRequest;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.ResponseCallback;
import so.ofo.labofo.api.WithdrawApiError;
import so.ofo.labofo.api.WrappedResponse;
import so.ofo.labofo.utils.ToastUtils;
import so.ofo.labofo.utils.UserInfoCallback;
import so.ofo.labofo.utils.UserInfoLoader;

public class ForegiftActivity extends NavActivity {
    /**
     * Requester for the withdraw call; its errors are parsed as WithdrawApiError.
     */
    final ApiRequest<Request.BondWithdrawApply, Response.BondWithdrawApply, WithdrawApiError> withdrawRequester = new ApiRequest<>(this, WithdrawApiError.class);
    /**
     * Last bond loaded from user info, used only to format the confirmation text; stays 0 until
     * the load callback runs.
     */
    int bond = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foregift);

        final TextView balanceTv = (TextView) findViewById(R.id.foregiftBalance);
        // The callback updates both the field and the label once user info arrives.
        UserInfoLoader.getInstance().loadUserInfo(new UserInfoCallback() {
            @Override
            public void onUserInfo(UserInfoV4 userInfo)
            {
                bond = userInfo.bond;
                balanceTv.setText(String.valueOf(userInfo.bond));
            }
        }, true, this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        findViewById(R.id.explanation_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ForegiftActivity.this);
                dialogBuilder.setTitle(R.string.foregift_extra);
                dialogBuilder.setMessage(R.string.foregift_extra_text);
                dialogBuilder.setPositiveButton(R.string.back, null);
                dialogBuilder.create().show();
            }
        });

        findViewById(R.id.go_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ForegiftActivity.this);
                dialogBuilder.setTitle(R.string.withdraw_confirm);
                // Formats the current bond into the message, so tapping before user info has
                // loaded shows 0.
                dialogBuilder.setMessage(getString(R.string.withdraw_confirm_content, bond));
                dialogBuilder.setPositiveButton(R.string.click_to_withdraw, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // send delivers the ApiCall as a plain Object, hence the cast in execute.
                        withdrawRequester.send(new ApiCallback() {
                            @Override
                            public void execute(Object rawCall) {
                                ApiCall call = (ApiCall) rawCall;
                                // The response callback is attached before call.send below, so the
                                // reply has a handler when it arrives.
                                call.setResponseCallback(new ResponseCallback<Response.BondWithdrawApply>() {
                                    @Override
                                    public void onResponse(WrappedResponse<Response.BondWithdrawApply> response) {
                                        // The server's message is shown as is; a refused
                                        // withdrawal's message is shown by the call as a toast.
                                        ToastUtils.showDialog(ForegiftActivity.this,
                                                response.msg,
                                                getString(R.string.ok),
                                                new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        // Recreating reruns onCreate, which loads user info
                                                        // again and refreshes the displayed balance after a
                                                        // withdrawal.
                                                        recreate();
                                                    }
                                                });
                                    }
                                });
                                // The withdraw request carries no fields; the server acts on the
                                // user alone.
                                call.send(new Request.BondWithdrawApply());
                            }
                        });
                    }
                });
                dialogBuilder.setNegativeButton(R.string.cancel, null);
                dialogBuilder.create().show();
            }
        });
        findViewById(R.id.deposit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ForegiftActivity.this, DepositActivity.class));
            }
        });

        // Navigation setup runs last, after every click handler is wired, with the wallet item id
        // and the toolbar found above.
        setupNavigation(toolbar, R.id.nav_wallet);
    }
}
