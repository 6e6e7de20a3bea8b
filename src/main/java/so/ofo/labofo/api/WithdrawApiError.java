package so.ofo.labofo.api;

/** Endpoint marker of the deposit withdrawal (/ofo/Api/withdraw/apply, OfoDepositApi.returnDeposit). */
public interface WithdrawApiError {
}
