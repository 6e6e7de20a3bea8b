package so.ofo.labofo.activities.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.usercenter.model.UserInfoV4_wallet;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.usercenter.utils.UserStatusClass;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.CommonWebViewActivity;
import so.ofo.labofo.activities.IdentificationActivity;
import so.ofo.labofo.activities.RedPackageWebActivity;
import so.ofo.labofo.activities.base.UserAwareActivity;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.contract.wallet.WalletContract;
import so.ofo.labofo.event.RefreshStateEvent;
import so.ofo.labofo.presenters.WalletPresenterImpl;
import so.ofo.labofo.utils.model.UserModelHelper;

/**
 * Wallet overview with cards for card package, balance, red packets, coupons and deposit. Data
 * comes through the presenter, and every card click goes through the single onClick below.
 * Opened by the wallet tab's manager icon (route "my-wallet", WalletCenterRouter).
 */
@NBSInstrumented
@Route(path = "/main/my_wallet")
public class MyWalletActivity extends UserAwareActivity implements View.OnClickListener,
        WalletContract.WalletView {
    //卡包入口
    private LinearLayout cardPackageCard;
    /**
     * Filled with the card-package amount by showCardPackageValue.
     */
    private TextView cardPackageValue;

    private LinearLayout balanceCard;
    private LinearLayout redPacketCard;
    private LinearLayout ticketCard;
    private LinearLayout moneyCard;

    /**
     * Stays null until onUserInfoLoaded runs, and updateDepositText checks for that before using
     * it.
     */
    private UserStatusClass userHelper;

    private TextView balanceValue;
    private TextView redPacketValue;
    private TextView ticketValue;
    private TextView moneyValue;
    private ImageView moneyTip;

    /**
     * Last non-null wallet from showWalletInfo, read by updateDepositText when choosing the
     * deposit text.
     */
    private UserInfoV4_wallet walletInfo;

    private WalletContract.WalletPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_wallet);

        StatisticEvent.trackView(R.string._view_wallet_show_00241, "walletpage");

        initViews();

        // The presenter must be set before start() and before any onResume refresh or card click,
        // since those all call it without a null check.
        setPresenter(new WalletPresenterImpl(this));
        presenter.start();
    }

    public void setPresenter(WalletContract.WalletPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        // Lets the presenter bind its streams so they end when this activity is destroyed.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    private void initViews() {
        cardPackageCard = (LinearLayout) findViewById(R.id.ll_card_package_card);
        cardPackageValue = (TextView) findView(R.id.tv_card_value);

        balanceCard = (LinearLayout) findViewById(R.id.ll_wallet_card);
        redPacketCard = (LinearLayout) findViewById(R.id.ll_package_card);
        ticketCard = (LinearLayout) findViewById(R.id.ll_ticket_card);
        moneyCard = (LinearLayout) findViewById(R.id.ll_money_card);

        balanceValue = (TextView) findViewById(R.id.tv_balance_value);
        redPacketValue = (TextView) findViewById(R.id.tv_package_value);
        ticketValue = (TextView) findViewById(R.id.tv_ticket_value);
        moneyValue = (TextView) findViewById(R.id.tv_money_value);
        moneyTip = (ImageView) findViewById(R.id.iv_money_tip);

        // The red packet card is hidden entirely when the feature is off, so its click case cannot
        // fire.
        redPacketCard.setVisibility(UserModelHelper.isRedPacketEnabled() ? View.VISIBLE : View.GONE);

        // All five cards share this activity as their listener and are told apart by view id in
        // onClick.
        cardPackageCard.setOnClickListener(this);
        balanceCard.setOnClickListener(this);
        redPacketCard.setOnClickListener(this);
        ticketCard.setOnClickListener(this);
        moneyCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_card_package_card:
                startActivity(CommonWebViewActivity.createIntent(this,
                        Static.buildStaticUri(getString(R.string.entry_card_package_page)).toString()));
                StatisticEvent.trackClick(R.string._click_wallet_action_00240, "card");
                break;
            case R.id.ll_wallet_card:
                startActivity(CommonWebViewActivity.createIntent(this,
                        PandoraModule.getOfoConfigModule().buildUrl("/about/balance/")));
                StatisticEvent.trackClick(R.string._click_wallet_action_00240, "balancecard");
                break;
            case R.id.ll_package_card:
                // Stores a flag that the red packet entry has been used before opening its web
                // page.
                PreferencesManager.getInstance().put("KEY_RED_PACKET_USED", Boolean.TRUE);
                startActivity(RedPackageWebActivity.newIntent(this));
                StatisticEvent.trackClick(R.string._click_wallet_action_00240, "hongbao");
                break;
            case R.id.ll_ticket_card:
                startActivity(new Intent(this, PacketsActivity.class));
                StatisticEvent.trackClick(R.string._click_wallet_action_00240, "coupon");
                break;
            case R.id.ll_money_card:
                // The deposit card does not navigate itself. The presenter decides and answers
                // through handleForegiftStatus.
                presenter.onDepositClick();
                StatisticEvent.trackClick(R.string._click_wallet_action_00240, "depositcard");
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void showWalletInfo(UserInfoV4_wallet wallet) {
        // A null wallet leaves every value view and walletInfo as they were.
        if (wallet != null) {
            walletInfo = wallet;

            final String balanceDesc = getString(R.string.string_balance_my_wallet,
                    String.valueOf(wallet.balance));
            balanceValue.setVisibility(View.VISIBLE);
            redPacketValue.setVisibility(View.VISIBLE);
            ticketValue.setVisibility(View.VISIBLE);
            moneyValue.setVisibility(View.VISIBLE);
            balanceValue.setText(balanceDesc);

            // Plain concatenation, so a red packet balance of 5 shows as 5 followed by the
            // currency suffix string.
            redPacketValue.setText(wallet.redPacketBalance + getString(R.string.yuan));
            ticketValue.setText(wallet.packetnum + getString(R.string.my_packets_suffix));

            // Runs only after walletInfo is set, since that method does nothing while it is null.
            updateDepositText();
        }
    }

    @Override
    public void handleForegiftStatus(boolean showForegiftPage, int foregiftExemptReason,
                                     boolean identified, String from, int zhimaState) {
        // The first matching branch wins. For example, reason 2 with identified false opens the
        // exemption screen. The same reason with identified true goes to navigateByIdentity
        // instead.
        if (showForegiftPage) {
            startActivity(CommonWebViewActivity.createIntentWithTitle(this,
                    Static.buildStaticUri(getString(R.string.entry_foregift)).toString(), null));
        } else if (foregiftExemptReason != 0 && !identified) {
            // ForegiftExemptedActivity
            Intent intent = new Intent(this, ForegiftExemptedActivity.class);
            // Key and int values match the switch in ForegiftExemptedActivity, which closes itself
            // for any value other than 1 to 3.
            intent.putExtra("EXEMPT_REASON_INT_INTENT_EXTRA", foregiftExemptReason);
            startActivity(intent);
        } else if (identified) {
            // Identified users are routed by their zhima state rather than by source.
            navigateByIdentity(from, zhimaState);
        } else {
            Intent intent = new Intent(this, IdentificationActivity.class);
            intent.putExtra("source", from);
            startActivity(intent);
        }
    }

    @Override
    public void setCardPackageVisibility(int show) {
        // Only exactly 1 shows the card; any other value hides it.
        if (show == 1) {
            cardPackageCard.setVisibility(View.VISIBLE);
        } else {
            cardPackageCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCardPackageValue(String value) {
        // An empty or null value is shown as "0" inside the template.
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        cardPackageValue.setText(getString(R.string.card_package_value, value));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes on every resume, including the first one right after onCreate, so data is
        // reloaded on return from any card's screen.
        presenter.refresh();
    }

    @Override
    public UserStatusClass getUserHelper() {
        return userHelper;
    }

    @Override
    protected void onUserInfoLoaded(UserInfoV4_user user) {
        super.onUserInfoLoaded(user);
        // Keeps a helper built from the loaded user for getUserHelper and the deposit checks.
        userHelper = new UserStatusClass(user);
    }

    private void updateDepositText() {
        if (walletInfo != null) {
            moneyTip.setVisibility(View.GONE);
            // Checks run in order, and the first match sets the text. A positive bond wins over
            // every exemption. For example, with bond 0, no user category and freeBondType 0x40,
            // the card shows the matching text and loses its click listener.
            if (walletInfo.bond.intValue() > 0) {
                moneyValue.setText(getString(R.string.has_deposit));
            } else if (userHelper != null && userHelper.isAnyCategory()) {
                moneyValue.setText(R.string.deposit_waived);
            } else if (walletInfo.freeBondType == 0x40) {
                moneyValue.setText(getString(R.string.citic_no_deposit));

                disableMoneyCard();
            } else if (walletInfo.freeBondType == 0x80) {
                moneyValue.setText(getString(R.string.jiufu_no_deposit));

                disableMoneyCard();
            } else if (presenter.useZhiMaCredit()) {
                // Both states show the server message; only state 1 also disables the card.
                if (walletInfo.zhiMaState == 1) {
                    moneyValue.setText(walletInfo.zhiMaMsg);
                    disableMoneyCard();
                } else {
                    moneyValue.setText(walletInfo.zhiMaMsg);
                }
            } else {
                // This is the only branch that shows the tip icon, which every call first hides.
                if (!TextUtils.isEmpty(walletInfo.bondDesc)) {
                    moneyValue.setText(walletInfo.bondDesc);
                } else {
                    moneyValue.setText(R.string.click_to_deposit);
                }
                // click to deposit
                moneyTip.setVisibility(View.VISIBLE);
            }
        }
    }

    private void disableMoneyCard() {
        // Clears the listener, so later deposit-card clicks do nothing and no click event is
        // recorded.
        moneyCard.setOnClickListener(null);
    }

    /**
     * Called only for identified users. States 0, 2 and any unknown value re-enter
     * handleForegiftStatus with identified false and reason 0, which opens IdentificationActivity.
     * Its source is empty for 0 and unknown values, and "wallet" for 2. State 1 does nothing, and
     * state 3 opens the ZhiMaXY screen.
     */
    private void navigateByIdentity(String from, int zhiMaState) {
        switch (zhiMaState) {
            case 0:
            default:
                handleForegiftStatus(false, 0, false, "", zhiMaState);
                break;
            case 1:
                break;
            case 2:
                handleForegiftStatus(false, 0, false, "wallet", zhiMaState);
                break;
            case 3:
                Intent intent = new Intent(this, ZhiMaXYActivity.class);
                intent.putExtra("source", "wallet");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a refresh event after the activity is torn down, so subscribers can update their
        // state when the wallet closes.
        EventBus.getDefault().post(new RefreshStateEvent(RefreshStateEvent.STATE_REFRESH));
    }
}
