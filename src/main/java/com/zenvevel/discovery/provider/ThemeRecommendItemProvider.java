/*
 * Binds a feed card that offers topics to follow. The item's topic list is cut into pages of six,
 * and each page is a three-column grid of check boxes inside a ViewPager, with a row of dots
 * marking the current page. Each bind builds a fresh set of selected topics that every page
 * adapter of that card shares. Toggling a box adds or removes the topic in quoted, escaped form,
 * and the confirm button is enabled while the set is non-empty. Confirm reports the bound position
 * and hands the set to opsListener.onIdsSelected, while the no-tips link reports the position and
 * calls exitEditMode. The provider keeps one currentPage and the last-bound views in fields, so
 * these reflect the most recent bind of any card.
 */
package com.zenvevel.discovery.provider;

import android.graphics.Paint;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.model.KankanNewsItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ThemeRecommendItemProvider extends BaseNewsItemProvider {
    /**
     * Topics per pager page; with the three-column grid below this gives two rows of three per
     * page.
     */
    private final static int topicsPerPage = 6;
    /**
     * Taken from the first tag whenever the item has tags; otherwise it keeps the value from an
     * earlier bind.
     */
    private String newsTypeName;
    private String newsSource;
    private TextView noTipsView;
    /**
     * Replaced with a new set on every bind; listeners hold the per-bind reference cardTopics, not
     * this field.
     */
    private HashSet<String> selectedTopics;
    private TextView confirmView;
    /**
     * Index of the enabled dot, shared by every card this provider binds and reset to 0 on each
     * bind.
     */
    int currentPage = 0;
    /**
     * Holds the position stored by the most recent convertNews call; the click listeners report
     * the position of their own bind.
     */
    int position = 0;

    @Override
    public int viewType() {
        return 9;
    }

    @Override
    public int layout() {
        return R.layout.item_theme_recomend_news;
    }

    @Override
    public void convertNews(final BaseViewHolder helper, KankanNewsItem item, final int positionTemp) {
        super.prepareItem(helper, item, positionTemp);
        position = positionTemp;
        currentPage = 0;
        // item is read here before any null check, so callers must pass a non-null item.
        KankanNewsItem.TopicItem topic = item.topic_list;

        if (item != null && item.tags != null) {
            if (item.tags != null && item.tags.size() > 0) {
                newsTypeName = item.tags.get(0).name;
                newsSource = item.source;
            }
        }

        // cardTopics pins this bind's set, so this card's checkbox and confirm listeners keep
        // using it after a later bind replaces the field.
        selectedTopics = new HashSet<>();
        final HashSet<String> cardTopics = selectedTopics;
        // With no topic_list nothing below runs, and the card's views keep whatever state they
        // already had.
        if (topic != null) {
            noTipsView = helper.getView(R.id.tv_no_tips);
            // hidden_notice shows the no-tips link underlined; otherwise INVISIBLE hides it but
            // keeps its space in the layout.
            if (topic.hidden_notice == true) {
                noTipsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                noTipsView.getPaint().setAntiAlias(true);
                noTipsView.setVisibility(View.VISIBLE);
            } else {
                noTipsView.setVisibility(View.INVISIBLE);
            }
            noTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The no-tips action reports this position with an empty topic before calling
                    // exitEditMode.
                    if (opsListener != null) {
                        opsListener.onItemActionAt(positionTemp, "");
                        opsListener.exitEditMode();
                    }

                }
            });
            if (!TextUtils.isEmpty(topic.title)) {
                TextView itemTitle = helper.getView(R.id.tv_title);
                itemTitle.setVisibility(View.VISIBLE);
                itemTitle.setText(topic.title);
            } else {
                helper.getView(R.id.tv_title).setVisibility(View.GONE);
            }
            //Type
            if (!TextUtils.isEmpty(newsTypeName)) {
                // In this holder setGone(id, true) makes the view visible; the other branch hides
                // it with GONE directly.
                helper.setGone(R.id.tv_news_type, true);
                helper.setText(R.id.tv_news_type, newsTypeName);
            } else {
                helper.getView(R.id.tv_news_type).setVisibility(View.GONE);
            }

            //Dot
            final LinearLayout linear_dot = helper.getView(R.id.linear_dot);
            //ViewPager
            final ViewPager viewPager = helper.getView(R.id.viewpager);
            List<View> viewPagers = new ArrayList<>();
            // topics must be non-null whenever topic_list is present, since size() is called on it
            // directly.
            final List<KankanNewsItem.Topics> mList = topic.topics;
            int count = mList.size();
            // Clears dots left from an earlier bind of this view so they do not pile up.
            linear_dot.removeAllViews();
            for (int i = 0; i < count; i++) {
                // A page starts at every multiple of six. For 14 topics, i = 0, 6 and 12 give
                // pages of 6, 6 and 2 topics, each with one dot.
                if (i % topicsPerPage == 0) {
                    View dot = new View(mContext);
                    dot.setBackgroundResource(R.drawable.pager_dot_ffdc00_background);
                    dot.setEnabled(false);
                    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                            20, 20);
                    // The first dot starts enabled to mark page 0; later dots get a 20 px gap and
                    // start disabled.
                    if (i != 0) {
                        dotParams.leftMargin = 20;
                    } else {
                        dot.setEnabled(true);
                    }
                    // With three topics or fewer there is only one page, so no dot is added and
                    // the dot row is hidden.
                    if (count > 3) {
                        linear_dot.addView(dot, dotParams);
                        linear_dot.setVisibility(View.VISIBLE);
                    } else {
                        linear_dot.setVisibility(View.INVISIBLE);
                    }

                    List<KankanNewsItem.Topics> pageTopics;
                    // subList returns a view backed by mList, so each page adapter reads the
                    // item's own topic list.
                    if (i + topicsPerPage <= count) {
                        pageTopics = mList.subList(i, i + topicsPerPage);
                    } else {
                        pageTopics = mList.subList(i, count);
                    }
                    RecyclerView pageRecyclerView = (RecyclerView) LayoutInflater.from(mContext).inflate(R.layout.item_topics, null);

                    ItemTopicAdapter itemTopicAdapter = new ItemTopicAdapter(R.layout.sub_item_topic, pageTopics);

                    pageRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                    pageRecyclerView.setAdapter(itemTopicAdapter);
                    // All pages share cardTopics and the same no-tips and confirm views, so a
                    // selection on any page updates one set and one button state.
                    itemTopicAdapter.selectedTopics = cardTopics;
                    itemTopicAdapter.noTipsView = noTipsView;
                    itemTopicAdapter.confirmView = helper.getView(R.id.tv_sure);

                    itemTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Item clicks currently trigger no action
                            if (pageTopics.get(position) != null && opsListener == null) {
                            }
                        }
                    });
                    viewPagers.add(pageRecyclerView);
                }
            }
            TopicPagerAdapter topicPagerAdapter = new TopicPagerAdapter(viewPagers);
            viewPager.setAdapter(topicPagerAdapter);
            // Drops listeners added by earlier binds of this pager, so only this bind's listener
            // moves the dots.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Dot 0 starts enabled, so it is switched off for any non-first page; then the
                    // previous dot is turned off and the new one on. Example: moving from page 0
                    // to 1 disables dot 0, enables dot 1 and sets currentPage to 1.
                    if (position != 0) {
                        linear_dot.getChildAt(0).setEnabled(false);
                    }
                    linear_dot.getChildAt(currentPage).setEnabled(false);
                    linear_dot.getChildAt(position).setEnabled(true);
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Confirm starts disabled on every bind; the checkbox listener enables it while
            // cardTopics is non-empty.
            confirmView = helper.getView(R.id.tv_sure);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position with an empty topic, then passes the set of quoted
                    // topic strings.
                    if (opsListener != null) {
                        opsListener.onItemActionAt(positionTemp, "");
                        opsListener.onIdsSelected(cardTopics);
                    }
                }
            });
            confirmView.setBackgroundResource(R.drawable.round_corner_yellow_sel);
            confirmView.setEnabled(false);
        }
    }

    @Override
    public void bindOperationView(BaseViewHolder helper, KankanNewsItem item, int position) {
    }

    /**
     * Backslashes are escaped first, so those added for quotes and line breaks are not doubled
     * again, and the result is wrapped in double quotes. Example: say "hi" becomes "say \"hi\"".
     * Add and remove both use this form, so a removal matches the stored entry.
     */
    private static String quoteTopic(String topic) {
        String escaped = topic.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        return "\"" + escaped + "\"";
    }

    /**
     * Each page is a prebuilt view that also serves as its own key object, and isViewFromObject
     * checks that key by identity.
     */
    class TopicPagerAdapter extends PagerAdapter {
        private List<View> mTopicViews;

        public TopicPagerAdapter(List<View> list) {
            this.mTopicViews = list;
        }

        @Override
        public int getCount() {
            return mTopicViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // 把当前页面的视图添加到容器中
            container.addView(mTopicViews.get(position));
            // 生成一个和索引绑定的key值给PagerAdapter，方便用来判断滑动的时候是否需要生成或销毁当前的页面
            return mTopicViews.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView(mTopicViews.get(position));
        }
    }

    /**
     * One grid page of check boxes. convertNews sets selectedTopics, noTipsView and confirmView
     * after creating it, and the checkbox listener dereferences those views.
     */
    class ItemTopicAdapter extends BaseQuickAdapter<KankanNewsItem.Topics, BaseViewHolder> {
        /**
         * Holds only the most recently bound checkbox; each listener closes over its own topics
         * instead.
         */
        private CheckBox checkBox = null;
        private HashSet<String> selectedTopics;
        private TextView noTipsView;
        private TextView confirmView;

        public ItemTopicAdapter(int layoutResId, @Nullable List<KankanNewsItem.Topics> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final KankanNewsItem.Topics topics) {
            if (topics != null) {
                checkBox = helper.getView(R.id.tv_sub_topic);
                checkBox.setText(topics.admin_topic);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only topics with a non-empty admin_topic are tracked.
                        if (selectedTopics != null && topics != null && !TextUtils.isEmpty(topics.admin_topic)) {
                            if (isChecked) {
                                // Topics with equal admin_topic share one entry in the set, so
                                // unchecking either one removes it.
                                selectedTopics.add(quoteTopic(topics.admin_topic));
                            } else {
                                selectedTopics.remove(quoteTopic(topics.admin_topic));
                            }

                            // Any selection hides the no-tips link and enables confirm. Clearing
                            // the last selection shows the link and disables confirm, whatever
                            // hidden_notice was.
                            if (selectedTopics.size() != 0) {
                                noTipsView.setVisibility(View.INVISIBLE);
                                confirmView.setBackgroundResource(R.drawable.round_corner_yellow_sel);
                                confirmView.setEnabled(true);
                            } else {
                                confirmView.setBackgroundResource(R.drawable.round_corner_yellow_sel);
                                noTipsView.setVisibility(View.VISIBLE);
                                confirmView.setEnabled(false);
                            }
                        }
                    }
                });
            }
        }
    }
}
