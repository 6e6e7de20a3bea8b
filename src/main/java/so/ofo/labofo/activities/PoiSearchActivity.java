/*
 * Lets the user type a place keyword, queries points of interest in the current city through the
 * presenter, and lists the hits; picking one returns its coordinates and title to the caller and
 * closes the page. Every text change and every search key press calls search, which fills a shared
 * PoiParams and either asks the presenter for results or hides the list when the trimmed text is
 * empty. Results arrive through refreshSugView, which builds a fresh adapter each time. The cancel
 * button closes without a result, and the clear button empties the box and hides the list.
 */
package so.ofo.labofo.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.track.StatisticEvent;
import so.ofo.labofo.BaseActivity;
import com.zenvevel.pandora.utils.ListUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import so.ofo.labofo.BaseListAdapter;
import so.ofo.labofo.R;
import so.ofo.labofo.contract.PoiSearchContract;
import so.ofo.labofo.model.PoiParams;
import so.ofo.labofo.presenters.PoiSearchPresenter;
import so.ofo.labofo.utils.CityUtils;

/**
 * poi搜索页面
 */
@Route(path = "/main/poi_search")
public class PoiSearchActivity extends BaseActivity implements PoiSearchContract.View {

    /**
     * Number of results requested per query.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Bundle keys under which a picked place's coordinates and title are returned.
     */
    public static final String EXTRA_LATLON = "bundle_latlon";
    public static final String EXTRA_DESTINATION = "bundle_destation";

    private Context context;
    private ImageView clearView;
    private ListView resultList;
    /**
     * Optional prefilled keyword read from the launching intent; null when absent.
     */
    private String initialTag;
    private EditText searchInput;
    private TextView cancelView;
    private PoiParams searchParams;
    private PoiResultAdapter resultAdapter;
    private PoiSearchContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);
        initialTag = getIntent().getStringExtra("bundle_tag");
        context = this;
        setPresenter(new PoiSearchPresenter(this));
        initViews();
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    private void initViews() {
        searchInput = (EditText) $(R.id.et_search);
        cancelView = (TextView) $(R.id.tv_cancel);
        resultList = (ListView) $(R.id.lv_poi_sug);
        clearView = (ImageView) $(R.id.iv_clear);

        searchInput.requestFocus();
        // The prefilled keyword is set before the text watcher is attached, so it does not start a
        // search by itself; the cursor is placed at its end.
        if (initialTag != null) {
            searchInput.setText(initialTag);
            searchInput.setSelection(initialTag.length());
        }

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches on every edit, including deletions; emptying the box hides the list
                // through the empty-query branch of search.
                search(s.toString().trim());
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key runs the same search and hides the keyboard; returning false
                // leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString().trim());
                    hideInputWindow();
                }
                return false;
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                Bundle locationBundle = new Bundle();
                // Reads from the adapter most recently set by refreshSugView.
                PoiItem poi = resultAdapter.getItem(position);
                // If no item is found at the position, an empty bundle is still passed back, so
                // the caller receives no coordinates or title.
                if (poi != null) {
                    locationBundle.putParcelable(EXTRA_LATLON, poi.getLatLonPoint());
                    locationBundle.putString(EXTRA_DESTINATION, poi.getTitle());
                    StatisticEvent.trackClick(R.string._click_event_search_poi, "AutomatedKeywords");
                }
                backForResult(PoiSearchActivity.class, locationBundle, 0);
                closeSearch();
                NBSEventTraceEngine.onItemClickExit();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                closeSearch();
                StatisticEvent.trackClick(R.string._click_event_search_poi, "Cancel");
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                searchInput.setText("");
                resultList.setVisibility(View.GONE);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    private void closeSearch() {
        finish();
        hideInputWindow();
    }

    private void search(String keyword) {
        // PoiParams is created once and reused, so the city is read only on the first search and
        // later searches keep that city. Only the query is replaced on each call.
        if (searchParams == null) {
            searchParams = new PoiParams();
            searchParams.mCity = CityUtils.getCurrentCity();
            searchParams.mCount = PAGE_SIZE;
        }
        // Whitespace-only input becomes an empty query here, e.g. "  " trims to "", and the list
        // is hidden without calling the presenter.
        searchParams.mQuery = String.valueOf(keyword);
        if (!TextUtils.isEmpty(searchParams.mQuery)) {
            presenter.searchPoiWithParams(context, searchParams);
        } else {
            resultList.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(PoiSearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilDestroy() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void refreshSugView(PoiResult result, int rCode) {
        // The list is shown only for a success code with a non-null result holding at least one
        // POI; any other case, including error codes, hides it. A new adapter is created for each
        // result instead of updating the old one.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && !ListUtils.isEmpty(result.getPois())) {
            resultList.setVisibility(View.VISIBLE);
            resultAdapter = new PoiResultAdapter(context);
            resultAdapter.setItems(result.getPois());
            resultList.setAdapter(resultAdapter);
        } else {
            resultList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchParams = null;
    }


    private class PoiResultAdapter extends BaseListAdapter<PoiItem> {

        public PoiResultAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PoiResultHolder viewHolder = null;

            // Row recycling: a row is inflated and its TextViews cached in the tag only when no
            // recycled row is given; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_poi_search, parent, false);
                viewHolder = new PoiResultHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.detailView = (TextView) convertView.findViewById(R.id.tv_detail_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PoiResultHolder) convertView.getTag();
            }

            PoiItem poi = getItem(position);
            // A null item leaves the recycled row's earlier text in place.
            if (poi != null) {
                viewHolder.nameView.setText(poi.getTitle());
                viewHolder.detailView.setText(poi.getSnippet());
            }
            return convertView;
        }

    }

    /**
     * Caches a row's title and snippet TextViews so getView avoids repeated lookups.
     */
    private static class PoiResultHolder {
        private TextView nameView;
        private TextView detailView;
    }

}
