/*
 * Wraps the deposit API calls: the refundable balance, its refund record, and a deposit-return
 * request. Each passes through compose(SingleRequestTransform) rather than
 * lift(SingleRequestOperator), then subscribes on the io scheduler.
 */
package so.ofo.labofo.utils.api;

import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.api.Response;
import so.ofo.labofo.network.service.OfoHttpService;

public class DepositApiUtils {

    public static Single<Response.refundBalance> fetchRefundBalance() {
        return OfoHttpService.getDepositApi()
                .refundBalance()
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io());
    }

    public static Single<Response.BondRefundRecord> fetchRefundBalanceRecord() {
        return OfoHttpService.getDepositApi()
                .getRefundBalanceRecord()
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io());
    }

    /**
     * None of these calls takes an argument. The server works out what it returns or applies.
     */
    public static Single<Response.BondWithdrawApply> applyDepositReturn(){
        return OfoHttpService.getDepositApi()
                .returnDeposit()
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io());
    }
}
