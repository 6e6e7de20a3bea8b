package so.ofo.labofo.utils.common;

/**
 * Receives one result of an asynchronous lookup (for example the user info that ModuleHub loads
 * for DefaultActivity).
 */
public interface ResultCallback {
  void onResult(Object result);
}
