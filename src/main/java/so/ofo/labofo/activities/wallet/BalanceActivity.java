/*
 * Shows a tabbed transaction history. Each ViewPager page is a fragment that loads paged records
 * from its own API into a RecyclerView. The tabIds array decides which tabs exist, their order and
 * titles, which fragment each position builds, and which analytics click a tab selection logs.
 * BaseRecordFragment owns the list, the adapter, the endless-scroll paging counter and the empty
 * view. Its three subclasses supply loadPage, row binding and tap handling. Every request goes
 * through the same steps: loadPage calls disableLoadMore, and once the request ends,
 * loadMoreDelayed sets the scroll listener's loading flag after 500 ms. All subscriptions end at
 * the activity's STOP event.
 */
package so.ofo.labofo.activities.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.usercenter.model.BalanceDetailList;
import com.zenvevel.usercenter.model.DepositDetailList;
import com.zenvevel.usercenter.model.RefundBalanceDetailList;
import com.zenvevel.usercenter.model.Response;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.network.rxandroid.CommonObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.fragments.BaseFragment;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.CommonWebViewActivity;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.utils.api.UserApiUtils;
import so.ofo.labofo.utils.model.UserModelHelper;
import so.ofo.labofo.utils.views.EndlessScrollListener;
import so.ofo.labofo.utils.views.ListAdapter;

@Route(path = "/main/balance")
public class BalanceActivity extends BaseActivity {
    /**
     * Three tabs: consumption, deposit, and the refund-balance list.
     */
    private static final int[] tabTitlesWithBalance = new int[]{R.string.tab_consumption_record, R.string.tab_deposit_record, R.string.tab_back_balance};
    private static final int[] tabTitles = new int[]{R.string.tab_consumption_record, R.string.tab_deposit_record};

