/*
 * Clears the billing screen's loading dialog once a pay request ends, whether it succeeded or
 * failed.
 */
package so.ofo.labofo.activities.journey;

import io.reactivex.functions.Action;

class DismissLoadingAction implements Action {
    final PayRequestHandler handler;

    DismissLoadingAction(PayRequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() throws Exception {
        handler.activity.mLoadingDialog.dismiss();
    }
}
