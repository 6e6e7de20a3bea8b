/*
 * Runs an asynchronous AMap POI keyword search and passes each result and its code straight to the
 * view.
 */
package so.ofo.labofo.presenters;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import io.reactivex.annotations.NonNull;

import so.ofo.labofo.contract.PoiSearchContract;
import so.ofo.labofo.model.PoiParams;

public class PoiSearchPresenter implements PoiSearch.OnPoiSearchListener, PoiSearchContract.Presenter {

  private final PoiSearchContract.View view;

  public PoiSearchPresenter(PoiSearchContract.View view) {
    this.view = view;
  }
  @Override public void start() {

  }

  @Override public void searchPois() {

  }


  /**
   * Builds a new query and search object on each call from the keyword, category and city in
   * params, with the page size set to params.mCount. The result arrives later through
   * onPoiSearched.
   */
  @Override public void searchPoiWithParams(Context context,@NonNull PoiParams params) {
    PoiSearch.Query query = new PoiSearch.Query(params.mQuery, params.mCtgr, params.mCity);
    query.setPageSize(params.mCount);
    PoiSearch poiSearch = new PoiSearch(context,query);
    poiSearch.setQuery(query);
    poiSearch.setOnPoiSearchListener(this);
    poiSearch.searchPOIAsyn();

  }

  @Override public void cancelSearch() {

  }
  @Override
  public void onPoiSearched(PoiResult result, int i) {

    // The result code i is forwarded unchanged, so the view decides how to handle it.
    view.refreshSugView(result,i);
  }

  @Override
  public void onPoiItemSearched(PoiItem poiItem, int i) {
  }
}
