/*
 * Holds base types that several unlock contracts in this package extend: an empty presenter over
 * BasePresenter and a view with a single showTouring call.
 */
package so.ofo.labofo.contract.journey;

import com.zenvevel.pandora.BasePresenter;

import so.ofo.labofo.adt.UnfinishedInfoV2;

public interface UnLockContract {
    interface Presenter extends BasePresenter {
    }

    /**
     * Does not extend BaseView, so each contract joins it with BaseView<Presenter> on its own
     * view.
     */
    interface View {
        void showTouring(final UnfinishedInfoV2 unfinishedInfo);
    }
}
