/*
 * Connects a refreshable list view to MeineReiseActivity. Pages are fetched from the activity's
 * data source by cursor, an empty result swaps the screen for an empty-journey layout, and fetch
 * errors show as a toast built from the throwable.
 */
package com.zenvevel.usercenter.ui.reise;

import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.widget.view.adapter.CommonDataItem;
import com.zenvevel.pandora.widget.view.listview.OfoRefreshListView;
import com.zenvevel.usercenter.R;

import io.reactivex.Single;

import java.util.List;

class MeineReiseActivity$1 implements OfoRefreshListView.OnFetchDataListener {
    final MeineReiseActivity activity;

    MeineReiseActivity$1(MeineReiseActivity activity) {
        this.activity = activity;
    }

    @Override
    public Single<List<CommonDataItem>> fetchData(int cursor, int pageSize) {
        return activity.getDataSource(cursor);
    }

    @Override
    public void onEmpty() {
        // Replaces the activity's whole content view, so the list is no longer on screen
        // afterwards.
        activity.setContentView(R.layout.view_empty_journey_list);
    }

    @Override
    public void onFetchError(int errorCode, Throwable throwable) {
        activity.showToast(ErrorMessageFactory.getErrorMessage(throwable));
    }
}
