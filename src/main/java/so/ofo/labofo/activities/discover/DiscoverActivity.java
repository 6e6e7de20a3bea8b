/*
 * Renders the Discover screen: a horizontal snapping carousel of campaign banners with a
 * "current/total" counter, three operation entry buttons and three focus rows that each carry a
 * red dot. onCreate inflates the layout, creates the presenter, binds every view through initViews
 * and installs the layout manager before calling presenter.start(), so any view callback finds its
 * fields already bound. The DiscoverContract.View methods take the data as arrays and fill fixed
 * slots by index. Red-dot state is kept in OfoCommonStorage under one timestamp key per focus row:
 * the dot shows until a click stores that row's current timestamp.
 */
package so.ofo.labofo.activities.discover;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.commercial.utils.CommercialBootstrap;
import com.zenvevel.commercial.utils.CommercialNavigator;
import com.zenvevel.login.ui.LoginManager;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.DeepLinkUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.squareup.picasso.Picasso;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.base.BaseListActivity;
import so.ofo.labofo.adt.AdList;
import so.ofo.labofo.adt.FocusList;
import so.ofo.labofo.adt.OperationList;
import so.ofo.labofo.api.ApiUrls;
import so.ofo.labofo.contract.discover.DiscoverContract;
import so.ofo.labofo.presenters.discover.DiscoverPresenter;
import so.ofo.labofo.views.AppBarStateChangeListener;
import so.ofo.labofo.views.widget.SnappingRecyclerView;
import so.ofo.labofo.views.widget.SnappyLinearLayoutManager;

/**
 * Registers this activity with ARouter under the "/main/notice" path so it can be opened by route
 * rather than by class.
 */
