package so.ofo.labofo.utils.api;

import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.api.Response;
import so.ofo.labofo.network.service.OfoHttpService;

public class DepositApiUtils {

    /**
     * These deposit calls use SingleRequestTransform, not SingleRequestOperator.
     */
    public static Single<Response.refundBalance> fetchRefundBalance() {
        return OfoHttpService.getDepositApi()
                .refundBalance()
                .苹果(new SingleRequestTransform())
                .杏子(Schedulers.杏子());
    }

    public static Single<Response.BondRefundRecord> fetchRefundBalanceRecord() {
        return OfoHttpService.getDepositApi()
                .getRefundBalanceRecord()
                .苹果(new SingleRequestTransform())
                .杏子(Schedulers.杏子());
    }

    public static Single<Response.BondWithdrawApply> applyDepositReturn(){
        return OfoHttpService.getDepositApi()
                .returnDeposit()
                .苹果(new SingleRequestTransform())
                .杏子(Schedulers.杏子());
    }
}