    /**
     * Set once, when the class is initialised. A later change to the deposit flag is not picked up
     * in the same process. The pager adapter and the tab listener both index this array, which
     * keeps positions, titles and fragments aligned.
     */
    private static final int[] tabIds = chooseTabTitles();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        StatisticEvent.trackView(R.string._event_trade_detail_view, "Visit");

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter receives this activity as its Context, which it uses only to resolve tab
        // titles.
        viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager()));

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.detail_tabs);
        // setupWithViewPager builds the tabs from the adapter's page titles, so tab position N
        // always matches tabIds[N].
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                // The refund tab has no case, so selecting it logs nothing.
                final int id = tabIds[position];
                switch (id) {
                    case R.string.tab_consumption_record:
                        StatisticEvent.trackClick(R.string._event_trade_detail_click, "Consume");
                        break;
                    case R.string.tab_deposit_record:
                        StatisticEvent.trackClick(R.string._event_trade_detail_click, "Topup");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Returns a transformer that disposes the stream at this activity's STOP event. The fragments
     * reach it through BaseRecordFragment.bindToStop.
     */
    private <T> LifecycleTransformer<T> bindUntilStop() {
        return bindUntilEvent(ActivityEvent.STOP);
    }

    @Override
    protected void onExit() {
        StatisticEvent.trackClick(R.string._event_trade_detail_click, "Return");
    }

    /**
     * Runs during static initialisation and picks the three-tab list only when deposit is enabled;
     * otherwise it picks the two-tab list.
     */
    private static int[] chooseTabTitles() {
        return UserModelHelper.isDepositEnabled() ? tabTitlesWithBalance : tabTitles;
    }

    private static class TabPagerAdapter extends FragmentPagerAdapter {

        private final Context context;

        public TabPagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        /**
         * Maps a position to its fragment through tabIds. Every id in either tab array has a case,
         * so the null default is never returned for a valid position.
         */
        public BaseRecordFragment createFragment(int position) {
            final int id = tabIds[position];
            BaseRecordFragment f = null;
            switch (id) {
                case R.string.tab_consumption_record:
                    f = new BalanceFragment();
                    break;
                case R.string.tab_deposit_record:
                    f = new DepositFragment();
                    break;
                case R.string.tab_back_balance:
                    f = new RefundFragment();
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            // Either 2 or 3, depending on which tab array was chosen.
            return tabIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return context.getString(tabIds[position]);
        }
    }

    /**
     * Caches the three TextViews of a row_balance row so that binding does not look them up again.
     */
    private static class ItemViewHolder {
        private final TextView descriptionView;
        private final TextView datetimeView;
        private final TextView amountView;

        private ItemViewHolder(View rootView) {
            descriptionView = (TextView) rootView.findViewById(R.id.description);
            datetimeView = (TextView) rootView.findViewById(R.id.datetime);
            amountView = (TextView) rootView.findViewById(R.id.amount);
        }
    }

    /**
     * 余额记录
     */
    public static class BalanceFragment extends BaseRecordFragment<BalanceDetailList> {
        /**
         * Tapping a consumption row does nothing.
         */
        @Override
        protected void bindItem(ItemViewHolder holder, BalanceDetailList item) {
        }

        @Override
        protected void loadPage(int page) {
            disableLoadMore();
            UserApiUtils.fetchBalanceDetail(page)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            loadMoreDelayed();
                        }
                    })
                    .compose(this.<Response.BalanceList>bindToStop())
                    .subscribe(new CommonSingleObserver<Response.BalanceList>() {
                        @Override
                        public void onSuccess(Response.BalanceList value) {
                            super.onSuccess(value);
                            // A null response, missing info or zero-length info shows the empty
                            // view. That view only appears if no rows have loaded yet.
                            if (hasBalanceInfo(value)) {
                                // Wraps the array without copying. appendItems then copies its
                                // elements into the adapter's list.
                                appendItems(Arrays.asList(value.info));
                            } else {
                                showEmptyView();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // After the base observer handles the error, the same empty-view rule
                            // applies, so a failed later page leaves the loaded rows visible.
                            showEmptyView();
                        }
                    });

        }

        private boolean hasBalanceInfo(Response.BalanceList value) {
            return value != null && value.info != null && value.info.length > 0;
        }

        @Override
        protected void bindItemView(ItemViewHolder holder, BalanceDetailList item) {
            holder.descriptionView.setText(item.descr);
            holder.datetimeView.setText(item.time);
            // Money is shown exactly as the server sends it.
            holder.amountView.setText(item.money);
        }

    }

    /**
     * 充值记录
     */
    public static class DepositFragment extends BaseRecordFragment<DepositDetailList> {

        /**
         * Tapping a deposit row does nothing.
         */
        @Override
        protected void bindItem(ItemViewHolder holder, DepositDetailList item) {
        }

        @Override
        protected void loadPage(int page) {
            disableLoadMore();
            UserApiUtils.fetchDepositDetail(page)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Response.DepositList>bindToStop())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            loadMoreDelayed();
                        }
                    })
                    .subscribe(new CommonSingleObserver<Response.DepositList>() {
                        @Override
                        public void onSuccess(Response.DepositList depositList) {
                            super.onSuccess(depositList);
                            if (hasDepositInfo(depositList)) {
                                appendItems(Arrays.asList(depositList.info));
                            } else {
                                showEmptyView();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            showEmptyView();
                        }
                    });

        }

        private boolean hasDepositInfo(Response.DepositList value) {
            return value != null && value.info != null && value.info.length > 0;
        }

        @Override
        protected void bindItemView(ItemViewHolder holder, DepositDetailList item) {
            holder.descriptionView.setText(item.descr);
            holder.datetimeView.setText(item.time);
            holder.amountView.setText(item.money);
        }
    }

    /**
     * 退款记录
     */
    public static class RefundFragment extends BaseRecordFragment<RefundBalanceDetailList> {

        @Override
        protected void bindItem(ItemViewHolder holder, RefundBalanceDetailList item) {
            // Tapping a refund row logs a view event. It then opens a web page whose URL is the
            // static server, the schedule path and the row's outTradeNo joined together, with a
            // null title.
            StatisticEvent.trackView(R.string._view_event_refound_schedule_00180, "normal");
            startActivity(CommonWebViewActivity.createIntentWithTitle(OfoApp.getAppContext(), Static.getServer(R.string.STATIC_SERVER) + getString(R.string.refund_balance_schedule_url) + item.outTradeNo, null));
        }

        @Override
        protected void loadPage(int page) {
            disableLoadMore();
            UserApiUtils.fetchRefundDetail(page)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            loadMoreDelayed();
                        }
                    })
                    .compose(this.<Response.RefundBalanceList>bindToStop())
                    .subscribe(new CommonSingleObserver<Response.RefundBalanceList>() {
                        @Override
                        public void onSuccess(Response.RefundBalanceList value) {
                            super.onSuccess(value);
                            if (hasRefundInfo(value)) {
                                appendItems(Arrays.asList(value.info));
                            } else {
                                // Uses the refund-specific empty state, which hides the purchase
                                // button and shows the no-refund tip.
                                showNoRefundEmpty();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            showNoRefundEmpty();
                        }
                    });

        }

        private boolean hasRefundInfo(Response.RefundBalanceList value) {
            return value != null && value.info != null && value.info.length > 0;
        }

        @Override
        protected void bindItemView(ItemViewHolder holder, RefundBalanceDetailList item) {
            // The refund amount is turned into text with String.valueOf and inserted into the
            // schedule description string.
            holder.descriptionView.setText(getString(R.string.refund_balance_schedule_str, String.valueOf(item.refundBalance)));
            holder.datetimeView.setText(item.time);
            // A status of 3 shows the refund_status text, and any other status shows
            // refund_success.
            holder.amountView.setText(item.status == 3 ? getString(R.string.refund_status) : getString(R.string.refund_success));
            // Logs each time a row is bound, so scrolling a row back into view logs it again.
            StatisticEvent.trackView(R.string._view_event_transaction_detail_00179, "refoundschedule");
        }
    }

    /**
     * Base for the three tabs. It inflates the shared layout, builds the list and paging, and
     * starts page 1 as soon as its view exists. Subclasses only fetch data and fill rows, and they
     * report results back through appendItems and the show-empty methods.
     */
    private static abstract class BaseRecordFragment<T> extends BaseFragment {
        public static final int PAGE_SIZE = 500;
        private RecyclerView recyclerView;
        private EndlessScrollListener scrollListener;
        private ListAdapter<T, ItemViewHolder> adapter;
        private LinearLayoutManager layoutManager;
        private View emptyView;
        private TextView emptyTextView;
        /**
         * Starts at 1 and only ever increases. It is the page number passed to every loadPage call
         * after the first.
         */
        private int currentPage = 1;
        private View goPurchaseButton;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the pager attaches the page view itself.
            return inflater.inflate(R.layout.fragment_balance_tab, container, false);
        }

        @Override
        public void onViewCreated(final View view, Bundle savedInstanceState) {
            recyclerView = (RecyclerView) view.findViewById(R.id.balanceList);
            emptyView = view.findViewById(R.id.emptyView);
            emptyTextView = (TextView) view.findViewById(R.id.tv_empty_balance);
            goPurchaseButton = view.findViewById(R.id.go_purchase_btn);
            // Opens PurchaseActivity. The button lives inside the empty view, so the user only
            // sees it when there are no rows.
            goPurchaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    startActivity(new Intent(getActivity(), PurchaseActivity.class));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // The list starts out visible and the empty view hidden. Only a load that leaves zero
            // rows swaps them.
            emptyView.setVisibility(View.GONE);

            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setVisibility(View.VISIBLE);

            // Starts with an empty list, which appendItems grows page by page. Binding and taps
            // are sent on to the subclass hooks.
            adapter = new ListAdapter<T, ItemViewHolder>(getActivity(), new ArrayList<T>(), R.layout.row_balance) {
                @Override
                public ItemViewHolder createViewHolder(@NonNull View rootView) {
                    return new ItemViewHolder(rootView);
                }

                @Override
                public void bindItemView(@NonNull ItemViewHolder holder, @NonNull T item) {
                    BaseRecordFragment.this.bindItemView(holder, item);
                }

                @Override
                protected void handleClick(@NonNull ItemViewHolder holder, @NonNull T item) {
                    // bindItem runs when a row is tapped, not each time it is bound.
                    BaseRecordFragment.this.bindItem(holder, item);
                }
            };
            recyclerView.setAdapter(adapter);
            // Tells RecyclerView that content changes do not change its own size.
            recyclerView.setHasFixedSize(true);

            // The page number passed to onLoadMore is ignored. The fragment's own counter is
            // incremented and used instead; for example, the first load-more requests page 2.
            scrollListener = new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page) {
                    currentPage++;
                    loadPage(currentPage);
                }
            };

            recyclerView.addOnScrollListener(scrollListener);

            loadPage(currentPage);
        }

        /**
         * Row tap handler called from the adapter's handleClick. The balance and deposit tabs
         * leave it empty.
         */
        protected abstract void bindItem(BalanceActivity.ItemViewHolder holder, T item);

        protected abstract void bindItemView(BalanceActivity.ItemViewHolder holder, T item);

        protected abstract void loadPage(int page);

        /**
         * Adds the new records to the adapter's own list and hands that list back through
         * setItems. Earlier pages are kept, and new rows follow them in the order they arrived.
         */
        protected void appendItems(List<T> datas) {
            final List<T> items = adapter.getItems();
            items.addAll(datas);
            adapter.setItems(items);
        }

        /**
         * Does nothing when any row is already shown, so an empty or failed later page never hides
         * data.
         */
        protected void showEmptyView() {
            if (adapter.getItems().size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Same zero-row rule as showEmptyView. It also hides the purchase button and replaces the
         * empty text with the refund tip.
         */
        protected void showNoRefundEmpty() {
            if (adapter.getItems().size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                goPurchaseButton.setVisibility(View.GONE);
                emptyTextView.setText(R.string.no_refund_balance_tip);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        /**
         * Called at the start of each loadPage, and it sets the listener's loading flag to false.
         * The null check covers a call made before onViewCreated has created the listener.
         */
        protected void disableLoadMore() {
            if (scrollListener != null) {
                scrollListener.setLoading(false);
            }
        }

        // 延迟 500 毫秒后重新开启加载更多
        protected void loadMoreDelayed() {
            // Emits once, after 500 ms, on the main thread, and then sets the scroll listener's
            // loading flag to true. Because the timer is bound to STOP, if the activity stops
            // before it fires, the flag is never set.
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Long>bindToStop())
                    .subscribe(new CommonObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleTick((Long) o);
                        }

                        public void handleTick(Long tick) {
                            super.onNext(tick);
                            if (scrollListener != null) {
                                scrollListener.setLoading(true);
                            }
                        }
                    });
        }

        /**
         * Casts the host to BalanceActivity. This cast holds because these fragments are only
         * created by this activity's TabPagerAdapter.
         */
        protected <T> LifecycleTransformer<T> bindToStop() {
            return ((BalanceActivity) getActivity()).bindUntilStop();
        }

    }
}
