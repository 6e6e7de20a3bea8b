/*
 * Declares the presenter and view for a bill payment screen. The presenter loads pay information,
 * pays, and uses or opens a RedPacket. The view takes amounts, discounts and red packet values as
 * preformatted strings, plus calls for loading, payment failure, a page change and sharing.
 */
package so.ofo.labofo.contract.journey;

import android.content.Context;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.utils.model.RedPacket;

public interface PayBillContract {

    interface Presenter extends BasePresenter {
        void loadPayInfo();

        void pay();

        void useRedPacket(RedPacket redPacket);

        void openRedPacket(int sharePacket, RedPacket redPacket);
    }

    interface View extends BaseView<Presenter> {

        void showLoading(String alertDialog);

        void hideLoading();

        void showPayMoney(String moneyStr);

        void showAboutBeginPage();

        void showCashRedPacket(String cashVal);

        void showDiscount(String discountStr);

        void showSingInTip(String discountStr);

        void showShareRedPacket(int sharePacket, PayInfo payInfo);

        void showPayFailed(String errMsg);

        /**
         * Gives the presenter a plain Context from the view rather than an Activity type.
         */
        Context context();

    }
}
