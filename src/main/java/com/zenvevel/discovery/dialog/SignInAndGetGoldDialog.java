/*
 * Dialog that shows a seven-day sign-in strip with a gold reward for each day, and lets the user
 * sign in for the next day. initViews reads the number of days already signed and the per-day
 * bonus list from the fragment arguments, then builds seven item views: signed days, the next day
 * and day 7 each get their own styling. A sign-in click sends a "signin" gold request for the next
 * day without waiting for the result, restyles that day's item, disables the button and raises the
 * weekly total by one. Click tracking only happens when the dialog was opened through
 * showSignGetGold, which creates the tracker.
 */
package com.zenvevel.discovery.dialog;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.KankanGoldRequest;
import com.zenvevel.discovery.model.KankanGoldResponse;
import com.zenvevel.discovery.model.KankanSigninDetail;
import com.zenvevel.discovery.network.KankanHttpService;
import com.zenvevel.discovery.statistics.SignInStatistics;
import com.zenvevel.discovery.utils.UniqueIdUtils;
import com.zenvevel.discovery.widget.SignInItemView;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.widget.dialog.OfoDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 签到领取金币Dialog
 */
@NBSInstrumented
public class SignInAndGetGoldDialog extends OfoDialog implements View.OnClickListener {

    /**
     * Created only in showSignGetGold; if the dialog is shown another way it stays null, so every
     * tracking call checks it first.
     */
    private SignInStatistics mSignEvent;
    private FlexboxLayout mFelxboxLayout;
    private ImageView mClose;
    private TextView mSign;
    private TextView mSignSum;
    /**
     * Read by index 0 to 6, so it must hold at least seven entries; a shorter list makes
     * addSignInView throw IndexOutOfBoundsException.
     */
    private ArrayList<Integer> mGoldList;
    /**
     * Expected range is 0 to 7. Clicks never change it, so the next day's index stays fixed for
     * the dialog's lifetime.
     */
    private int mHadSignedDays;
    private Context mContext;

    @Override
    protected int getContentViewId() {
        return R.layout.sign_in_and_get_gold_dialog;
    }

    @Override
    protected int getWidth() {
        // The width is a fixed 308dp, converted to pixels for the current screen density.
        return ScreenUtils.dpToPxInt(getContext(), 308);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mContext = mContentView.getContext();
        mFelxboxLayout = (FlexboxLayout) mContentView.findViewById(R.id.sign_in_day_flex_layout);
        mClose = (ImageView) mContentView.findViewById(R.id.iv_sign_in_close);
        mSign = (TextView) mContentView.findViewById(R.id.tv_click_sign_in);
        mSignSum = (TextView) mContentView.findViewById(R.id.tv_sign_in_day);
        mSign.setOnClickListener(this);
        mClose.setOnClickListener(this);
        // The arguments must carry both keys. A missing day count reads as 0, which shows no day
        // as signed.
        mHadSignedDays = getArguments().getInt("SIGN_IN_DAYS");
        mGoldList = getArguments().getIntegerArrayList("SIGN_IN_BONUS");
        addSignInView();
    }

