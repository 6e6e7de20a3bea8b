/*
 * Builds the detail screen: title and source from the passed item, the item's detail_url in a
 * WebViewContainer, and a recommendation list below. KankanRecommendPresenter is queried with the
 * detail id and calls back refresh, showWebView or canShare. The item, kept as mItem and updated
 * by canShare, is handed back in finish. The web container is created here and destroyed in
 * onDestroy.
 */
package com.zenvevel.discovery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.discovery.R;
import com.zenvevel.discovery.adapter.KankanRecommendAdapter;
import com.zenvevel.discovery.contract.KankanRecommendContract;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.presenter.KankanRecommendPresenter;
import com.zenvevel.pandora.activities.base.SubBaseActivity;
import com.zenvevel.pandora.widget.webview.WebViewContainer;
import com.zenvevel.route.OfoRouter;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * The Kankan feed detail page ("feeds" route). The list sends the item as "object" (a Parceler
 * wrapped KankanNewsItem) and its list position as "index"; "id" alone (a deep link) is also
 * enough. The page shows the news page and, under it, the recommendations of the news detail
 * query. On close it hands the (possibly updated) item back as KANKAN_NEWS_ITEM with
 * IS_DEL_ITEM_FROM_LIST / IS_DEL_ITEM_POS for KankanFragment.onActivityResult.
 */
@Route(path = "/discover/feeds")
public class KanKanDetailActivity extends SubBaseActivity implements KankanRecommendContract.View {
    public static final String EXTRA_OBJECT = "object";
    public static final String KANKAN_NEWS_ITEM = "KANKAN_NEWS_ITEM";
    public static final String IS_DEL_ITEM_FROM_LIST = "IS_DEL_ITEM_FROM_LIST";
    public static final String IS_DEL_ITEM_POS = "IS_DEL_ITEM_POS";

    /**
     * May already be set by inject; only when still empty is it taken from the item's id.
     */
    String detailId;
    /**
     * Stays -1 unless set before finish, and is sent back as IS_DEL_ITEM_POS.
     */
    int pos = -1;
    boolean isTop;

    private KankanNewsItem mItem;
    private KankanRecommendContract.Presenter mPresenter;
    private KankanRecommendAdapter mRecommendAdapter;
    private WebViewContainer mWebViewContainer;
    private View mRecommendArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, so injected values are in place before the rest of onCreate reads detailId.
        OfoRouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_OBJECT)) {
            mItem = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_OBJECT));
        }
        if (mItem != null && TextUtils.isEmpty(detailId)) {
            detailId = mItem.id;
        }
        addAppbar();
        setContentView(R.layout.activity_kankan_detail);

        TextView title = (TextView) findViewById(R.id.tv_detail_title);
        TextView source = (TextView) findViewById(R.id.tv_detail_source);
        if (mItem != null) {
            // A news item without a title shows its text instead.
            title.setText(TextUtils.isEmpty(mItem.title) ? mItem.text : mItem.title);
            source.setText(mItem.source);
        }

        FrameLayout webArea = (FrameLayout) findViewById(R.id.detail_web_container);
        mWebViewContainer = new WebViewContainer(this);
        webArea.addView(mWebViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Without an item or a detail_url the page loads nothing, though recommendations can still
        // come from detailId.
        if (mItem != null && !TextUtils.isEmpty(mItem.detail_url)) {
            mWebViewContainer.loadUrl(mItem.detail_url);
        }

        mRecommendArea = findViewById(R.id.detail_recommend_area);
        RecyclerView recommendList = (RecyclerView) findViewById(R.id.rv_detail_recommend);
        recommendList.setLayoutManager(new LinearLayoutManager(this));
        mRecommendAdapter = new KankanRecommendAdapter(R.layout.item_kankan_recommend, new ArrayList<KankanNewsItem>());
        recommendList.setAdapter(mRecommendAdapter);
        // A tapped recommendation opens a new detail page for that item, the same way the list
        // does.
        mRecommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            KankanNewsItem item = (KankanNewsItem) adapter.getItem(position);
            if (item != null) {
                OfoRouter.getInstance().route("feeds").withParcelable(EXTRA_OBJECT, Parcels.wrap(item)).navigate();
            }
        });

        setPresenter(new KankanRecommendPresenter(this));
        // With no id from either source, no query is made and the recommendation area stays as
        // laid out.
        if (!TextUtils.isEmpty(detailId)) {
            mPresenter.loadRecommend(detailId);
        }
    }

    @Override
    public void setPresenter(KankanRecommendContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void refresh(List<KankanNewsItem> list) {
        // Replaces the whole list, so a repeated load does not append duplicates.
        mRecommendArea.setVisibility(View.VISIBLE);
        mRecommendAdapter.getData().clear();
        mRecommendAdapter.getData().addAll(list);
        mRecommendAdapter.notifyDataSetChanged();
    }

    /**
     * No recommendations: only the news page stays.
     */
    @Override
    public void showWebView() {
        mRecommendArea.setVisibility(View.GONE);
        mWebViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The detail query's summary of this news: kept as the item handed back to the list.
     */
    @Override
    public void canShare(KankanNewsItem item) {
        if (item == null) {
            return;
        }
        // Opened by id alone, the page adopts the query's item so finish still has one to hand
        // back; otherwise only the share and like fields are copied, keeping the rest of the
        // list's item.
        if (mItem == null) {
            mItem = item;
        } else {
            mItem.share_url = item.share_url;
            mItem.share_num = item.share_num;
            mItem.thumbs_num = item.thumbs_num;
            mItem.is_thumbs_up = item.is_thumbs_up;
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        if (mItem != null) {
            data.putExtra(KANKAN_NEWS_ITEM, Parcels.wrap(mItem));
        }
        // This page never asks for removal, so the flag is always false.
        data.putExtra(IS_DEL_ITEM_FROM_LIST, false);
        data.putExtra(IS_DEL_ITEM_POS, pos);
        // The result is set before super.finish so the list receives it when this page closes.
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Destroys the web page before the activity itself is torn down.
        if (mWebViewContainer != null) {
            mWebViewContainer.destroy();
        }
        super.onDestroy();
    }
}
