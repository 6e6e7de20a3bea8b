/*
 * Base for news feed row providers. The adapter calls convert and onLongClick with untyped items,
 * which are cast to KankanNewsItem and passed to convertNews and the typed onLongClick. The
 * default convertNews stamps the bind time, sets the side padding, binds the like and comment bar,
 * and then binds the source, the top mark and the first-tag follow controls. User actions go to
 * the public opsListener and to tracking events. fromTopic switches both the meta layout and the
 * long-press tracking, and both fields are read at bind time and again inside click handlers.
 */
package com.zenvevel.discovery.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.listener.NewsItemOpsListener;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.statistics.FeedListOpStatistics;
import com.zenvevel.discovery.statistics.TopicPageStatistics;
import com.zenvevel.discovery.widget.FeedOperationView;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseNewsItemProvider extends BaseItemProvider {

    /**
     * Receiver of row actions; the handlers read this field when they run rather than capturing it
     * at bind time.
     */
    public NewsItemOpsListener opsListener;

    /**
     * When true, rows show the publish time instead of the tag and follow controls, and long
     * presses are tracked as topic-page events.
     */
    public boolean fromTopic = false;//是否来自话题详情页

    /**
     * Zero placeholders, meant to be overridden by each row type's provider.
     */
    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return 0;
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, Object item, int position) {
        // Items given to this provider must be KankanNewsItem; any other type fails the cast with
        // ClassCastException.
        return onLongClick(helper, (KankanNewsItem) item, position);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item, int position) {
        convertNews(helper, (KankanNewsItem) item, position);
    }

    public void convertNews(BaseViewHolder helper, KankanNewsItem item, int position) {
        // The item's time is reset to the current epoch milliseconds each time the row is bound.
        item.time = System.currentTimeMillis();
        // 19dp of padding on the left and right, none on the top and bottom.
        helper.itemView.setPadding(ScreenUtils.dpToPxInt(mContext, 19), 0, ScreenUtils.dpToPxInt(mContext, 19), 0);
        //绑定点赞,评论布局
        bindOperationView(helper, item, position);
        // Meta binding uses the holder's current layout position rather than the position
        // argument, and that value is what the follow click reports.
        bindNewsMeta(helper, item, helper.getLayoutPosition());
    }

    public void prepareItem(BaseViewHolder helper, KankanNewsItem item, int position) {
        item.time = System.currentTimeMillis();
        helper.itemView.setPadding(ScreenUtils.dpToPxInt(mContext, 19), 0, ScreenUtils.dpToPxInt(mContext, 19), 0);
    }

    public void reportAdExposure(BaseViewHolder helper, final KankanNewsItem item, int position) {
        // Before reporting, the ad records its list position and the commercial module's current
        // slot id; items without an ad are ignored.
        if (item != null && item.ad != null) {
            item.ad.realPosition = position;
            item.ad.slotId = PandoraModule.getInstance().getCommercialModule().getSlotId();
            PandoraModule.getInstance().getCommercialModule().reportExposure(item.ad, false);
        }
    }

    public void bindOperationView(final BaseViewHolder helper, final KankanNewsItem item, final int position) {
        // Layouts without like_and_share_view leave opsView null and skip all of this binding.
        FeedOperationView opsView = helper.getView(R.id.like_and_share_view);
        if (opsView != null) {
            opsView.setShowMoreOptions(false);
            opsView.setIsFromTopic(fromTopic);
            opsView.bindNewsItem(item, new FeedListOpStatistics());
            //设置操作回调
            opsView.setDislikeSuccessCallback(new FeedOperationView.DislikeSuccessCallback() {
                @Override
                public void onDislikeSuccess(String newsId) {
                    opsListener.onItemActionAt(position, newsId);
                }
            });
            opsView.setReportSuccessCallback(new FeedOperationView.ReportSuccessCallback() {
                @Override
                public void onReportSuccess(String newsId) {
                    opsListener.onItemActionAt(position, newsId);
                }
            });
            // The operation view asks this handler for the item's list position and gets the
            // bind-time position.
            opsView.setViewPositionHandler(new FeedOperationView.ViewPositionHandler() {
                @Override
                public int getItemListPosition() {
                    return position;
                }
            });
        }
    }

    private void bindNewsMeta(final BaseViewHolder helper, final KankanNewsItem item, int position) {
        if (item != null) {
            TextView textViewOrigin = helper.getView(R.id.tv_source_name);
            // The source label shows a display name for known source keys and is hidden when the
            // source is empty.
            if (!TextUtils.isEmpty(item.source)) {
                textViewOrigin.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_source_name, translateSource(item.source));
            } else {
                textViewOrigin.setVisibility(View.GONE);
            }
            // A pinned item shows the top mark and moves the source label 10 pixels right of it.
            if (item.is_top) {
                helper.setVisible(R.id.tv_top_mark, true);
                textViewOrigin.setPadding(10, 0, 0, 0);
            } else {
                TextView textView = helper.getView(R.id.tv_top_mark);
                textView.setVisibility(View.GONE);
                textViewOrigin.setPadding(0, 0, 0, 0);
            }
            // With no tags, the tag and follow views are hidden and the time view is left as it was.
            if (ListUtils.isEmpty(item.tags)) {
                helper.getView(R.id.tv_attention).setVisibility(View.GONE);
                helper.getView(R.id.tv_news_type).setVisibility(View.GONE);
                return;
            }
            // Inside a topic page only the publish time is shown; the tag and follow views are
            // hidden.
            if (this.fromTopic) {
                helper.getView(R.id.tv_attention).setVisibility(View.GONE);
                helper.getView(R.id.tv_news_type).setVisibility(View.GONE);
                helper.getView(R.id.tv_news_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_news_time, item.publishTime);
            } else {
                helper.setVisible(R.id.tv_attention, true);
                // Blue is the not-yet-followed colour; the followed branch below switches the text
                // to gray.
                helper.setTextColor(R.id.tv_attention, Color.parseColor("#4A90E2"));

                // Only the first tag is used; tapping its name reports the tag name and the source
                // through onDataEvent.
                if (!TextUtils.isEmpty(item.tags.get(0).name)) {
                    helper.setVisible(R.id.tv_news_type, true);
                    helper.setText(R.id.tv_news_type, item.tags.get(0).name);
                    helper.getView(R.id.tv_news_type).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            if (opsListener != null) {
                                opsListener.onDataEvent(item.tags.get(0).name, item.source);
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                } else {
                    helper.getView(R.id.tv_news_type).setVisibility(View.GONE);
                }

                // The first tag's like flag decides between a follow button and an
                // already-followed label.
                if (!item.tags.get(0).like) {
                    helper.setText(R.id.tv_attention, R.string.item_attention);
                    helper.getView(R.id.tv_attention).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            if (opsListener != null) {
                                // A follow tap hands the position, tag name and item to the
                                // listener, then sends a Follow click event with the news id and
                                // position.
                                opsListener.onItemActionWithData(position, item.tags.get(0).name, item);
                            }

                            Map<String, Object> map = new HashMap<>();
                            map.put("news_id", item.id);
                            map.put("news_position", position);
                            EventTrackSend.send(new EventTrack.Builder()
                                    .setClassify("kankan_v2")
                                    .setPage("NewsList")
                                    .setName("Follow")
                                    .setInfo(map)
                                    .setType(EventTrack.EventType.CLICK).build());
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                } else {
                    helper.setTextColor(R.id.tv_attention, Color.parseColor("#888888"));
                    helper.setText(R.id.tv_attention, R.string.has_attention_topic);
                    // Clearing the listener stops a recycled view from keeping a follow click
                    // bound for another item.
                    helper.getView(R.id.tv_attention).setOnClickListener(null);
                }
            }
        }
    }

    public void setOpsListener(NewsItemOpsListener opsListener) {
        this.opsListener = opsListener;
    }

    /**
     * Maps known source keys to display names and returns any other value unchanged; a null source
     * would throw NullPointerException in the switch, and bindNewsMeta calls this only with a
     * non-empty source.
     */
    public String translateSource(String source) {
        switch (source) {
            case "jike":
                source = "即刻";
                break;
            case "yidian":
                source = "一点资讯";
                break;
            case "ads":
                source = "广告";
                break;
            default:
                break;
        }
        return source;
    }

    /**
     * Tracks the long press, then requires login: a logged-out user gets the login screen, and the
     * press is consumed without telling the listener.
     */
    public boolean onLongClick(final BaseViewHolder helper, final KankanNewsItem item, final int position) {
        // Topic pages record both a long-press and a dislike event; the feed sends a single
        // LongPress event with the news id and position.
        if (this.fromTopic) {
            TopicPageStatistics.trackLongPress(item.id);
            TopicPageStatistics.trackDislike(item.id);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("news_id", item.id);
            map.put("news_position", position);
            EventTrackSend.send(new EventTrack.Builder()
                    .setClassify("kankan_v2")
                    .setPage("NewsList")
                    .setName("LongPress")
                    .setInfo(map)
                    .setType(EventTrack.EventType.CLICK).build());
        }
        if (!PandoraModule.getLoginModule().isLogin()) {
            PandoraModule.getLoginModule().openLogin(false);
            return true;
        }
        if (opsListener != null) {
            opsListener.onNewsItemAction(item, position);
        }
        // For a logged-in user, the result comes from the library's default handling after the
        // listener has been told.
        return super.onLongClick(helper, item, position);
    }

    public void setFromTopic(boolean fromTopic) {
        this.fromTopic = fromTopic;
    }
}