    private void addSignInView() {
        initSigninSumTopTips(mHadSignedDays);
        // Items are added in day order, so child index i-1 holds day i; onClick relies on this
        // when it finds the next day with getChildAt(mHadSignedDays).
        for (int i = 1; i <= 7; i++) {
            SignInItemView signInItemView = new SignInItemView(mContext);
            signInItemView.dayNumText.setText("第" + i + "天");
            int goldNum = mGoldList.get(i - 1);
            signInItemView.goldNumText.setText(goldNum + "金币");
            // Day 7 uses its own drawables and is never resized by setParams. With 6 signed it is
            // styled as the next day, with 7 as signed, and otherwise as not yet signed.
            if (i == 7) {
                //最后一个布局
                signInItemView.goldIcon.setImageResource(R.drawable.sign_in_seven_day_gold);
                if (mHadSignedDays == 6) {
                    signInItemView.signInLayout.setBackgroundResource(R.drawable.signing_in_seven);
                } else if (mHadSignedDays == 7) {
                    signInItemView.goldNumText.setTextColor(ContextCompat.getColor(mContext, R.color.gold));
                    signInItemView.signInLayout.setBackgroundResource(R.drawable.signed_in_seven);

                } else {
                    signInItemView.signInLayout.setBackgroundResource(R.drawable.no_sign_in_seven_bg);
                }
            } else {
                // Example with 3 days signed: days 1 to 3 are gold and signed, day 4 is styled as
                // the next day, and days 5 and 6 keep the layout's default look.
                if (i <= mHadSignedDays) {
                    //已签到
                    signInItemView.goldNumText.setTextColor(ContextCompat.getColor(mContext, R.color.gold));
                    setParams(signInItemView);
                    signInItemView.signInLayout.setBackgroundResource(R.drawable.signed_in_bg);
                } else if (i == mHadSignedDays + 1) {
                    //即将签到
                    setParams(signInItemView);
                    signInItemView.signInLayout.setBackgroundResource(R.drawable.signing_in_bg);
                }
            }
            // The view is added before its params are read, because FlexboxLayout supplies the
            // FlexboxLayout.LayoutParams during addView; reading them earlier would give null or
            // fail the cast.
            mFelxboxLayout.addView(signInItemView);
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) signInItemView
                    .getLayoutParams();
            params.bottomMargin = ScreenUtils.dpToPxInt(mContext, 15);
            // Items 1 and 5 get no left gap; the others are spaced 7dp from their left neighbour.
            if (i != 1 && i != 5) {
                params.leftMargin = ScreenUtils.dpToPxInt(mContext, 7);
            }
        }
    }

    /**
     * A count outside 0 to 7 leaves the text from the layout unchanged.
     */
    private void initSigninSumTopTips(int days) {
        if (days > 7 || days < 0) {
            return;
        }
        // Only the number is shown in red. For example, days = 3 reads as the weekly total with
        // "3" coloured #FE4D46.
        String text = "本周累计签到 <font color =\"#FE4D46\">" + days + "</font> 天";
        // From API 24 on, the overload with flags is used; older releases only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSignSum.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            mSignSum.setText(Html.fromHtml(text));
        }
    }

    /**
     * Use this instead of a plain show() so the popup view is tracked and later clicks can be
     * tracked too. The class name serves as the fragment tag.
     */
    public void showSignGetGold(FragmentManager fm) {
        mSignEvent = new SignInStatistics();
        mSignEvent.trackPopupView();
        show(fm, SignInAndGetGoldDialog.class.getName());
    }

    @Override
    public void onClick(View v) {
        // Each enter is paired with an exit, so every early return calls onClickEventExit first.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.iv_sign_in_close) {
            if (mSignEvent != null) {
                mSignEvent.trackSignInButtonTwo();
            }
            dismiss();
        } else if (v.getId() == R.id.tv_click_sign_in) {
            if (mSignEvent != null) {
                mSignEvent.trackSignInButtonOne();
            }
            // When all seven days are already signed, the click does nothing beyond tracking.
            if (mHadSignedDays >= 7) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            // The request runs in the background and its result is not awaited, so the UI below
            // switches to the signed look whatever the server replies.
            addGold(mHadSignedDays + 1);
            // The zero-based index equals the signed count, which gives the next day: with 2
            // signed, index 2 is day 3.
            SignInItemView signInItemView = (SignInItemView) mFelxboxLayout.getChildAt
                    (mHadSignedDays);
            // Days 1 to 6 are resized and given the signed look; day 7 is handled by the next
            // check.
            if (mHadSignedDays < 6) {
                setParams(signInItemView);
                signInItemView.signInLayout.setBackgroundResource(R.drawable.signed_in_bg);
                signInItemView.goldNumText.setTextColor(ContextCompat.getColor(mContext, R.color
                        .gold));
            }
            if (mHadSignedDays == 6) {
                signInItemView.signInLayout.setBackgroundResource(R.drawable.signed_in_seven);
                signInItemView.goldNumText.setTextColor(ContextCompat.getColor(mContext, R.color
                        .gold));
            }
            if (mHadSignedDays == 7) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            // mHadSignedDays is not incremented, so disabling the button is what stops a second
            // request for the same day.
            mSign.setBackground(getResources().getDrawable(R.drawable.round_gray_shape));
            mSign.setEnabled(false);
            // The header shows one more than the stored count, for example 6 becomes 7.
            initSigninSumTopTips(mHadSignedDays + 1);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Resizes the item's inner layout to 58x54dp in place. In addSignInView this happens before
     * the item is attached, so the first layout already uses the new size.
     */
    private void setParams(SignInItemView signInItemView) {
        ViewGroup.LayoutParams params = signInItemView.signInLayout.getLayoutParams();
        params.width = ScreenUtils.dpToPxInt(mContext, 58);
        params.height = ScreenUtils.dpToPxInt(mContext, 54);
    }

    /**
     * Builds the sign-in reward request. The user's cid is set only when a user is logged in, and
     * each call gets a fresh transaction id. The network call runs on the io scheduler and
     * delivers on the main thread, where success and error only get the base observer's handling.
     */
    private void addGold(int day) {
        KankanGoldRequest body = new KankanGoldRequest();
        UserInfoV4_user v4_user = PandoraModule.getUserModule().getUser();
        if (v4_user != null) {
            body.cid = v4_user.cid;
        }

        body.txnId = UniqueIdUtils.generateUniqueId();
        body.type = "signin";
        KankanSigninDetail signinDetail = new KankanSigninDetail();
        signinDetail.day = day;
        body.signinDetail = signinDetail;
        KankanHttpService.getKankanAdApi()
                .addGold(body)
                .compose(new SingleRequestTransform<KankanGoldResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<KankanGoldResponse>() {
                    @Override
                    public void onSuccess(KankanGoldResponse kankanGoldResponse) {
                        super.onSuccess(kankanGoldResponse);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

}
