/*
 * Loads the user's red packet list when started and shows either all packets or an empty view.
 * Responses are handled on the main thread and wrapped by the view's getDestroyEvent transformer.
 */
package so.ofo.labofo.presenters;

import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import so.ofo.labofo.api.Response;
import so.ofo.labofo.contract.RedPacketsContract;
import so.ofo.labofo.utils.api.ActivityApiUtils;

/**
 * 一些红包相关的接口
 */

public class RedPacketsPresenter implements RedPacketsContract.Presenter {

  private final RedPacketsContract.View view;

  public RedPacketsPresenter(RedPacketsContract.View view) {
    this.view = view;
  }

  @Override public void start() {
    loadRedPackets();
  }

  private void loadRedPackets() {
    ActivityApiUtils.fetchRedPacketList()
        .observeOn(AndroidSchedulers.mainThread())
        .compose(view.getDestroyEvent())
        .subscribe(new CommonSingleObserver<Response.RedPacketList>() {
          @Override public void onSuccess(Response.RedPacketList redPacketList) {
            super.onSuccess(redPacketList);
            // A null response, null info or a zero-length array all show the empty view.
            if (redPacketList == null || redPacketList.info == null
                || redPacketList.info.length <= 0) {
              view.showEmptyView();
            } else {
              view.showAllPackets(redPacketList.info);
            }
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            // Failures also show the empty view, after the base observer's error handling.
            view.showEmptyView();
          }
        });
  }
}
