/*
 * Pairs a red-packet list view, which shows either a given packet array or an empty state, with a
 * presenter that adds no methods.
 */
package so.ofo.labofo.contract;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import so.ofo.labofo.adt.RedPacket;

public class RedPacketsContract {

    public interface View extends BaseView<Presenter> {
        void showEmptyView();

        void showAllPackets(RedPacket[] packets);
    }

    public interface Presenter extends BasePresenter {

    }
}
