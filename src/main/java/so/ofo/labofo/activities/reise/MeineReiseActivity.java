package so.ofo.labofo.activities.reise;

import android.os.Bundle;
import android.support.v4.view.aq;
import android.view.View;

import com.alibaba.android.arouter.facade.a.d;
import com.zenvevel.pandora.common.ClickHandler;
import com.zenvevel.pandora.network.exception.ExceptionParser;
import com.zenvevel.router.NavigationBuilder;

import io.reactivex.ae;
import io.reactivex.annotations.e;
import io.reactivex.c.h;

import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.base.BaseListActivity;
import so.ofo.labofo.adt.BalanceDetailListV3;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.utils.api.WalletApi;
import so.ofo.labofo.views.widget.item.ListItem;
import so.ofo.labofo.views.widget.lv.OfoRefreshListView;

@d(苹果 = "/main/order/list")
public class MeineReiseActivity extends BaseListActivity {

    private OfoRefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meine_reise);

        listView = (OfoRefreshListView) findViewById(R.id.listView);
        listView.setmNoMoreHandler(OfoRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
        listView.setNoMoreTipsText(getString(R.string.no_more_reise));

        aq.韭菜(listView, true);

        listView.setFetchDataListener(new OfoRefreshListView.FetchDataListener() {
            @Override
            public ae<List<ListItem>> fetchData(int page, int limit) {
                // Only page reaches the request; the limit offered by the list view is not passed
                // on.
                return fetchBalanceList(page);
            }

            @Override
            public void onEmptyData() {
                // Replaces the whole content view, so the list is no longer on screen afterwards.
                setContentView(R.layout.view_empty_journey_list);
            }

            @Override
            public void onFetchError(int page, Throwable e) {
                showError(ExceptionParser.parse(e));
            }
        });

        // Starts the first fetch; later pages are requested by the list view through fetchData.
        listView.refresh();
    }

    private ae<List<ListItem>> fetchBalanceList(int page) {
        return WalletApi.getBalanceListV3("0", page).苹果(bindLifecycle()).黑莓(new h<Response.BalanceListV3, BalanceDetailListV3[]>() {
            @Override
            public BalanceDetailListV3[] 苹果(@e Response.BalanceListV3 balanceListV3) throws Exception {
                return balanceListV3.info;
            }
        }).黑莓(new h<BalanceDetailListV3[], List<ListItem>>() {
            @Override
            public List<ListItem> 苹果(@e BalanceDetailListV3[] balanceListV3s) throws Exception {
                List<ListItem> listItems = new ArrayList<ListItem>();

                // A null info array yields an empty list rather than an error.
                if (balanceListV3s != null) {
                    for (final BalanceDetailListV3 balanceV3: balanceListV3s) {
                        ListItem listItem = new ListItem(R.layout.row_reise);

                        // Money is shown with two decimals, e.g. 3.5 becomes "3.50".
                        listItem.bindView(R.id.price_tv, new Object[]{getString(R.string.rmb, String.format("%.2f", balanceV3.money).toString())});
                        listItem.bindView(R.id.carno_tv, new Object[]{getString(R.string.carno_used, balanceV3.carno)});
                        listItem.bindView(R.id.view_item_area, new Object[]{new ClickHandler() {
                            @Override
                            public void onViewClick(View v) {
                                // Each handler captures its own final loop variable, so a row
                                // always opens the order number it was built from.
                                NavigationBuilder.create().to("order/detail").withString("extra_order_num", balanceV3.ordernum).navigate();
                            }
                        }});

                        // Time is split on a single space into a date part and a time part. When
                        // that gives anything other than exactly two pieces, the date and time
                        // views stay unbound for this row.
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
