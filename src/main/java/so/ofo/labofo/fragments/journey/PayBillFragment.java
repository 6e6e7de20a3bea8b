/*
 * Shows the fare due for an unfinished ride and lets the rider pay it, acting as the view half of
 * a presenter pair. onCreate reads the ride info from the arguments, and onViewCreated binds the
 * text views, builds a PayBillPresenter from that info and starts it. The presenter then pushes
 * price, discount, loading state, red packets and errors back through the View callbacks. The pay
 * button records tracking events by lock type before handing off to the presenter's pay. Tearing
 * down the view asks the presenter to reload pay info, and a red packet selection returns through
 * onActivityResult.
 */
package so.ofo.labofo.fragments.journey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.android.KeyValueStorage;
import com.zenvevel.pandora.widget.blurdialog.LoadingDialog;
import com.zenvevel.route.OfoRouter;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.contract.journey.PayBillContract;
import so.ofo.labofo.presenters.PayBillPresenter;
import so.ofo.labofo.utils.dialog.RedPacketDialog;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.utils.model.RedPacket;

public class PayBillFragment extends BaseJourneyFragment implements PayBillContract.View {

    /**
     * Key under which newInstance stores the ride info and onCreate reads it back, so both must
     * use this same string.
     */
    private static final String ARG_UNFINISHED_INFO = "ARG_UNFINISHED_INFO";
    private UnfinishedInfoV2 mUnfinishedInfo;

    private TextView mTvActualValue;

    private TextView mTvDiscountValue;
    private TextView mTvBillDetail;

    private PayBillContract.Presenter mPresenter;

    private LoadingDialog mLoadingDialog;

    /**
     * onActivityResult only handles a result when it carries this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_FOR_PACKET_SELECTION = 16;

    /**
     * The ride info goes into the arguments bundle as a Serializable, so it is restored with the
     * arguments when the fragment is recreated.
     */
    public static PayBillFragment newInstance(UnfinishedInfoV2 info) {
        PayBillFragment fragment = new PayBillFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_UNFINISHED_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUnfinishedInfo = (UnfinishedInfoV2) getArguments().getSerializable(ARG_UNFINISHED_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_bill, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StatisticEvent.trackView(R.string._event_payment_one_view, "FromTrip");

        mTvActualValue = view.findViewById(R.id.tv_actual_value);
        // The font is loaded from assets again on every view creation and applied only to the
        // amount field.
        Typeface fontFace_dincond_bold = Typeface.createFromAsset(getActivity().getAssets(), "dincond_bold.otf");
        mTvActualValue.setTypeface(fontFace_dincond_bold);

        mTvDiscountValue = view.findViewById(R.id.tv_discount_info);
        mTvBillDetail = view.findViewById(R.id.tv_bill_detail);

        view.findViewById(R.id.btn_start_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a lock there is nothing to pay against, so the click is ignored and no
                // event is tracked.
                if (mUnfinishedInfo.lock==null)
                    return;
                StatisticEvent.trackClick(R.string._event_payment_one_click, "Pay");
                // This check and the next are independent, so one lock type can add both extra
                // events on top of the base pay event.
                if(LockUtils.isLockTypeThreeOrFour(mUnfinishedInfo.lock.type)){
                    StatisticEvent.trackClick(R.string._click_event_unlock_qibei_pay,"Pay");
                }
            if (LockUtils.isNonZeroInteger(mUnfinishedInfo.lock.type)) {
                    StatisticEvent.trackClick(R.string._event_smart_payment_click, "Pay");
                }
                mPresenter.pay();
            }
        });
        // The presenter is assigned before start() so that any callback start triggers finds
        // mPresenter and the bound text views already set.
        setPresenter(new PayBillPresenter(this, mUnfinishedInfo));

        mPresenter.start();

        mTvBillDetail.setOnClickListener(new OnContinuousClickListener() {
            @Override
            public void onThrottledClick(View view) {
                // The bill detail page opens in the shared web route, with a URL built from a
                // string resource by Static.getOrderUrl.
                OfoRouter.getInstance().route("common-web").withString("url", Static.getOrderUrl(getString(R.string.url_bill_detail))).navigate();
            }
        });
    }

    @Override
    public void setPresenter(PayBillContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each time the view is torn down, the current voice setting is recorded as either Open or
        // Close.
        boolean isOpen = KeyValueStorage.RuntimeStatus.isOpenVoiceEnabled();//语音播放是否开启
        if (isOpen) {
            StatisticEvent.trackView(R.string._event_Voice_view3, "Open");
        } else {//关闭
            StatisticEvent.trackView(R.string._event_Voice_view3, "Close");
        }
        mPresenter.loadPayInfo();
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        // Streams composed with this transformer end at DESTROY_VIEW, not at the later DESTROY, so
        // they stop before the views are released.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public void showSingInTip(String title) {
        // With no listener attached, the sign-in tip is dropped silently.
        if (mInteractiveListener != null) {
            mInteractiveListener.showSignInTip(title);
        }
    }

    @Override
    public void showCashRedPacket(String cashVal) {
        RedPacketDialog payPacketDialog = RedPacketDialog.newInstance();
        payPacketDialog.setAttachedFragment(PayBillFragment.this);
        payPacketDialog.showMoney(getFragmentManager(), getActivity(), cashVal, null);
    }

    @Override
    public void showShareRedPacket(int type, PayInfo payInfo) {
        StatisticEvent.trackClick(R.string._view_share_red_packet_after_pay, "FromPay");
        mInteractiveListener.showShareRedPacket(type, payInfo);
    }

    @Override
    public void showPayFailed(String msg) {
        showToast(msg);
    }

    @Override
    public void showPayMoney(String price) {
        mTvActualValue.setText(price);
    }


    @Override
    public void showDiscount(String discount) {
        mTvDiscountValue.setText(discount);
    }


    @Override
    public void showAboutBeginPage() {
        mInteractiveListener.showAboutBeginPage();
    }

    @Override
    public void showLoading(String msg) {
        // A fresh dialog is created on each call and only the latest is kept, so hideLoading
        // dismisses only the most recent one.
        mLoadingDialog = LoadingDialog.newInstance();
        mLoadingDialog.setAttachedFragment(PayBillFragment.this);
        mLoadingDialog.showLoading(getFragmentManager(), msg);
        mLoadingDialog.whetherShowWhiteBackground(true);
    }

    @Override
    public void hideLoading() {
        // mLoadingDialog stays null until showLoading has run once, so an early hide does nothing.
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_FOR_PACKET_SELECTION && resultCode == Activity.RESULT_OK) {
            // Missing extras fall back to 0 and 0.0f; for example, a result without an amount
            // builds RedPacket.create(opp, 0.0f).
            int packetId = data.getIntExtra("PACKETID_IN_RETURNED_INT_INTENT_EXTRA", 0);

            int opp = data.getIntExtra("OPP_IN_RETURNED_INT_INTENT_EXTRA", 0);
            float amountFloat = data.getFloatExtra("AMOUNTS_IN_RETURNED_FLOAT_INTENT_EXTRA", 0.0f);
            RedPacket redPacket = RedPacket.create(opp, amountFloat);

            // The packet id travels separately from the RedPacket, which holds only opp and the
            // amount.
            mPresenter.openRedPacket(packetId, redPacket);
        }
    }
}
