/*
 * MapAdDialog shows a single map-marker ad passed in through its arguments. initViews wires the
 * views, sizes the card from the screen width and fills it from the AdDetail; with no arguments or
 * no detail, it dismisses itself. The close button and the action button both go through
 * dismissDialog, which plays an exit animation and dismisses when that ends. The action button
 * also reports the touch and opens the ad target.
 */
package com.zenvevel.commercial.map;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.commercial.R;
import com.zenvevel.commercial.utils.CommercialCommonUtils;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;
import com.zenvevel.pandora.widget.dialog.OfoBaseOnNextDialog;

import java.util.HashMap;
import java.util.Map;

public class MapAdDialog extends OfoBaseOnNextDialog {
    private RelativeLayout mMapAdLl;
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mButtonTv;
    private ImageView mbgIv;
    private ImageButton mCloseBtn;
    private LinearLayout mTextContainerLl;
    private AdDetail adDetail;

    @Override
    protected int getContentViewId() {
        return R.layout.layout_dialog_map_ad;
    }

    /**
     * Views are bound and sized before the arguments are checked, because setLayoutParams reads
     * mMapAdLl, which initView assigns.
     */
    @Override
    protected void initViews() {
        super.initViews();
        initView();
        setLayoutParams();
        if (getArguments() == null) {
            dismiss();
            return;
        }
        // The key must match the one MapCommercialManager.showMapAdDialog uses when it puts the
        // detail into the Bundle.
        adDetail = (AdDetail) getArguments().getSerializable("AD_DETAIL");
        if (adDetail == null) {
            dismiss();
        } else {
            initViews(adDetail);
        }

    }

    private void initView() {
        mMapAdLl = (RelativeLayout) mContentView.findViewById(R.id.map_ad_ll);
        mTitleTv = (TextView) mContentView.findViewById(R.id.title_tv);
        mContentTv = (TextView) mContentView.findViewById(R.id.content_tv);
        mButtonTv = (TextView) mContentView.findViewById(R.id.button_tv);
        mbgIv = (ImageView) mContentView.findViewById(R.id.bg_iv);
        mTextContainerLl = (LinearLayout) mContentView.findViewById(R.id.text_container_ll);
        mCloseBtn = (ImageButton) mContentView.findViewById(R.id.close_activity_window);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismissDialog();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void setLayoutParams() {
        // The cast requires the card's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mMapAdLl.getLayoutParams();
        layoutParams.width = getWidth();
        //宽高比为图片设置大小8：11
        layoutParams.height = getWidth() * 11 / 8;
        mMapAdLl.setLayoutParams(layoutParams);
    }

    /**
     * The image is always loaded, so detail.image must be non-null; the caller checks this before
     * showing the dialog. Each text view is set and made visible only when its text is non-empty.
     */
    public void initViews(final AdDetail detail) {
        mButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismissDialog();
                // The dialog's exit is started before the touch is reported and the target is
                // handled, so the animation runs while the click is processed.
                ReportUtils.reportAdTouch(detail.clickUrl, 0L, null, null, 0, 0, 0);
                Map<String, String> map = new HashMap<>();
                map.put("adId", detail.adId);
                map.put("slotId", "mapMarker");
                // Builds "key=value" pairs joined by "&", as in the discovery click, with
                // "mapMarker" as the slot.
                String args = TextUtils.join("&", map.entrySet());
                CommercialCommonUtils.handleAdClick(getActivity(), detail.targetUrl, args, detail);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        ImageLoaderHelper.getProxy().display(mbgIv, detail.image.url, new LoaderOptions.Builder()
                .cornerRadius((int) ScreenUtils.dpToPx(PandoraModule.getContext(), 5))
                .placeholder(R.drawable.blank_window)
                .build());

        if (!TextUtils.isEmpty(detail.title)) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(detail.title);
        }
        if (!TextUtils.isEmpty(detail.text)) {
            mContentTv.setVisibility(View.VISIBLE);
            mContentTv.setText(detail.text);
        }
        if (!TextUtils.isEmpty(detail.entryText)) {
            mButtonTv.setVisibility(View.VISIBLE);
            mButtonTv.setText(detail.entryText);
        }
        // When title, text and button text are all empty, the whole text area is removed from the
        // layout.
        if (TextUtils.isEmpty(detail.text) && TextUtils.isEmpty(detail.title) && TextUtils.isEmpty(detail.entryText)) {
            mTextContainerLl.setVisibility(View.GONE);
        }
        //当该广告没有标题和内容时，文字区域背景自透明
        if (TextUtils.isEmpty(detail.text) && TextUtils.isEmpty(detail.title) && !TextUtils.isEmpty(detail
                .entryText)) {
            mTextContainerLl.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        }

    }

    /**
     * The animation starts only when none is attached to the container, so a second tap during the
     * exit does not restart it; the actual dismiss comes in onAnimationEnd.
     */
    public void dismissDialog() {
        final View contentLayoutRl = mContentView.findViewById(R.id.enterprise_container_rl);
        if (contentLayoutRl.getAnimation() == null) {
            final Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.campaign_anim);
            contentLayoutRl.startAnimation(myAnim);
            myAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    MapAdDialog.this.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    protected int getMargins() {
        // A 36 dp margin on each side; getWidth subtracts it twice.
        return ScreenUtils.dpToPxInt(getContext(), 36);
    }

    @Override
    protected int getWidth() {
        return ScreenUtils.getScreenSize(getActivity()).x - 2 * getMargins();
    }

    @Override
    protected int getHeight() {
        return ScreenUtils.getScreenHeight(getActivity());
    }
}
