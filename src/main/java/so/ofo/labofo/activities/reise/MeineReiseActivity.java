/*
 * Shows the user's trips as a paged list that loads more as it scrolls. Each page is fetched from
 * the V3 balance-detail API, turned into one row item per record, and handed to OfoRefreshListView
 * through its FetchDataListener. onCreate sets up the list and its listener, then starts the first
 * load. A fetch error shows a message, and a result with no data swaps the whole layout for an
 * empty-journey screen.
 */
package so.ofo.labofo.activities.reise;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.common.OnContinuousClickListener;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.route.OfoRouter;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.base.BaseListActivity;
import com.zenvevel.usercenter.model.BalanceDetailListV3;
import com.zenvevel.usercenter.model.Response;
import so.ofo.labofo.utils.api.UserApiUtils;
import so.ofo.labofo.views.widget.adapter.ListItem;
import so.ofo.labofo.views.widget.lv.OfoRefreshListView;

@Route(path = "/main/order/list")
public class MeineReiseActivity extends BaseListActivity {

    private OfoRefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meine_reise);

        listView = (OfoRefreshListView) findViewById(R.id.listView);
        // When the list runs out of pages, it uses the footer-view mode, which shows the
        // no-more-trips text set on the next line.
        listView.setmNoMoreHandler(OfoRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        listView.setNoMoreTipsText(getString(R.string.no_more_reise));

        ViewCompat.setNestedScrollingEnabled(listView, true);

        // The list calls fetchPage for each page it needs. The limit it passes is not used: only
        // the page number reaches the API.
        listView.setFetchDataListener(new OfoRefreshListView.FetchDataListener() {
            @Override
            public Single<List<ListItem>> fetchPage(int page, int limit) {
                return fetchBalanceList(page);
            }

            @Override
            public void onNoData() {
                // Replaces the entire activity layout, so the list and its views leave the screen
                // for good.
                setContentView(R.layout.view_empty_journey_list);
            }

            @Override
            public void onFetchError(int page, Throwable e) {
                showError(ErrorMessageFactory.getErrorMessage(e));
            }
        });

        // Runs only after the listener is attached, so the first page request has somewhere to go.
        listView.reload();
    }

    private Single<List<ListItem>> fetchBalanceList(int page) {
        // bindLifecycle ties the request to this activity's lifecycle. The first map turns a
        // missing info array into an empty one, so the next step builds an empty list instead of
        // failing.
        return UserApiUtils.fetchV3BalanceDetail("0", page).compose(this.<Response.BalanceListV3>bindLifecycle()).map(new Function<Response.BalanceListV3, BalanceDetailListV3[]>() {
            @Override
            public BalanceDetailListV3[] apply(@NonNull Response.BalanceListV3 balanceListV3) throws Exception {
                return balanceListV3.info != null ? balanceListV3.info : new BalanceDetailListV3[0];
            }
        }).map(new Function<BalanceDetailListV3[], List<ListItem>>() {
            @Override
            public List<ListItem> apply(@NonNull BalanceDetailListV3[] balanceListV3s) throws Exception {
                List<ListItem> listItems = new ArrayList<ListItem>();

                if (balanceListV3s != null) {
                    for (final BalanceDetailListV3 balanceV3: balanceListV3s) {
                        ListItem listItem = new ListItem(R.layout.row_reise);

                        // Formats money with two decimals before inserting it into the rmb string;
                        // for example, 3.5 becomes "3.50".
                        listItem.bindView(R.id.price_tv, new Object[]{getString(R.string.rmb, String.format("%.2f", balanceV3.money).toString())});
                        listItem.bindView(R.id.carno_tv, new Object[]{getString(R.string.carno_used, balanceV3.carno)});
                        // Tapping a row routes to the order detail screen and passes this record's
                        // ordernum as extra_order_num.
                        listItem.bindView(R.id.view_item_area, new Object[]{new OnContinuousClickListener() {
                            @Override
                            public void onThrottledClick(View v) {
                                OfoRouter.getInstance().route("order/detail").withString("extra_order_num", balanceV3.ordernum).navigate();
                            }
                        }});

                        // The time text is split on single spaces. Only an exact two-part result
                        // fills date_tv with the first part and time_tv with the second. Text with
                        // no space, or with more than one, leaves both views unbound.
                        String[] strings = balanceV3.time.split(" ");

                        if (strings != null && strings.length == 2) {
                            listItem.bindView(R.id.date_tv, new Object[]{strings[0]});
                            listItem.bindView(R.id.time_tv, new Object[]{strings[1]});
                        }

                        listItems.add(listItem);
                    }
                }

                return listItems;
            }
        });
    }

}
