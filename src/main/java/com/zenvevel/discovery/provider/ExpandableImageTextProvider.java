/*
 * Binds a feed row with a title, collapsible text and the item's first picture. It builds on the
 * text provider's binding and reapplies the title and text. It then labels the picture as GIF or
 * long image, loads it with rounded corners and opens a full-screen preview of all pictures on
 * tap. The imageOptions field is created in viewType, so that call must happen before binding.
 */
package com.zenvevel.discovery.provider;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.widget.ExpandableTextView;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.PicsBean;
import com.zenvevel.pandora.preview.GPreviewBuilder;
import com.zenvevel.pandora.preview.ImageUtils;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;

import java.util.List;

/**
 * 图文混合ViewHolder
 */

public class ExpandableImageTextProvider extends ExpandableTextItemProvider {
    private static final int IMAGE_CORNER_RADIUS = ScreenUtils.dpToPxInt(PandoraModule.getContext(), 5f);
    private LoaderOptions imageOptions;

    @Override
    public void convertNews(BaseViewHolder helper, KankanNewsItem item, int position) {
        // The parent binds the base row, title and text; the steps below repeat the title and text
        // setup.
        super.convertNews(helper, item, position);
        if (item == null) {
            return;
        }
        TextView tvTitle = helper.getView(R.id.tv_title);
        ExpandableTextView tvContent = helper.getView(R.id.expandable_text);
        tvContent.newsId = item.id;
        tvContent.position = position;
        if (!TextUtils.isEmpty(item.title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(item.title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.text)) {
            tvContent.setText(item.text);
            // Text starts collapsed at four lines.
            tvContent.setMaxLines(4);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        // When the view already reports more than 10 lines, the expand toggle is hidden and the
        // text is ellipsized at the end instead.
        if (tvContent.getLineCount() > 10) {
            tvContent.hideToggle();
            tvContent.ellipsizeEnd();
        }

        List<PicsBean> pics = item.pics;
        // With no pictures, the type label and image view keep whatever state they had before.
        if (ListUtils.isEmpty(pics)) {
            return;
        }
        // GIF takes priority over the long-image label; an ordinary picture hides the label.
        if (pics.get(0).ptype.equals("gif")) {
            helper.getView(R.id.tv_ptype).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_ptype, "GIF");
        } else if (ImageUtils.isLongImage(pics.get(0).height, pics.get(0).width, mContext)) {
            helper.getView(R.id.tv_ptype).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_ptype, "长图");
        } else {
            helper.getView(R.id.tv_ptype).setVisibility(View.GONE);
        }
        final ImageView imageView = helper.getView(R.id.iv_image);
        ImageLoaderHelper.getProxy().display(imageView, pics.get(0).getUrl(), imageOptions);
        // 点击图片放大
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The image's on-screen bounds are stored on the first picture so the preview can
                // open from that rectangle, starting at index 0.
                Rect rect = new Rect();
                if (imageView != null) {
                    imageView.getGlobalVisibleRect(rect);
                }
                pics.get(0).setBounds(rect);
                GPreviewBuilder.show(pics, 0);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public int viewType() {
        // Image options are built here as a side effect, so they stay null until the adapter asks
        // for view type 3.
        imageOptions = new LoaderOptions.Builder()
                .cornerRadius(IMAGE_CORNER_RADIUS)
                .cornerType(LoaderOptions.CornerType.ALL)
                .error(R.drawable.discovery_pic_placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.discovery_pic_placeholder)
                .build();
        return 3;
    }

    @Override
    public int layout() {
        return R.layout.item_expandable_image_text;
    }
}
