package so.ofo.labofo.network.api;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.POST;

import so.ofo.labofo.api.Response;

/**
 * All three calls are POSTs with no parameters.
 */
public interface OfoDepositApi {
    @POST("/ofo/Api/withdraw/apply")
    Single<BaseResponse<Response.BondWithdrawApply>> returnDeposit();


    @POST("/ofo/Api/v5/bondRefundRecord")
    Single<BaseResponse<Response.BondRefundRecord>> getRefundBalanceRecord();

    @POST("/ofo/Api/balanceRefund")
    Single<BaseResponse<Response.refundBalance>> refundBalance();
}
