/*
 * Renders a news row with a title, expandable text and a grid of up to nine pictures in a
 * FlexboxLayout. On each bind, picture sizes are derived from the screen width. The picture count
 * picks how many leading pictures are drawn large (two per row) and how many small (three per
 * row). Each picture gets a GIF or long-image label and a click that records every thumbnail's
 * on-screen bounds, opens the preview at that index and sends a PicClick event. The provider
 * instance is reused for every row of its type, so per-bind state lives in fields that each
 * convertNews call overwrites.
 */
package com.zenvevel.discovery.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.widget.ExpandableTextView;
import com.zenvevel.discovery.widget.KankanPictureView;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.PicsBean;
import com.zenvevel.pandora.preview.GPreviewBuilder;
import com.zenvevel.pandora.preview.ImageUtils;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiplePictureArrayProvider extends BaseNewsItemProvider {

    /**
     * Upper limit for a lone picture's flex item width. With flexGrow 1 it can grow, but never
     * past 168 dp.
     */
    private static final int singlePicMaxSize = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 168f);
    private static final int pictureGap = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 5);
    private static final int containerPadding = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 6);
    private static final int cornerRadius = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 5);
    private static final int sideMargin = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 19);

    /**
     * The three size fields are recomputed on every bind from the current screen width.
     */
    private int singlePicSize; // 单图的尺寸
    private int bigPicSize; // 大图的尺寸
    private int smallPicSize; // 小图的尺寸
    private int containerWidth; // 容器尺寸
    private Context context;
    private LoaderOptions loaderOptions;
    private int position;
    private KankanNewsItem newsItem;

    @Override
    public int viewType() {
        // loaderOptions is created only here, so viewType must be called before any bind that
        // displays pictures.
        loaderOptions = new LoaderOptions.Builder()
                .cornerRadius(cornerRadius)
                .cornerType(LoaderOptions.CornerType.ALL)
                .error(R.drawable.discovery_pic_placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.discovery_pic_placeholder)
                .build();
        return 4;
    }

    @Override
    public int layout() {
        return R.layout.item_multiple_picture_layout;
    }

    @Override
    public void convertNews(BaseViewHolder helper, KankanNewsItem item, int position) {
        super.convertNews(helper, item, position);

        context = PandoraModule.getContext();
        containerWidth = ScreenUtils.getScreenWidth(context);
        // Worked example at 1080 px wide and 3 px per dp: sideMargin is 57, so singlePicSize =
        // 1080 - 114 = 966.
        singlePicSize = containerWidth - sideMargin * 2;
        // Two large pictures plus one gap fit inside the side margins: (1080 - 15 - 114) / 2 - 1 =
        // 474 in the 1080 px example. The extra -1 keeps two per row despite integer rounding.
        bigPicSize = (containerWidth - pictureGap - sideMargin * 2) / 2 - 1;
        // Three per row after padding on both sides: (1080 - 36 - 114) / 3 = 310 in the same
        // example.
        smallPicSize = (containerWidth - containerPadding * 2 - sideMargin * 2) / 3;
        this.newsItem = item;
        // Stored for bindTextContent and setPreviewClick, which read these fields rather than
        // parameters.
        this.position = position;

        bindPictures(helper, item);
    }

    @Override
    public void bindOperationView(BaseViewHolder helper, KankanNewsItem item, int position) {

    }

    private void bindPictures(BaseViewHolder helper, KankanNewsItem item) {
        bindTextContent(helper, item);
        FlexboxLayout container = helper.getView(R.id.flex_layout);
        // A recycled holder still has the previous row's pictures, so the container is emptied
        // before new views are added.
        container.removeAllViews(); // RecyclerView 复用问题

        List<PicsBean> pics = item.pics;

        // Zero or more than nine pictures leaves the container empty while the text is still
        // shown.
        if (pics.size() == 0 || pics.size() > 9) {
            return;
        }
        // The third argument is the last index drawn large. -1 is unused on the single-picture
        // path. MIN_VALUE makes every picture small (3, 6, 9 as rows of three) and MAX_VALUE makes
        // every picture large (2, 4 as rows of two). For 5 and 8, value 1 makes indices 0 and 1
        // large and the rest small. For 7, value 3 makes indices 0 to 3 large, giving two rows of
        // two and then three small.
        if (pics.size() == 1) {
            // 单图占满
            addPictures(container, item.pics, -1);
        } else if (pics.size() % 3 == 0) {
            // 3-6-9排列
            addPictures(container, pics, Integer.MIN_VALUE);
        } else if (pics.size() == 2 || pics.size() == 4) {
            // 每排两张
            addPictures(container, pics, Integer.MAX_VALUE);
        } else if (pics.size() == 5) {
            // 第一排两张，第二排三张
            addPictures(container, pics, 1);
        } else if (pics.size() == 7) {
            // 前两排各两张，第三排三张
            addPictures(container, pics, 3);
        } else if (pics.size() == 8) {
            // 第一排两张，第二排三张，第三排三张
            addPictures(container, pics, 1);
        }
    }

    private void addPictures(FlexboxLayout container, List<PicsBean> pics, int bigPicLastIndex) {
        if (pics.size() == 1) {
            KankanPictureView view = new KankanPictureView(context);
            // The image is sized square to the full inner width, while the flex item's max width
            // limits how wide the cell is laid out.
            view.picImage.getLayoutParams().width = singlePicSize;
            view.picImage.getLayoutParams().height = singlePicSize;
            ImageLoaderHelper.getProxy().display(view.picImage, pics.get(0).getUrl(), loaderOptions);
            view.picImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(view);
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) view.getLayoutParams();
            params.setMaxWidth(singlePicMaxSize);
            params.setFlexGrow(1f);
            view.setLayoutParams(params);
            setPictureLabel(pics, 0, view);
            setPreviewClick(container, pics, view.picImage, 0);

        } else {
            for (int i = 0; i < pics.size(); i++) {
                KankanPictureView view = new KankanPictureView(context);
                // Pictures up to and including bigPicLastIndex get bigPicSize. For example, with
                // seven pictures and index 3, pictures 0 to 3 are large and 4 to 6 are small.
                if (i <= bigPicLastIndex) {
                    // 大图
                    view.picImage.getLayoutParams().width = bigPicSize;
                    view.picImage.getLayoutParams().height = bigPicSize;
                } else {
                    view.picImage.getLayoutParams().width = smallPicSize;
                    view.picImage.getLayoutParams().height = smallPicSize;
                }
                ImageLoaderHelper.getProxy().display(view.picImage, pics.get(i).getUrl(), loaderOptions);
                view.picImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(view);
                FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) view.getLayoutParams();
                // The 5 dp right and bottom margins space the cells. Equal min and max widths pin
                // each cell to its computed size, so Flexbox wraps rows at the intended counts.
                params.bottomMargin = ScreenUtils.dpToPxInt(context, 5);
                params.rightMargin = ScreenUtils.dpToPxInt(context, 5);
                if (i <= bigPicLastIndex) {
                    // 大图
                    params.setMinWidth(bigPicSize);
                    params.setMaxWidth(bigPicSize);
                } else {
                    params.setMinWidth(smallPicSize);
                    params.setMaxWidth(smallPicSize);
                }
                setPictureLabel(pics, i, view);
                params.setFlexShrink(1f);
                view.setLayoutParams(params);
                setPreviewClick(container, pics, view.picImage, i);
            }
        }
    }

    private void setPictureLabel(List<PicsBean> pics, int i, KankanPictureView view) {
        String pType = pics.get(i).getPtype();
        // GIF is checked first, so an animated long picture shows GIF rather than the long-image
        // label.
        if ("gif".equals(pType)) {
            view.picText.setVisibility(View.VISIBLE);
            view.picText.setText("GIF");
        } else if (ImageUtils.isLongImage(pics.get(i).height, pics.get(i).width, context)) {
            view.picText.setVisibility(View.VISIBLE);
            view.picText.setText("长图");
        } else {
            view.picText.setVisibility(View.GONE);
        }
    }

    private void setPreviewClick(final FlexboxLayout container, final List<PicsBean> pics, ImageView view, final int position) {
        // Item and row position are copied into finals now, because the shared fields will hold
        // another row's values by the time this view is clicked.
        final KankanNewsItem boundItem = newsItem;
        final int newsPosition = this.position;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Each child's visible screen rectangle is stored on the matching PicsBean by
                // index. Children and pics are added in the same order, so index i refers to the
                // same picture in both.
                for (int i = 0; i < container.getChildCount(); i++) {
                    PicsBean bean = pics.get(i);
                    View itemView = container.getChildAt(i);
                    Rect rect = new Rect();
                    if (itemView != null) {
                        ((KankanPictureView) itemView).getGlobalVisibleRect(rect);
                    }
                    bean.setBounds(rect);
                }
                // Opens the preview at the clicked index after the bounds are set, so the preview
                // can read each picture's starting rectangle.
                GPreviewBuilder.show(pics, position);

                // The event carries the news id, the row position and the clicked picture's index
                // within the row.
                Map<String, Object> parms = new HashMap<>();
                parms.put("news_id", boundItem.id);
                parms.put("news_position", newsPosition);
                parms.put("pic_position", position);
                EventTrackSend.send(new EventTrack.Builder()
                        .setClassify("kankan_v2")
                        .setPage("NewsList")
                        .setName("PicClick")
                        .setType(EventTrack.EventType.CLICK)
                        .setInfo(parms)
                        .build());
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void bindTextContent(BaseViewHolder helper, KankanNewsItem item) {
        if (item == null) {
            return;
        }
        TextView title = helper.getView(R.id.tv_title);
        TextView content = helper.getView(R.id.tv_content);
        ExpandableTextView expandableTextView = helper.getView(R.id.expandable_text);
        // Id and position come from this bind; position is the field set in convertNews just
        // before bindPictures ran.
        expandableTextView.newsId = item.id;
        expandableTextView.position = position;


        if (!TextUtils.isEmpty(item.title)) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.title);
        } else {
            title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.text)) {
            content.setVisibility(View.VISIBLE);
            // The text goes into the expandable view, capped at four lines; the tv_content view
            // only has its visibility toggled.
            expandableTextView.setText(item.text);
            expandableTextView.setMaxLines(4);
        } else {
            content.setVisibility(View.GONE);
        }
        // When the reported line count exceeds ten, the toggle is hidden and the text is
        // ellipsized at the end instead.
        if (expandableTextView.getLineCount() > 10) {
            expandableTextView.hideToggle();
            expandableTextView.ellipsizeEnd();
        }
    }
}
