package so.ofo.labofo.network.api;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import so.ofo.labofo.api.Response;

/**
 * The first three calls are POSTs with no parameters; deposit sends the chosen deposit option.
 */
public interface OfoDepositApi {
    @POST("/ofo/Api/withdraw/apply")
    Single<BaseResponse<Response.BondWithdrawApply>> returnDeposit();


    @POST("/ofo/Api/v5/bondRefundRecord")
    Single<BaseResponse<Response.BondRefundRecord>> getRefundBalanceRecord();

    @POST("/ofo/Api/balanceRefund")
    Single<BaseResponse<Response.refundBalance>> refundBalance();

    /** Opens a deposit trade (Request.Deposit) and answers its WeChat prepay; boxed nulls are left out. */
    @FormUrlEncoded
    @POST("/ofo/Api/deposit")
    Single<BaseResponse<Response.Deposit>> deposit(@Field("payment") final Integer payment,
                                                   @Field("frcode") final String frcode);
}
