/*
 * Binds news items into a paged RecyclerView list, choosing one of five row layouts from each
 * item's cellStyleType and filling in the title, pinned and tag markers, shortened source name,
 * time and thumbnail images. The constructor builds rounded-corner image options and registers a
 * style-to-layout map through a MultiTypeDelegate, and convert then branches on the same style
 * value to fill the matching views. formatMediaName and applyDividerHeight work through the fields
 * originMediaName and dividerView, which are overwritten on every bind, so formatMediaName must
 * run before its result is read. All images load through the shared ImageLoaderHelper proxy with
 * the options built here.
 */
package com.zenvevel.discovery.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.GlanceNewsItem;
import com.zenvevel.pandora.OfoBaseAdapter;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;

public class ChannelItemAdapter extends OfoBaseAdapter<GlanceNewsItem, BaseViewHolder> {

    /**
     * These are the cellStyleType values that convert branches on; STYLE_BIG_IMG is also the item
     * type that getItemType returns for values it does not list.
     */
    public static final int STYLE_PLAIN = 0;

    private static final int STYLE_THUMB = 1;
    public static final int STYLE_BIG_IMG = 2;
    private static final int STYLE_LARGE_IMG = 3;
    private static final int STYLE_GROUP_IMG = 4;

    /**
     * Item type keys for the layout map; each equals its matching cellStyleType value, so the
     * mapping in getItemType leaves the number unchanged, e.g. 3 stays 3.
     */
    private static final int STYLE_PLAIN_ALT = 0;
    private static final int STYLE_THUMB_ALT = 1;
    private static final int STYLE_LARGE_IMG_ALT = 3;
    private static final int STYLE_GROUP_IMG_ALT = 4;

    /**
     * formatMediaName keeps at most this many characters before it appends ELLIPSIS.
     */
    private static final int MAX_MEDIA_NAME_LENGTH = 7;
    private static final String ELLIPSIS = "...";

    private LoaderOptions imageOptions;

