/*
 * Shows a promotional image pop-up built from the first entry of an ad list passed in the
 * arguments, and reports its show, close and click events. initViews reads the arguments,
 * dismisses at once when there is no usable entry or image URL, and otherwise reports the show,
 * builds the views and starts the image load. Both close paths measure elapsed time from
 * mStartShowTime. A failed image load dismisses the dialog. A successful load records a preference
 * flag keyed by the entry's uniqId.
 */
package so.ofo.labofo.utils.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.commercial.utils.BusinessTrack;
import com.zenvevel.commercial.utils.CommercialCommonUtils;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ICallback;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.widget.dialog.OfoBaseOnNextDialog;

import java.util.ArrayList;
import java.util.HashMap;

import so.ofo.labofo.R;

public class DynamicPopUpDialog extends OfoBaseOnNextDialog {
    private ImageView mImageView;
    private RelativeLayout mImageContainer;
    private TextView mDetailTv;
    private ArrayList<AdDetail> mPopupList;
    private boolean isFromCache;

    private AdDetail adDetail;

    /**
     * Set when the instance is constructed, not when it becomes visible, so the skip and touch
     * durations include any time before display.
     */
    private long mStartShowTime = System.currentTimeMillis();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ad_dynamic_alert;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Expects a serializable ArrayList under this key; only element 0 is used anywhere in the
        // class.
        mPopupList = (ArrayList<AdDetail>) getArguments().getSerializable("EXTRA_POPUP_DATA");
        isFromCache = getArguments().getBoolean("EXTRA_POPUP_IS_FROM_CACHE");
        if (ListUtils.isEmpty(mPopupList)) {
            this.dismiss();
            return;
        }

        adDetail = mPopupList.get(0);

        // Without an image URL there is nothing to show, so the dialog closes before any show
        // report or view setup.
        if (adDetail == null || adDetail.image == null || TextUtils.isEmpty(adDetail.image.url)) {
            this.dismiss();
            return;
        }

        // The third argument tells whether the list came from a cache ("cache") or not ("online").
        ReportUtils.reportCachedAdShow(adDetail.showUrl, isFromCache ? "cache" : "online", 0);

        // initView must run first, because it assigns mImageView, which loadImage hands to the
        // image loader.
        initView();
        loadImage(adDetail.image.url, adDetail.uniqId);
    }

    private void loadImage(String url, final String uniqId) {
        ImageLoaderHelper.getProxy().displayUrlWithCallback(url, mImageView, new ICallback() {
            @Override
            public void onSuccess(@Nullable Object drawable, boolean isUrl) {
                try {
                    // An animated GIF result is limited to a single loop instead of repeating.
                    if (drawable instanceof GifDrawable) {
                        ((GifDrawable) drawable).setLoopCount(1);
                    }

                    // Stores true under "dynamic_" plus the entry's uniqId once the image has
                    // loaded. Any exception from the GIF cast or the preference write is logged
                    // and swallowed.
                    PreferencesManager.getInstance().put("dynamic_" + uniqId, true);
                } catch (Throwable e) {
                    LogUtil.error("DynamicPopUpDialog loadImage%s", e);
                }

            }

            @Override
            public void onError(String errorMessage) {
                // A failed image leaves an empty pop-up, so the dialog closes itself.
                DynamicPopUpDialog.this.dismiss();
            }
        });
    }

    private void initView() {
        mImageView = (ImageView) mContentView.findViewById(R.id.image);
        mImageContainer = (RelativeLayout) mContentView.findViewById(R.id.image_container);
        mDetailTv = (TextView) mContentView.findViewById(R.id.detail_tv);

        // Sizing has to happen after mImageContainer is looked up, since it reads that view's
        // layout params.
        setLayoutParams();

        ImageButton iconCloseBtn = (ImageButton) mContentView.findViewById(R.id.close_btn);
        iconCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Reports a skip with the time since construction in milliseconds before closing.
                BusinessTrack.trackAdSkip(adDetail.adId, "popUp", System.currentTimeMillis() - mStartShowTime);
                DynamicPopUpDialog.this.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The cast fails unless the detail view's background is a GradientDrawable, and
        // Color.parseColor throws on a malformed string. The catch covers both cases, so the label
        // text below is still set.
        try {
            GradientDrawable background = (GradientDrawable) mDetailTv.getBackground();

            // An empty btnColor or textColor falls back to a fixed default colour.
            background.setColor(!TextUtils.isEmpty(adDetail.btnColor) ? Color.parseColor(adDetail.btnColor) : Color.parseColor("#FFD900"));
            mDetailTv.setTextColor(!TextUtils.isEmpty(adDetail.textColor) ? Color.parseColor(adDetail.textColor) : Color.parseColor("#000000"));
        } catch (Throwable e) {
            LogUtil.error("DynamicPopUpDialog btn%s", e);
        }

        mDetailTv.setText(TextUtils.isEmpty(adDetail.entryText) ? PandoraModule.getContext().getString(R.string.check_detail) : adDetail.entryText);

        // The host activity is captured once at setup and reused by the click handler.
        final Activity activity = DynamicPopUpDialog.this.getActivity();

        mDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Dismisses before any checks, so every tap closes the pop-up even when nothing
                // else happens.
                DynamicPopUpDialog.this.dismiss();
                if (adDetail == null) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                if (ListUtils.isEmpty(mPopupList)) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // Re-reads element 0 into a local that shadows the field, so the rest of the
                // handler uses the list's current first entry.
                AdDetail adDetail = mPopupList.get(0);

                if (adDetail == null) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                ReportUtils.reportAdTouch(adDetail.clickUrl, System.currentTimeMillis() - mStartShowTime, null, null, 0, 0, 0);

                // The touch is reported even when there is no activity; only the click handling
                // needs it.
                if (activity == null) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("adId", adDetail.adId);
                params.put("slotId", "popUp");
                // Each HashMap entry is joined by its toString, which gives "key=value". For
                // example {adId=42, slotId=popUp} becomes "adId=42&slotId=popUp". HashMap gives no
                // fixed order, so the two pairs may come out in either order.
                String paramString = TextUtils.join("&", params.entrySet());

                CommercialCommonUtils.handleAdClick(activity, adDetail.targetUrl, paramString, adDetail);
                CommercialCommonUtils.copyToClipboard(adDetail.isCopy2Cp, adDetail.zhiToken);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Makes the image container as wide as the dialog with a height/width ratio of 925/1088.
     * Multiplying first keeps precision under integer division. For example, a width of 864 gives
     * 864*925/1088 = 734 after truncation.
     */
    private void setLayoutParams() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageContainer.getLayoutParams();
        layoutParams.width = getWidth();
        layoutParams.height = getWidth() * 925 / 1088;

        mImageContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected int getMargins() {
        // A 36 dp margin on each side, in pixels; at a density of 3 this is 108.
        return ScreenUtils.dpToPxInt(getContext(), 36);
    }

    @Override
    protected int getWidth() {
        // For example, a 1080 px screen with 108 px margins gives 1080 - 216 = 864 px.
        return ScreenUtils.getScreenSize(getActivity()).x - getMargins() * 2;
    }
}
