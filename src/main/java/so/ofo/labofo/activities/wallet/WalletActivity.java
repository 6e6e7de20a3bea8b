/*
 * Shows the user's wallet: the main balance, the coupon count, the red-packet and income entries,
 * and a deposit row whose text and click action depend on server state. onCreate only finds views
 * and attaches listeners. Data comes from two independent sources: the wallet request started in
 * every onResume fills walletInfo, and the inherited onUserInfoLoaded callback fills
 * depositStatus. Both paths end in refreshDepositView, so the deposit row is recomputed from
 * whatever has arrived so far. The click handlers read the cached walletInfo, and they show or
 * open nothing until the first wallet response has been stored.
 */
package so.ofo.labofo.activities.wallet;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.CommonWebViewActivity;
import so.ofo.labofo.activities.IdentificationActivity;
import so.ofo.labofo.activities.RedPackageWebActivity;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.usercenter.model.UserInfoV4_wallet;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.network.service.OfoHttpService;
import com.zenvevel.pandora.utils.PreferencesManager;
import so.ofo.labofo.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import so.ofo.labofo.activities.base.UserAwareActivity;
import so.ofo.labofo.utils.dialog.BalanceDescriptionDialog;
import so.ofo.labofo.utils.dialog.NoRefundBalanceDialog;
import so.ofo.labofo.utils.dialog.PromptDialog;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.usercenter.utils.UserStatusClass;
import so.ofo.labofo.utils.model.UserModelHelper;
import so.ofo.labofo.views.CompatButton;
import so.ofo.labofo.views.MenuEntry;

/**
 * The older wallet screen (balance, top-up, coupons, red packets, deposit); route "wallet"
 * (WalletCenterRouter), as in the deep link ofoapp://x/wallet.
 */
@Route(path = "/main/wallet")
public class WalletActivity extends UserAwareActivity {
    /**
     * Coupon count from the latest wallet response; it is reset to 0 at the start of each
     * onResume, before the new request returns.
     */
    private int packetNum;
    private TextView packetsCountView;
    private TextView balanceText;
    private TextView depositText;
    /**
     * Built from the user object in onUserInfoLoaded and null before that, so the
     * exemption-category branches in refreshDepositView and onDepositClick are skipped until user
     * info arrives.
     */
    private UserStatusClass depositStatus;
    private MenuEntry depositEntry;
    /**
     * Last successful wallet response, null until the first request in onResume completes; every
     * method that reads it checks for null first, either itself or through its caller.
     */
    private UserInfoV4_wallet walletInfo;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // 不调用 super，不保存任何状态
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        StatisticEvent.trackView(R.string._event_my_wallet_view, "Visit");

        MenuEntry packetsEntry = (MenuEntry) findViewById(R.id.my_packets_entry);
        depositEntry = (MenuEntry) findViewById(R.id.foregift);

        MenuEntry itemRedPacket = (MenuEntry) findViewById(R.id.item_red_packet);

        CompatButton backBalanceButton = (CompatButton) findViewById(R.id.back_balance_btn);

        balanceText = (TextView) findViewById(R.id.major_balance);

        packetsCountView = packetsEntry.getRightTextView();
        depositText = depositEntry.getRightTextView();

        // Every listener below wraps its work in the click-trace enter and exit calls, so any new
        // early return inside a handler must still reach the exit call.
        findViewById(R.id.go_purchase_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                StatisticEvent.trackClick(R.string._event_my_wallet_click, "Topup");
                startActivity(new Intent(WalletActivity.this, PurchaseActivity.class));
                StatisticEvent.trackView(R.string._event_prepay_view, "FrBalance");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        findViewById(R.id.go_details_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                StatisticEvent.trackClick(R.string._click_event_remaining_sum_00176, "explaining");
                BalanceDescriptionDialog detailDialog = BalanceDescriptionDialog.newInstance();
                // Before the wallet response arrives, the dialog is created but never shown, so
                // the first tap can do nothing.
                if (walletInfo != null) {
                    detailDialog.showAlertContent(getSupportFragmentManager(), walletInfo.realBalance.floatValue(), walletInfo.rechargeBalance.floatValue(), walletInfo.activityBalance.floatValue());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The refund button, the red-packet entry and the income entry are shown or hidden once
        // here from UserModelHelper flags and are not re-evaluated on resume.
        backBalanceButton.setVisibility(UserModelHelper.isDepositEnabled() ? View.VISIBLE : View.GONE);
        backBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                StatisticEvent.trackClick(R.string._click_event_remaining_sum_00176, "return");
                showBalancePopups(view);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        packetsEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                StatisticEvent.trackClick(R.string._event_my_wallet_click, "Coupon");
                startActivity(new Intent(WalletActivity.this, PacketsActivity.class));
                NBSEventTraceEngine.onClickEventExit();
            }
        });


