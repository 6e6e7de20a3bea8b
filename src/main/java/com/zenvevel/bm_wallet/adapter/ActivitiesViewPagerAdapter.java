/*
 * Pager adapter for wallet activity banners. Each page inflates a layout, fills its titles from
 * the item at position modulo the list size, and loads the item's image with rounded-corner
 * options. A tap on the image sends two tracking events and routes to the item's jump URL.
 * instantiateItem builds the page, detaches it from any parent and adds it to the container;
 * destroyItem removes it. isViewFromObject relies on the page view itself being the key object.
 */
package com.zenvevel.bm_wallet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bm_wallet.R;
import com.zenvevel.bm_wallet.module.HotMenuItem;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;
import com.zenvevel.route.OfoRouter;

import java.util.List;

public class ActivitiesViewPagerAdapter extends PagerAdapter {
    /**
     * 10dp converted to pixels once, at class load, using the application context.
     */
    public static final int ROUND_CORNER_RADIUS = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 10);
    private LoaderOptions mImageOptions;
    private List<HotMenuItem> activities;

    public ActivitiesViewPagerAdapter(List<HotMenuItem> lists) {
        activities = lists;
    }

    public RelativeLayout getViewForPosition(Context context, final ViewGroup container, int position) {
        // The options are rebuilt for every page. RGB_565 drops alpha and uses half the memory of
        // ARGB_8888, and the same shape serves as placeholder and error image.
        mImageOptions = new LoaderOptions.Builder()
                .error(R.drawable.shape_activity_placeholder)
                .cornerRadius(ROUND_CORNER_RADIUS)
                .cornerType(LoaderOptions.CornerType.ALL)
                .centerCrop()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.shape_activity_placeholder)
                .build();
        RelativeLayout item;
        View view = LayoutInflater.from(context).inflate(R.layout.view_pager_item, container, false);
        item = (RelativeLayout) view.findViewById(R.id.layout_pager_area);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_pager_img);
        TextView tvMain = (TextView) view.findViewById(R.id.tv_pager_activies_main_title);
        TextView tvSub = (TextView) view.findViewById(R.id.tv_pager_activies_subtitle);
        // With no activities the method returns null instead of a page.
        if (ListUtils.isEmpty(activities)) {
            item = null;
        } else {
            // Wraps the position into the list; for example, with 3 items, position 4 maps to
            // index 1.
            final int index = position % activities.size();
            if (index <= activities.size()) {
                // Captured as finals because the click listener below reads them later.
                final String url = activities.get(index).jumpUrl;
                final String eventId = activities.get(index).id;
                // A null or empty name or subtitle is shown as blank text.
                if (!TextUtils.isEmpty(activities.get(index).name)) {
                    tvMain.setText(activities.get(index).name);
                } else {
                    tvMain.setText("");
                }
                if (!TextUtils.isEmpty(activities.get(index).subName)) {
                    tvSub.setText(activities.get(index).subName);
                } else {
                    tvSub.setText("");
                }

                ImageLoaderHelper.getProxy()
                        .display(imageView,
                                activities.get(index).imgUrl, mImageOptions);
                // The view's scale type is set to FIT_XY, which stretches the drawable to the
                // view's bounds.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on an item with no jump URL do nothing: no tracking and no
                        // navigation.
                        if (!TextUtils.isEmpty(url)) {
                            EventTrackSend.send(new EventTrack.Builder().setClassify("usercontact")
                                            .setPage("walletpg").
                                                    setName("banner_enter")
                                            .setType(EventTrack.EventType.CLICK)
                                            .setId(eventId).
                                                    setB2bInfo(activities.get(index).event_info)
                                            .build());

                            // The slot number is 1-based; for example, index 0 with id "42" gives
                            // "financial_advertisementtab1__42".
                            String code = "financial_advertisementtab" + (index + 1) + "__" + eventId;

                            StatisticEvent.trackClick(R.string.financial_click_180613, code);

                            // Navigation happens only after both tracking calls have been made.
                            OfoRouter.getInstance().route(url).navigate();
                        }
                    }
                });
            }
        }
        return item;
    }

    @Override
    public int getCount() {
        if (ListUtils.isEmpty(activities)) {
            return 0;
        }
        return activities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page views are returned directly as key objects, so identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout view = getViewForPosition(container.getContext(), container, position);
        // The returned layout is looked up inside the inflated view and may still have a parent
        // there; addView throws if a child already has a parent, so it is detached first.
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }
}
