/*
 * Shows the amount due on an order, tracks the red packet chosen for it, optionally plays a voice
 * tip, and pays the order. start must run first because it fills redPacketId from the order's
 * packet, which pay later sends; openRedPacket can replace that id. On payment success the saved
 * journey is cleared, and the result decides which reward or next page the view shows.
 */
package so.ofo.labofo.presenters;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.android.KeyValueStorage;
import com.zenvevel.usercenter.utils.MoneyUtils;
import com.trello.rxlifecycle2.internal.Preconditions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.journey.PayBillContract;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.repository.impl.OrderRepository;
import so.ofo.labofo.utils.BlueBarUtilsForSignText;
import so.ofo.labofo.utils.inner.OfoAudioManager;
import so.ofo.labofo.utils.inner.OrderUtils;
import so.ofo.labofo.utils.model.RedPacket;

/**
 * 选择红包
 *
 */

public class PayBillPresenter implements PayBillContract.Presenter {
  private PayBillContract.View view;

  private UnfinishedInfoV2 order;

  private RedPacket redPacket;

  /**
   * Zero means no red packet and is sent that way when paying.
   */
  private long redPacketId = 0;

  /**
   * Created on first playback and left null when voice never plays.
   */
  private OfoAudioManager audioManager;

  public PayBillPresenter(PayBillContract.View view, UnfinishedInfoV2 order) {
    Preconditions.checkNotNull(order, "order is null");
    this.order = order;
    this.view = view;
  }

  @Override public void start() {
    // This formatted price is shown first and then replaced by showPrice below.
    view.showPayMoney(MoneyUtils.formatPrice(order.price));
    // Only an order packet with a non-zero id sets the initial packet; otherwise redPacketId stays
    // zero.
    if (!isNoPacket(order.packet)) {
      redPacket = RedPacket.create(order.packet.opp, order.packet.amounts);
      redPacketId = order.packet.packetid;
    }
    showPrice();

    startVoiceIfEnabled();
  }

  private void startVoiceIfEnabled() {
    // A non-zero config flag logs the voice view event even when the runtime setting then keeps
    // playback off.
    if (PandoraModule.getOfoConfigModule().getVoiceFlag() != 0) {
      StatisticEvent.trackView(R.string._event_Voice_view3, "Voice");
      if (KeyValueStorage.RuntimeStatus.isOpenVoiceEnabled()) {
        startAudio();
      }
    }
  }

  private void startAudio() {
    if (audioManager == null) {
      audioManager = new OfoAudioManager();
    }
    audioManager.playFinishAndLockTip();
  }

  /**
   * Stops and releases the player if one was created; does nothing when voice never played.
   */
  @Override public void loadPayInfo() {
    if (audioManager != null) {
      audioManager.stopPlayback();
      audioManager.release();
    }
  }

  @Override public void useRedPacket(RedPacket redPacket) {

  }

  /**
   * Replaces the packet and id that pay will send, then refreshes the displayed amount.
   */
  @Override public void openRedPacket(int redid, RedPacket redPacket) {
    this.redPacket = redPacket;
    redPacketId = redid;
    showPrice();
  }

  private boolean isNoPacket(so.ofo.labofo.adt.RedPacket packet) {
    // A missing packet, a missing id and an id of zero all mean no packet.
    return packet == null || packet.packetid == null || packet.packetid == 0;
  }

  private void showPrice() {
    if (order.pricing == null) {
      // Without pricing, price is in yuan and is converted to cents by rounding, so 2.999
      // becomes 300.
      view.showPayMoney(MoneyUtils.formatCents((int) Math.round(order.price * 100)));
    } else {
      // With pricing present, realPay is used directly as cents, and a discount message is shown
      // only when discounts exist.
      view.showPayMoney(MoneyUtils.formatCents(order.pricing.realPay));
      if (order.pricing.discounts != null) {
        view.showDiscount(order.pricing.discounts.msg);
      }
    }
  }

  @Override public void pay() {
    // The loading indicator is hidden in doFinally, so it clears after success, error or disposal.
    view.showLoading(view.context().getString(R.string.apicycle_wait_xhr));
    OrderRepository.getInstance()
        .payOrder(order, redPacketId, false)
        .observeOn(AndroidSchedulers.mainThread())
        .compose(view.getDestroyEvent())
        .doFinally(new Action() {
          @Override public void run() throws Exception {
            view.hideLoading();
          }
        })
        .subscribe(new CommonSingleObserver<PayInfo>() {
          @Override public void onSuccess(PayInfo payInfo) {
            super.onSuccess(payInfo);
            // Clears the stored journey once the order is paid.
            JourneyRepository.getInstance().saveJourney((UnfinishedInfoV2) null);
            // A positive random cash packet takes priority over the share packet. After it, an
            // empty notice leads to the begin page; otherwise the notice text is shown as a tip.
            if (payInfo.randomRedPacket != null && payInfo.randomRedPacket > 0) {
              view.showCashRedPacket(MoneyUtils.formatPrice(payInfo.randomRedPacket));
              if (BlueBarUtilsForSignText.isNoticeEmpty(payInfo)) {
                view.showAboutBeginPage();
              }else {
                view.showSingInTip(payInfo.notice.text);
              }
            } else if (payInfo.yap > 0) {

              // -1 marks an order without lock data. If neither randomRedPacket nor yap is
              // positive, nothing more is shown.
              int lockType = order.lock == null ? -1 : order.lock.type;

              view.showShareRedPacket(lockType, payInfo);
            }
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            view.showToast(ErrorMessageFactory.create(e));
            // Only an UnExpectedException with a retryable code sends the user back to the begin
            // page; any other error shows just the toast.
            if (e instanceof UnExpectedException && OrderUtils.isRetryableErrorCode(
                ((UnExpectedException) e).getErrorCode())) {
              view.showAboutBeginPage();
            }
          }
        });
  }
}