        itemRedPacket.setVisibility(UserModelHelper.isRedPacketEnabled() ? View.VISIBLE : View.GONE);
        itemRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The preference flag is written before the red-packet page opens, so it is set
                // even if that activity fails to start.
                PreferencesManager.getInstance().put("KEY_RED_PACKET_USED", Boolean.valueOf(true));
                startActivity(RedPackageWebActivity.newIntent(WalletActivity.this));
                StatisticEvent.trackClick(R.string._click_event_red_packet_171, "MyRed");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        depositEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                StatisticEvent.trackClick(R.string._event_my_wallet_click, "Deposit");
                onDepositClick();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        MenuEntry incomeMenuEntry = (MenuEntry) findViewById(R.id.menu_my_claim_income);
        incomeMenuEntry.setVisibility(UserModelHelper.isAdoptEnabled() ? View.VISIBLE : View.GONE);
        incomeMenuEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // With no adopt info or an empty homepage the click does nothing; getAdoptInfo is
                // called again for each check rather than cached.
                if (UserModelHelper.getAdoptInfo() != null && !TextUtils.isEmpty(UserModelHelper.getAdoptInfo().homepage)) {
                    startActivity(CommonWebViewActivity.createIntentWithTitle(OfoApp.getAppContext(), UserModelHelper.getAdoptInfo().homepage, null));
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Picks the refund-explanation dialog from the three balance parts in walletInfo. The checks
     * are separate ifs, not else-ifs, so the conditions decide which dialogs appear. Worked
     * example: real 5, activity 0, recharge 3 matches only showSecondBalance and shows popup5 with
     * "3". Real 5, activity 2 shows popup4 with "5". Real 0 with a positive total shows popup2.
     * The three real > 0 cases are mutually exclusive through the activity and recharge tests.
     */
    private void showBalancePopups(View view) {
        if (walletInfo != null) {
            boolean showFristBalance = walletInfo.getRealBalance() > 0 && walletInfo.getActivityBalance() == 0 && walletInfo.getRechargeBalance() == 0;
            boolean showSecondBalance = (walletInfo.getRealBalance() > 0 && walletInfo.getActivityBalance() == 0 && walletInfo.getRechargeBalance() > 0);
            //总余额不大于0
            if (walletInfo.getBalance() <= 0) {
                NoRefundBalanceDialog.newInstance().showAlertContent(getSupportFragmentManager());
                StatisticEvent.trackView(R.string._view_event_remaining_sum, "popup3");
            }
            //主余额大于0且赠送余额也大于0
            if (walletInfo.getRealBalance() > 0 && walletInfo.getActivityBalance() > 0) {
                PromptDialog.newInstance().showMessage(getSupportFragmentManager(), getString(R.string.back_balance_real_only, String.valueOf(walletInfo.getRealBalance())), null);
                StatisticEvent.trackView(R.string._view_event_remaining_sum, "popup4");
            }
            //总余额大于0，且主余额为0
            if (walletInfo.getBalance() > 0 && walletInfo.getRealBalance() == 0) {
                PromptDialog.newInstance().showMessage(getSupportFragmentManager(), getString(R.string.back_balance_gift_only), (View.OnClickListener) null);
                StatisticEvent.trackView(R.string._view_event_remaining_sum, "popup2");
            }
            if (showFristBalance) {
                PromptDialog.newInstance().showMessage(getSupportFragmentManager(), getString(R.string.back_balance_all), null);
                StatisticEvent.trackView(R.string._view_event_remaining_sum, "popup1");
            }
            if (showSecondBalance) {
                PromptDialog.newInstance().showMessage(getSupportFragmentManager(), getString(R.string.back_balance_recharge, String.valueOf(walletInfo.getRechargeBalance())), null);
                StatisticEvent.trackView(R.string._view_event_remaining_sum, "popup5");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is cleared before the request, so if the request fails it stays 0 while the
        // text view keeps its previous value.
        packetNum = 0;

        // The wallet is fetched again on every resume, so returning from top-up, deposit or
        // identification screens shows fresh balances and deposit state. The network call runs on
        // the IO scheduler, results are delivered on the main thread for view updates, and the
        // subscription is disposed at DESTROY.
        OfoHttpService.getUserApi().getUserWallet()
                .compose(new SingleRequestTransform<com.zenvevel.usercenter.model.Response.Info_V4_wallet>())
                .map(new Function<com.zenvevel.usercenter.model.Response.Info_V4_wallet, UserInfoV4_wallet>() {
                    @Override
                    public UserInfoV4_wallet apply(com.zenvevel.usercenter.model.Response.Info_V4_wallet wallet) throws Exception {
                        return wallet.info;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserInfoV4_wallet>bindUntilDestroy())
                .subscribe(new CommonSingleObserver<UserInfoV4_wallet>() {
                    @Override
                    public void onSuccess(UserInfoV4_wallet wallet) {
                        super.onSuccess(wallet);
                        packetNum = wallet.packetnum;
                        packetsCountView.setText(buildColoredSuffix(String.valueOf(wallet.packetnum), getString(R.string.my_packets_suffix)));
                        // walletInfo must be stored before refreshDepositView, because that method
                        // reads only the cached field and returns without changes while it is
                        // null.
                        walletInfo = wallet;
                        refreshDepositView();
                        StatisticEvent.trackView(R.string._event_my_wallet_view, "Wallet");
                    }
                });
    }


    // 为文本添加颜色
    private SpannableString buildColoredSuffix(String prefix, CharSequence suffix) {
        SpannableString result = new SpannableString(prefix + suffix);

        // 添加色彩
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_60));
        // The span covers only the suffix. For example, "3" plus the suffix gets the color on the
        // suffix characters only.
        result.setSpan(colorSpan, prefix.length(), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Runs independently of the wallet request and in either order relative to it. The custom font
     * is loaded from assets on each call, and a second UserStatusClass is built for the deposit
     * checks.
     */
    @Override
    protected void onUserInfoLoaded(UserInfoV4_user user) {
        Typeface tf = Typeface.createFromAsset(getAssets(), "dincond_bold.otf");
        balanceText.setTypeface(tf);
        balanceText.setText(new UserStatusClass(user).getBalanceText());
        depositStatus = new UserStatusClass(user);
        // Recomputes the deposit row now that depositStatus is known; if walletInfo is still null
        // this does nothing, and the later wallet response repeats the refresh.
        refreshDepositView();
    }

    /**
     * Chooses the deposit destination in priority order: a positive bond opens the static deposit
     * page; an exemption category opens ForegiftExemptedActivity with reason 1, 2 or 3 for A, B or
     * C (0 if isAnyCategory holds but none of the three does); otherwise a zhiMaState of 4 goes to
     * identification with an empty source, and any other state goes through handleZhiMaState.
     */
    private void onDepositClick() {
        if (walletInfo != null) {
            if (walletInfo.bond.intValue() > 0) { // 已缴纳押金
                startActivity(CommonWebViewActivity.createIntentWithTitle(this, Static.buildStaticUri(getString(R.string.entry_foregift)).toString(), null));
            } else if (depositStatus != null && depositStatus.isAnyCategory()) {
                int reason = 0;
                if (depositStatus.isCategoryA()) {
                    reason = 1;
                } else if (depositStatus.isCategoryB()) {
                    reason = 2;
                } else if (depositStatus.isCategoryC()) {
                    reason = 3;
                }
                Intent intent = new Intent(this, ForegiftExemptedActivity.class);
                intent.putExtra("EXEMPT_REASON_INT_INTENT_EXTRA", reason);
                startActivity(intent);
            } else {
                if (!isZhiMaEnabled()) {
                    startIdentification("");
                } else {
                    handleZhiMaState();
                }
            }
        }
    }

    private void startIdentification(String source) {
        Intent intent = new Intent(this, IdentificationActivity.class);
        intent.putExtra("source", source);
        startActivity(intent);
    }

    /**
     * Treats a missing zhiMaState as 0, which handleZhiMaState sends to the default branch. The
     * caller must ensure walletInfo is non-null.
     */
    private int getZhiMaStateValue() {
        return walletInfo.zhiMaState == null ? 0 : walletInfo.zhiMaState.intValue();
    }

    private void handleZhiMaState() {
        // State 1 deliberately does nothing; refreshDepositView also removes the click listener in
        // that state. State 2 opens identification with source "wallet", state 3 opens
        // ZhiMaXYActivity with source "wallet", and any other value, including the 0 from a null
        // state, opens identification with an empty source.
        switch (getZhiMaStateValue()) {
            case 1:
                break;
            case 2:
                startIdentification("wallet");
                break;
            case 3:
                Intent intent = new Intent(this, ZhiMaXYActivity.class);
                intent.putExtra("source", "wallet");
                startActivity(intent);
                break;
            default:
                startIdentification("");
                break;
        }
    }

    private boolean isZhiMaEnabled() {
        // False when walletInfo is null or the state is exactly 4; a null state reads as 0, so it
        // counts as enabled.
        return walletInfo != null && getZhiMaStateValue() != 4;
    }

    /**
     * Applies the same priority as onDepositClick to the row text: bond, exemption category,
     * freeBondType 64, freeBondType 128, zhiMaState 4, then the server-supplied zhiMaMsg. A
     * positive bond greys the text but leaves the entry clickable. The two freeBondType cases and
     * zhiMaState 1 remove the click listener.
     */
    private void refreshDepositView() {
        if (walletInfo != null) {
            if (walletInfo.bond.intValue() > 0) {
                depositText.setText(getString(R.string.has_deposit));
                depositText.setTextColor(getResources().getColor(R.color.color_333333_30));
            } else if (depositStatus != null && depositStatus.isAnyCategory()) {
                depositText.setText(R.string.deposit_waived);
            } else if (walletInfo.freeBondType == 64) {
                depositText.setText(getString(R.string.citic_no_deposit));
                disableDepositClick();
            } else if (walletInfo.freeBondType == 128) {
                depositText.setText(getString(R.string.jiufu_no_deposit));
                disableDepositClick();
            } else if (!isZhiMaEnabled()) {
                depositText.setText(R.string.click_to_deposit);
            } else {
                if (getZhiMaStateValue() == 1) {
                    depositText.setText(walletInfo.zhiMaMsg);
                    disableDepositClick();
                } else {
                    depositText.setText(walletInfo.zhiMaMsg);
                }
            }
        }
    }

    /**
     * The listener set in onCreate is not reattached anywhere in this class, so once disabled the
     * deposit entry stays unclickable for the life of this activity, even if a later resume
     * returns a different state.
     */
    private void disableDepositClick() {
        depositEntry.setOnClickListener(null);
        depositEntry.findViewById(R.id.right_arrow).setVisibility(View.INVISIBLE);
        depositText.setTextColor(getResources().getColor(R.color.color_333333_30));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_right_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the wallet menu item is handled here; any other item, including the back arrow
        // enabled by isBackEnabled, falls through to the superclass.
        if (id == R.id.wallet_right_menu_id) {
            StatisticEvent.trackClick(R.string._event_my_wallet_click, "Detail");
            startActivity(new Intent(this, BalanceActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Typed wrapper around the inherited bindUntilEvent, so the Single chain in onResume can be
     * composed with a matching generic type. Disposing at DESTROY keeps a late response from
     * touching views after the activity is gone, but a response can still arrive while the
     * activity is paused.
     */
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

}