@Route(path = "/main/notice")
public class DiscoverActivity extends BaseListActivity implements DiscoverContract.View {
    /**
     * Banner counter pair: the left view shows the 1-based index of the snapped banner and the
     * right view shows "/" plus the banner count.
     */
    private TextView cardNumLeft;
    private TextView cardNumRight;
    private LinearLayout cardNumLayout;
    private LinearLayout focusTopLayout;
    private LinearLayout focusMiddleLayout;
    private LinearLayout focusBottomLayout;
    private TextView focusContentTop;
    private TextView focusTimeTop;
    private TextView focusContentMiddle;
    private TextView focusTimeMiddle;
    private TextView focusContentBottom;
    private TextView focusTimeBottom;
    private ImageView operationLeftImage;
    private TextView operationLeftText;
    private ImageView operationMiddleImage;
    private TextView operationMiddleText;
    private ImageView operationRightImage;
    private TextView operationRightText;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    /**
     * Red-dot indicators for the three focus rows, toggled by setRedPointStatus and hidden again
     * when their row is clicked.
     */
    private ImageView topPointTop;
    private ImageView topPointMiddle;
    private ImageView topPointBottom;
    private DiscoverContract.Presenter presenter;
    private SnappingRecyclerView recyclerView;
    /**
     * Kept as a field because the scroll listener reads getCurrentSnapPosition from it to update
     * the counter.
     */
    private SnappyLinearLayoutManager layoutManager;
    /**
     * Replaced with a new instance each time addCampaignAdData delivers banners.
     */
    private BannerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
        setPresenter(new DiscoverPresenter(this));
        initViews();
        // Removes the back arrow; the screen is closed through the discover_close menu item
        // instead.
        toolbar.setNavigationIcon(null);
        layoutManager = new SnappyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Runs after initViews and after the recycler has its layout manager, because the
        // presenter may call back into the view methods that use these fields.
        presenter.start();
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Only the two end states change visibility: the counter shows when the bar is
                // fully expanded and hides when it is fully collapsed, and any state in between
                // leaves it unchanged.
                if (state == State.EXPANDED) {
                    cardNumLayout.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    cardNumLayout.setVisibility(View.GONE);
                }
            }
        });

        // setOnScrollListener replaces any listener set earlier, unlike addOnScrollListener.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Converts the 0-based snap position to a 1-based label on every scroll step, e.g.
                // snap position 2 shows "3", which next to "/5" reads as "3/5".
                cardNumLeft.setText((layoutManager.getCurrentSnapPosition() + 1) + "");
            }
        });
        //广告位
        CommercialBootstrap.init("ofoMessage");
    }

    /**
     * Must run after setContentView; each cast assumes the layout declares that id with that
     * widget type, and an id missing from the layout leaves its field null.
     */
    public void initViews() {
        appBarLayout = (AppBarLayout) this.findViewById(R.id.app_bar);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        cardNumLayout = (LinearLayout) this.findViewById(R.id.ll_card_num);
        recyclerView = (SnappingRecyclerView) this.findViewById(R.id.discover_recycler_view);
        cardNumLeft = (TextView) this.findViewById(R.id.tv_card_num_left);
        cardNumRight = (TextView) this.findViewById(R.id.tv_card_num_right);
        operationLeftImage = (ImageView) this.findViewById(R.id.img_operation_button_left);
        operationLeftText = (TextView) this.findViewById(R.id.tv_operation_button_left);
        operationMiddleImage = (ImageView) this.findViewById(R.id.img_operation_button_middle);
        operationMiddleText = (TextView) this.findViewById(R.id.tv_operation_button_middle);
        operationRightImage = (ImageView) this.findViewById(R.id.img_operation_button_right);
        operationRightText = (TextView) this.findViewById(R.id.tv_operation_button_right);
        focusTopLayout = (LinearLayout) this.findViewById(R.id.ll_focus_top);
        focusMiddleLayout = (LinearLayout) this.findViewById(R.id.ll_focus_middle);
        focusBottomLayout = (LinearLayout) this.findViewById(R.id.ll_focus_bottom);
        focusContentTop = (TextView) this.findViewById(R.id.focus_content_top);
        focusTimeTop = (TextView) this.findViewById(R.id.focus_time_top);
        focusContentMiddle = (TextView) this.findViewById(R.id.focus_content_middle);
        focusTimeMiddle = (TextView) this.findViewById(R.id.focus_time_middle);
        focusContentBottom = (TextView) this.findViewById(R.id.focus_content_bottom);
        focusTimeBottom = (TextView) this.findViewById(R.id.focus_time_bottom);
        topPointTop = (ImageView) this.findViewById(R.id.top_poit_top);
        topPointMiddle = (ImageView) this.findViewById(R.id.top_poit_middle);
        topPointBottom = (ImageView) this.findViewById(R.id.top_poit_bottom);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.discover_bar_mum_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the close item is handled here; every other item falls through to the superclass.
        if (item.getItemId() == R.id.discover_close) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void addCampaignAdData(ArrayList<AdList> adList) {
        // An empty list gives an empty array, so the counter reads "/0" and the carousel shows no
        // items.
        final AdList[] ads = adList.toArray(new AdList[0]);
        cardNumRight.setText("/" + ads.length);
        adapter = new DiscoverActivity.BannerAdapter(this, ads);
        recyclerView.setAdapter(adapter);
        // Set right after setAdapter; items are bound on a later layout pass, so the adapter sees
        // this listener when it binds.
        adapter.setOnItemClickListener(new BannerAdapter.BannerClickListener() {
            @Override
            public void onItemClick(View itemView, int i, AdList ad) {
                CommercialNavigator.open(DiscoverActivity.this, ad.jumpUrl, ad.activityId);
                // The analytics label is 1-based, so the first banner is tracked as "AD1".
                StatisticEvent.trackClick(R.string._event_discover_click, "AD" + (i + 1));
            }
        });
    }

    @Override
    public void setRedPointStatus(ImageView imageView, String key, int time) {
        // A key that was never stored reads as -1, so any non-negative time shows the dot. With a
        // stored 100, a time of 150 shows the dot, while 150 or less hides it; an equal value
        // counts as already seen.
        int timestamp = OfoCommonStorage.getInstance().getInt(key, -1);
        if (timestamp < time) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void jumpWebActivity(String url, String title) {
        // A null or empty url does nothing; parse or navigation failures are logged and not
        // rethrown, so a bad link never reaches the caller.
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                DeepLinkUtils.resolvePageContainer(OfoApp.getAppContext(), uri, title).navigate();
            } catch (Exception e) {
                LogUtil.error(e.toString());
            }
        }
    }

    @Override
    public void jumpWebUriActivity(Uri uri, String source) {
        // Unlike jumpWebActivity, this has no empty check and no try block, so failures from
        // resolving or navigating propagate to the caller.
        DeepLinkUtils.resolvePageContainer(OfoApp.getAppContext(), uri, source).navigate();
    }

    @Override
    public void addCommercialAdData(ArrayList<AdDetail> adDetails) {
        // DiscoverPresenter delivers only the campaign ads of the home page.
    }

    @Override
    public void colsePage() {
        finish();
    }

    /**
     * Fills up to three slots by position: index 0 left, 1 middle, 2 right. Entries past the third
     * are ignored. A missing or null entry leaves that slot's default text, image and click
     * behaviour untouched. The array itself must not be null.
     */
    @Override
    public void initOperationData(final OperationList[] operations) {
        // One Picasso instance serves all three icon loads; blank_enterance is shown while loading
        // and on failure.
        Picasso picasso = Picasso.with(this);
        if (operations.length > 0) {
            if (operations[0] != null) {
                operationLeftText.setText(operations[0].title);
                // With an empty iconUrl no request is made and the image view keeps its layout
                // default.
                if (!TextUtils.isEmpty(operations[0].iconUrl)) {
                    picasso.load(operations[0].iconUrl).placeholder(R.drawable.blank_enterance).error(R.drawable.blank_enterance).into(operationLeftImage);
                }
                // The listener reads operations[0] when clicked, so it uses the final array
                // captured here.
                findViewById(R.id.re_operation_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click handler is wrapped in onClickEventEnter and onClickEventExit
                        // so the tracing library records the click span.
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        jumpWebActivity(operations[0].jumpUrl, operations[0].title);
                        // The tracking label is fixed per slot ("invite" for the left one)
                        // whatever title the server sends.
                        StatisticEvent.trackClick(R.string._event_invite_click, "invite");
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
        if (operations.length > 1) {
            if (operations[1] != null) {
                operationMiddleText.setText(operations[1].title);
                if (!TextUtils.isEmpty(operations[1].iconUrl)) {
                    picasso.load(operations[1].iconUrl).placeholder(R.drawable.blank_enterance).error(R.drawable.blank_enterance).into(operationMiddleImage);
                }
                findViewById(R.id.re_operation_middle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        jumpWebActivity(operations[1].jumpUrl, operations[1].title);
                        // Middle slot clicks are always tracked as "coupon".
                        StatisticEvent.trackClick(R.string._event_coupon_click, "coupon");
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
        if (operations.length > 2) {
            if (operations[2] != null) {
                operationRightText.setText(operations[2].title);
                if (!TextUtils.isEmpty(operations[2].iconUrl)) {
                    picasso.load(operations[2].iconUrl).placeholder(R.drawable.blank_enterance).error(R.drawable.blank_enterance).into(operationRightImage);
                }
                findViewById(R.id.re_operation_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        jumpWebActivity(operations[2].jumpUrl, operations[2].title);
                        // Right slot clicks are always tracked as "charity".
                        StatisticEvent.trackClick(R.string._event_charity_click, "charity");
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
    }

    @Override
    public void initFocusData(FocusList[] focuss) {
        if (focuss.length > 0 && focuss[0] != null) {
            focusContentTop.setText(focuss[0].content);
            focusTimeTop.setText(focuss[0].lastItemTime);
            // Captured as final so the click handler stores the timestamp that was current when
            // the row was bound.
            final int timestamp = focuss[0].lastItemTimeStamp;
            setRedPointStatus(topPointTop, "last_ofo_notice_time", timestamp);
            focusTopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Storing the timestamp before navigating keeps the dot hidden when the screen
                    // is rebuilt, because setRedPointStatus then finds stored >= time.
                    OfoCommonStorage.getInstance().putInt("last_ofo_notice_time", timestamp);
                    topPointTop.setVisibility(View.GONE);
                    StatisticEvent.trackClick(R.string._event_SystemNotes_click, "SystemNotes");
                    // Builds an absolute URL from the url_msg_remind resource through ApiUrls and
                    // passes a null title, leaving the title choice to the resolved page
                    // container.
                    jumpWebUriActivity(Uri.parse(ApiUrls.buildUri(getString(R.string.url_msg_remind)).toString()), null);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        if (focuss.length > 1 && focuss[1] != null) {
            focusContentMiddle.setText(focuss[1].content);
            focusTimeMiddle.setText(focuss[1].lastItemTime);
            final int timestamp = focuss[1].lastItemTimeStamp;
            setRedPointStatus(topPointMiddle, "last_activity_time", timestamp);
            focusMiddleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The dot is cleared and the timestamp stored before the login check, so a
                    // visitor who is sent to login also marks this row as seen.
                    topPointMiddle.setVisibility(View.GONE);
                    OfoCommonStorage.getInstance().putInt("last_activity_time", timestamp);
                    // Logged-in users go to the activity center; visitors are routed to login and
                    // tracked under a separate visitor event.
                    if (LoginManager.getInstance().isLoggedIn()) {
                        StatisticEvent.trackClick(R.string._event_AdCenter_click, "AdCenter");
                        OfoRouter.getInstance().route("activity-center").navigate();
                    }else{
                        OfoRouter.getInstance().route("login").navigate();
                        StatisticEvent.trackClick(R.string.Visitor_click__00215, "Message");
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        if (focuss.length > 2 && focuss[2] != null) {
            focusContentBottom.setText(focuss[2].content);
            focusTimeBottom.setText(focuss[2].lastItemTime);
            final int timestamp = focuss[2].lastItemTimeStamp;
            setRedPointStatus(topPointBottom, "last_police_time", timestamp);
            focusBottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    topPointBottom.setVisibility(View.GONE);
                    OfoCommonStorage.getInstance().putInt("last_police_time", timestamp);
                    StatisticEvent.trackClick(R.string._event_MissingKids_click, "MissingKids");
                    // Goes through jumpWebActivity, so an empty or failing URL is logged instead
                    // of thrown.
                    jumpWebActivity(ApiUrls.buildUri(getString(R.string.url_my_msg)).toString(), null);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void setPresenter(DiscoverContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @NBSInstrumented
    static class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> implements View.OnClickListener {
        private AdList[] ads = null;
        /**
         * Computed once in the constructor from the screen width and applied to every item on
         * bind.
         */
        private int itemWidth;
        private int itemHeight;
        private BannerClickListener itemClickListener;
        Context context;


        void setOnItemClickListener(BannerClickListener clickListener) {
            this.itemClickListener = clickListener;
        }

        BannerAdapter(Context context, AdList[] ads) {
            this.ads = ads;
            this.context = context;
            // each banner takes 7/8 of the screen width with a 288:137 aspect ratio
            itemWidth = ScreenUtils.getScreenWidth(context) * 7 / 8;
            // Integer arithmetic truncates: on a 1080 px wide screen the width is 1080 * 7 / 8 =
            // 945 and the height is 945 * 137 / 288 = 449.
            itemHeight = itemWidth * 137 / 288;
        }

        @Override
        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false gives the item RecyclerView layout
            // params, which onBindViewHolder then reads and resizes.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_item, parent, false);
            final BannerViewHolder holder = new BannerViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final BannerViewHolder holder, final int position) {
            // The size is reapplied on every bind, so recycled items keep the same fixed banner
            // size.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            holder.itemView.setLayoutParams(layoutParams);

            Picasso picasso = Picasso.with(context);
            // Banners with an empty imgUrl make no Picasso request.
            if (!TextUtils.isEmpty(ads[position].imgUrl)) {
                picasso.load(ads[position].imgUrl)
                        .placeholder(R.drawable.blank_banner)
                        .error(R.drawable.blank_banner)
                        .transform(new RoundedCornersTransformation(20, 0))
                        .into(holder.image);
            }

            // The listener is attached only if one was registered before this item was bound.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Uses the position captured at bind time, which also indexes the ads
                        // array for the clicked banner.
                        itemClickListener.onItemClick(holder.itemView, position, ads[position]);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count always equals the length of the array given to the constructor.
            return ads.length;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            NBSEventTraceEngine.onClickEventExit();
        }

        /**
         * Callback for banner taps, receiving the tapped item view, its 0-based position and its
         * ad.
         */
        interface BannerClickListener {
            void onItemClick(View itemView, int position, AdList ad);
        }

        /**
         * Holds the banner image view, looked up once per inflated item by the img_binner id.
         */
        class BannerViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public BannerViewHolder(View v) {
                super(v);
                image = (ImageView) v.findViewById(R.id.img_binner);
            }
        }

    }

}