    /**
     * Computed once when the class loads, so PandoraModule must already hold a Context by then;
     * 6dp becomes 18px at density 3.
     */
    private static final int CORNER_RADIUS = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 6.0f);

    /**
     * Written by formatMediaName and read right after it in convert; it only ever holds the last
     * bound item's value.
     */
    private String originMediaName;

    /**
     * Minimum height given to each row's divider, e.g. 3px at density 3.
     */
    private static final int DIVIDER_HEIGHT = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 1.0f);

    /**
     * Holds the last divider looked up by applyDividerHeight and is replaced on every call.
     */
    private View dividerView;




    public ChannelItemAdapter(RecyclerView recyclerView, int pageSize) {
        super(recyclerView, pageSize);

        // RGB_565 stores no alpha and uses two bytes per pixel; the same placeholder drawable
        // covers both loading and error.
        imageOptions = new LoaderOptions.Builder()
                .cornerRadius(CORNER_RADIUS)
                .error(R.drawable.discovery_pic_placeholder)
                .cornerType(LoaderOptions.CornerType.ALL)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.discovery_pic_placeholder)
                .build();


        // The plain and thumb styles share one layout, and the thumb branch in convert shows the
        // image area itself.
        SparseIntArray layoutMap = new SparseIntArray();
        layoutMap.put(STYLE_PLAIN_ALT, R.layout.item_channel_list);
        layoutMap.put(STYLE_THUMB_ALT, R.layout.item_channel_list);
        layoutMap.put(STYLE_BIG_IMG, R.layout.item_channel_list_big_img);
        layoutMap.put(STYLE_LARGE_IMG_ALT, R.layout.item_channel_list_large_img);
        layoutMap.put(STYLE_GROUP_IMG_ALT, R.layout.item_channel_list_group_img);

        MultiTypeDelegate<GlanceNewsItem> multiTypeDelegate = new MultiTypeDelegate<GlanceNewsItem>(layoutMap) {
            @Override
            protected int getItemType(GlanceNewsItem model) {
                // Defaults to the big-image type, so cellStyleType 2 and any value outside 0 to 4
                // get the big-image layout.
                int itemType = STYLE_BIG_IMG;

                switch (model.cellStyleType) {
                    case STYLE_PLAIN:
                        itemType = STYLE_PLAIN_ALT;
                        break;
                    case STYLE_THUMB:
                        itemType = STYLE_THUMB_ALT;
                        break;
                    case STYLE_LARGE_IMG:
                        itemType = STYLE_LARGE_IMG_ALT;
                        break;
                    case STYLE_GROUP_IMG:
                        itemType = STYLE_GROUP_IMG_ALT;
                        break;
                    default:
                        break;
                }

                return itemType;
            }
        };
        setMultiTypeDelegate(multiTypeDelegate);



    }

    /**
     * Example: a 10-character name becomes its first 7 characters plus "...", 10 characters in
     * all; a name of 7 characters or fewer is kept as it is.
     */
    private  void formatMediaName(GlanceNewsItem model){

        if (model.origin_media_name.length() > MAX_MEDIA_NAME_LENGTH) {
            originMediaName = model.origin_media_name.substring(0, MAX_MEDIA_NAME_LENGTH) + ELLIPSIS;
        } else {
            originMediaName = model.origin_media_name;
        }

    }

    /**
     * Every layout bound through this method needs a view with the id item_divider.
     */
    private void applyDividerHeight(BaseViewHolder holder){
        dividerView = holder.getView(R.id.item_divider);
        dividerView.setMinimumHeight(DIVIDER_HEIGHT);
    }

    /**
     * A null item leaves the holder as it was. A cellStyleType outside 0 to 4 gets the big-image
     * layout from getItemType, but it falls to the default case and nothing is bound.
     */
    @Override
    protected void convert(BaseViewHolder helper, GlanceNewsItem model) {

        if (model != null){

            switch (model.cellStyleType) {
                case STYLE_PLAIN:
                    helper.setText(R.id.item_title, model.title);
                    // setVisible switches between visible and invisible, so the view keeps its
                    // space; the pinned marker shows only when isTop is 1.
                    helper.setVisible(R.id.item_is_top, model.isTop == 1);
                    helper.setVisible(R.id.item_special_column, !TextUtils.isEmpty(model.tag));
                    formatMediaName(model);
                    helper.setText(R.id.item_origin_media_name, originMediaName);
                    helper.setText(R.id.item_time_desc, model.timeDesc);
                    applyDividerHeight(helper);
                    break;

                case STYLE_THUMB:
                    // In BaseViewHolder, setGone with true makes the view visible and with false
                    // removes it from layout; thumb rows need the shared layout's image area
                    // shown.
                    helper.setGone(R.id.layout_thumb_img, true);
                    helper.setText(R.id.item_title, model.title);
                    helper.setVisible(R.id.item_is_top, model.isTop == 1);
                    helper.setVisible(R.id.item_special_column, !TextUtils.isEmpty(model.tag));
                    formatMediaName(model);
                    helper.setText(R.id.item_origin_media_name, originMediaName);
                    helper.setText(R.id.item_time_desc, model.timeDesc);

                    // The image, count label and play button are touched only when at least one
                    // thumbnail exists, and only the first thumbnail is used.
                    if (model.thumbImg.length > 0) {
                        helper.setVisible(R.id.item_thumb_img, true);
                        ImageView imageView = helper.getView(R.id.item_thumb_img);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoaderHelper.getProxy().display(imageView, model.thumbImg[0], imageOptions);
                        // The count label shows only for articleType 3, e.g. image_count 5 gives
                        // "5图"; the play button shows only for articleType 4; both are hidden
                        // otherwise.
                        helper.setGone(R.id.item_thumb_img_count, model.articleType == 3);
                        if (model.articleType == 3) {
                            helper.setText(R.id.item_thumb_img_count, model.image_count + "图");
                        }
                        helper.setGone(R.id.iv_open_video_btn, model.articleType == 4);
                    }
                    applyDividerHeight(helper);

                    break;

                case STYLE_BIG_IMG:
                    if (model.thumbImg.length > 0) {
                        ImageView imageView = helper.getView(R.id.item_thumb_img_big);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoaderHelper.getProxy().display(imageView, model.thumbImg[0], imageOptions);
                        // articleType 0 shows the divider and adds 13dp margins above and below
                        // the image; any other type gets a shadow background instead.
                        if (model.articleType == 0){

                            helper.setVisible(R.id.item_divider, true);
                            applyDividerHeight(helper);

                            int margin = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 13.0f);
                            // This cast holds only while the image's parent in
                            // item_channel_list_big_img is a LinearLayout.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                            layoutParams.setMargins(0,margin,0,margin);
                            imageView.setLayoutParams(layoutParams);


                        }else {
                            imageView.setBackgroundResource(R.drawable.bg_discovery_shadow);
                        }

                    }


                    break;

                case STYLE_LARGE_IMG:
                    helper.setText(R.id.item_title, model.title);
                    helper.setVisible(R.id.item_is_top, model.isTop == 1);
                    helper.setVisible(R.id.item_special_column, !TextUtils.isEmpty(model.tag));
                    formatMediaName(model);
                    helper.setText(R.id.item_origin_media_name, originMediaName);
                    helper.setText(R.id.item_time_desc, model.timeDesc);

                    if (model.thumbImg.length > 0) {
                        ImageView imageView = helper.getView(R.id.item_thumb_img_large);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        ImageLoaderHelper.getProxy().display(imageView, model.thumbImg[0], imageOptions);

                        // The count label and play button are only made visible here, for article
                        // types 3 and 4.
                        if (model.articleType == 3) {
                            helper.setGone(R.id.item_thumb_img_count, true);
                            helper.setText(R.id.item_thumb_img_count, model.image_count + "图");
                        }

                        if (model.articleType == 4) {
                            helper.setGone(R.id.iv_open_video_btn, true);
                        }
                    }

                    applyDividerHeight(helper);
                    break;

                case STYLE_GROUP_IMG:
                    helper.setText(R.id.item_title, model.title);
                    helper.setVisible(R.id.item_is_top, model.isTop == 1);
                    helper.setVisible(R.id.item_special_column, !TextUtils.isEmpty(model.tag));
                    formatMediaName(model);
                    helper.setText(R.id.item_origin_media_name, originMediaName);
                    helper.setText(R.id.item_time_desc, model.timeDesc);

                    // Rows with fewer than three thumbnails leave the three group image views
                    // unset.
                    if (model.thumbImg.length >= 3) { // 组图一般应该大于等于三个图；
                        ImageView imageView0 = helper.getView(R.id.item_thumb_img_group_0);
                        ImageView imageView1 = helper.getView(R.id.item_thumb_img_group_1);
                        ImageView imageView2 = helper.getView(R.id.item_thumb_img_group_2);

                        imageView0.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        ImageLoaderHelper.getProxy().display(imageView0, model.thumbImg[0], imageOptions);
                        ImageLoaderHelper.getProxy().display(imageView1, model.thumbImg[1], imageOptions);
                        ImageLoaderHelper.getProxy().display(imageView2, model.thumbImg[2], imageOptions);

                        if (model.articleType == 3) {
                            helper.setGone(R.id.item_thumb_img_count, true);
                            helper.setText(R.id.item_thumb_img_count, model.image_count + "图");
                        }
                    }

                    applyDividerHeight(helper);


                    break;


                default:
                    break;
            }
        }


    }



}
