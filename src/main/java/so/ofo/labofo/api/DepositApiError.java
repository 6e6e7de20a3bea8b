package so.ofo.labofo.api;

/** Endpoint marker of the deposit request (/ofo/Api/deposit, OfoDepositApi.deposit). */
public interface DepositApiError {
}
