/*
 * Binds a brand-ad feed row made of a main ad image, an entrance text and a swipeable pager of
 * sub-ads grouped three per page, with one indicator dot per page. convertNews stamps the item and
 * reports the exposure through the base provider. It then builds one RecyclerView page per group
 * of three ads, hands the pages to a PagerAdapter and adds a page listener that moves the enabled
 * dot. Clicks on the image, the entrance text and each sub-ad all end in opsListener.onAdAction
 * with the ad and a target and backup URL. The imageOptions field is filled in by viewType, so
 * viewType must run before any binding.
 */
package com.zenvevel.discovery.provider;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.model.commercial.KankanAdsDescription;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * View type 7 row for items that carry an AdDetail; the inner adapters and the click listener read
 * opsListener and imageOptions from this instance.
 */
public class AdWindowNewsItemProvider extends BaseNewsItemProvider {
    /**
     * A page holds up to this many sub-ads, and each page's grid also has three columns, so a page
     * is one row.
     */
    private static final int ITEMS_PER_PAGE = 3; //每页显示三条
    /**
     * A 5dp corner radius is converted to pixels once, when the class loads, using the module's
     * context.
     */
    private static final int AD_CORNER_RADIUS = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 5f);

    private LoaderOptions imageOptions;
    /**
     * Holds the last page chosen in any pager, written by the page listener; it is one field
     * shared by every ad row this provider binds.
     */
    int currentPage = 0;

    @Override
    public int viewType() {
        // The image options are built only as a side effect of viewType, so convertNews and
        // SubAdBrandAdapter see non-null options only after the adapter has asked for the view
        // type.
        imageOptions = new LoaderOptions.Builder()
                .cornerType(LoaderOptions.CornerType.ALL)
                .cornerRadius(AD_CORNER_RADIUS)
                .error(R.drawable.discovery_pic_placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.discovery_pic_placeholder)
                .build();
        return 7;
    }

    @Override
    public int layout() {
        return R.layout.item_ad_window_news;
    }

    public void bindOperationView(BaseViewHolder helper, KankanNewsItem item, int position) {
        //no need to bind a operation view for ads item
    }

    @Override
    public void convertNews(BaseViewHolder helper, KankanNewsItem item, int position) {
        // prepareItem stamps the item time and sets the 19dp side padding; the base convertNews is
        // not called, so no operation bar or news meta is bound for ads.
        super.prepareItem(helper, item, position);
        // Exposure is reported on every bind, after the adapter position and the current slot id
        // are written into the ad.
        super.reportAdExposure(helper, item, position);
        AdDetail ad = item.ad;
        // All three parts are required; if any is missing, nothing below runs and the row's views
        // keep what an earlier binding set.
        if (ad != null && ad.adImage != null && ad.brandAd != null) {
            ImageLoaderHelper.getProxy().display((ImageView) helper.getView(R.id.iv_ad), ad.adImage.imgUrl, imageOptions);
            // A click on the main image forwards the image description's target and backup URLs.
            helper.getView(R.id.iv_ad).setOnClickListener(new ChildClick(ad, ad.adImage));
            ((TextView) helper.getView(R.id.tv_name)).setText(R.string.brand_ad);
            // A missing entranceText leaves the text null, and its ChildClick then does nothing on
            // click because it checks the description for null.
            helper.setText(R.id.tv_entry_detail, ad.entranceText != null ? ad.entranceText.text : null).getView(R.id.tv_entry_detail).
                    setOnClickListener(new ChildClick(ad, ad.entranceText));
            final LinearLayout linearDot = (LinearLayout) helper.getView(R.id.linear_dot);
            ViewPager pager = (ViewPager) helper.getView(R.id.ad_viewpager);
            List<View> sub_kankan_ad_item_views = new ArrayList<>();
            List<KankanAdsDescription> items = ad.brandAd;
            final int size = items.size();
            // Dots from an earlier binding of this recycled row are removed before new ones are
            // added.
            linearDot.removeAllViews();
            for (int i = 0; i < size; i++) {
                // Each index that starts a page adds one dot and one page; with 7 ads this happens
                // at 0, 3 and 6, giving pages [0,3), [3,6) and [6,7) and three dots.
                if (i % ITEMS_PER_PAGE == 0) {
                    View dotView = new View(mContext);
                    dotView.setBackgroundResource(R.drawable.pager_dot_background);
                    // Only the first dot starts enabled, which matches page 0 and the listener's
                    // initial selectedPage.
                    dotView.setEnabled(i == 0);
                    // Dots are 10 by 10 and spaced 10 apart, in raw pixels rather than dp.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                    if (i != 0) {
                        params.leftMargin = 10;
                    }
                    // Dots are shown only when there is more than one page; with 3 or fewer ads a
                    // single page is built and the dot row turns invisible but still takes space.
                    if (size > ITEMS_PER_PAGE) {
                        linearDot.addView(dotView, params);
                        linearDot.setVisibility(View.VISIBLE);
                    } else {
                        linearDot.setVisibility(View.INVISIBLE);
                    }
                    List<KankanAdsDescription> pageItems;
                    // The last page is clipped to the end of the list; subList gives a view backed
                    // by ad.brandAd, not a copy.
                    if (i + ITEMS_PER_PAGE <= size) {
                        pageItems = items.subList(i, i + ITEMS_PER_PAGE);
                    } else {
                        pageItems = items.subList(i, size);
                    }
                    // Each page is inflated with no parent because AdWindowPagerAdapter attaches
                    // it to the pager itself.
                    RecyclerView adApplist = (RecyclerView) LayoutInflater.from(mContext).inflate(R.layout.sub_item_ad_window_news, null);
                    SubAdBrandAdapter adAdapter = new SubAdBrandAdapter(R.layout.sub_item_ad_brand, pageItems);
                    adApplist.setLayoutManager(new GridLayoutManager(mContext, 3));
                    adApplist.setAdapter(adAdapter);
                    // The click position counts within this page's sublist, so pageItems rather
                    // than the full list is indexed.
                    adAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            if (pageItems.get(position) != null && opsListener != null) {
                                opsListener.onAdAction(ad, pageItems.get(position).targetUrl, pageItems.get(position).backupTargetUrl);
                            }
                        }
                    });
                    sub_kankan_ad_item_views.add(adApplist);
                }
            }
            // A new pager adapter is set on every bind, replacing the pages from the earlier
            // binding.
            pager.setAdapter(new AdWindowPagerAdapter(sub_kankan_ad_item_views));
            // The pager is recycled with the row, so old listeners are cleared first; otherwise
            // each earlier binding's listener would also fire and toggle dots.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Remembers which dot is enabled so it can be switched off on the next selection.
                private int selectedPage = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The trace enter and exit calls bracket the handler for the monitoring agent.
                    NBSEventTraceEngine.onPageSelectedEnter(position, this);
                    // The old dot is disabled before the new one is enabled. If position equals
                    // selectedPage, the dot still ends up enabled.
                    linearDot.getChildAt(selectedPage).setEnabled(false);
                    linearDot.getChildAt(position).setEnabled(true);
                    selectedPage = position;
                    currentPage = position;
                    NBSEventTraceEngine.onPageSelectedExit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Serves a fixed list of prebuilt page views; the views themselves are the page keys, so
     * instantiateItem and destroyItem only attach and detach them.
     */
    class AdWindowPagerAdapter extends PagerAdapter {
        private List<View> mKankanAdViews;

        public AdWindowPagerAdapter(List<View> mKankanAdViews) {
            this.mKankanAdViews = mKankanAdViews;
        }

        @Override
        public int getCount() {
            return mKankanAdViews.size();
        }


        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key object.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(mKankanAdViews.get(position));
            return mKankanAdViews.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // A detached page stays in the list and is attached again when the pager returns to
            // it.
            container.removeView(mKankanAdViews.get(position));
        }
    }

    /**
     * Binds one sub-ad cell: its image, loaded off the main thread, and its caption.
     */
    class SubAdBrandAdapter extends BaseQuickAdapter<KankanAdsDescription, BaseViewHolder> {

        public SubAdBrandAdapter(int layoutResId, @Nullable List<KankanAdsDescription> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final KankanAdsDescription item) {
            // An item with a null or empty image URL gets neither its image nor its caption set.
            if (item != null && !TextUtils.isEmpty(item.imgUrl)) {
                // The drawable is loaded on an IO thread with the shared rounded-corner options
                // and applied on the main thread.
                Flowable
                        .just(item.imgUrl)
                        .map(new Function<String, Drawable>() {
                            @Override
                            public Drawable apply(String s) throws Exception {
                                return ImageLoaderHelper.getProxy().loadDrawableWithOptions(s, imageOptions);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonFlowableObserver<Drawable>() {
                            @Override
                            public void onNext(Drawable drawable) {
                                super.onNext(drawable);
                                ((ImageView) helper.getView(R.id.iv_sub_ad)).setImageDrawable(drawable);
                            }
                        });
                ((TextView) helper.getView(R.id.tv_sub_ad)).setText(item.text);
            }
        }
    }

    /**
     * Forwards a click on the main image or the entrance text to opsListener, passing the ad and
     * the description's target and backup URLs.
     */
    @NBSInstrumented
    class ChildClick implements View.OnClickListener {
        private AdDetail adDetail;
        private KankanAdsDescription adDescription;

        public ChildClick(AdDetail adDetail, KankanAdsDescription adDescription) {
            this.adDetail = adDetail;
            this.adDescription = adDescription;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Nothing happens when the description is null or no listener is set.
            if (adDescription != null && opsListener != null) {
                opsListener.onAdAction(adDetail, adDescription.targetUrl, adDescription.backupTargetUrl);
            }

            NBSEventTraceEngine.onClickEventExit();
        }
    }

}
