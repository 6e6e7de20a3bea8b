/*
 * Validates codes scanned while returning a bike and exposes data about the current journey. start
 * loads that journey into order; getPileNumber, getCarNumber and isSameCarno treat a null order as
 * no journey. Bike scans must carry a plate URL whose last path segment matches the journey's car
 * number, while pile scans pass through unchecked.
 */
package so.ofo.labofo.presenters;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.journey.RepayBikeContract;
import so.ofo.labofo.repository.impl.ConfigRepository;
import so.ofo.labofo.repository.impl.JourneyRepository;

/**
 *
 * 还车信息管理
 */

public class RepayBikePresenters implements RepayBikeContract.Presenter {

  private static final String WEIXIN_QR_URL = "http://weixin.qq.com/r/GEjh_Q7E6VOWrUqa9x0K";

  private static final String BIKE_PLATE_URL = "http://www.share.example/bikeplate";
  private static final String PLATE_URL = "http://share.example/plate";
  private static final String ONEPLATE_URL = "http://sharecycle.example/oneplate/";

  private RepayBikeContract.View view;

  private UnfinishedInfoV2 order;

  public RepayBikePresenters(RepayBikeContract.View view) {
    this.view = view;
  }

  @Override public void start() {
    order = JourneyRepository.getInstance().getCurrentJourney();
  }


  @Override public boolean checkBikeCode(String qrCode) {
    // The view's scan type picks the path, and the pile path accepts every code.
    return !view.isScanTypeForBike() ? handlePileCode(qrCode) : handleBikeCode(qrCode);
  }

  private boolean handleBikeCode(String qrCode) {
    boolean isValidQrCode = qrCode.contains(PLATE_URL) || qrCode.contains(ONEPLATE_URL);
    if (isValidQrCode) {
      // The car number is the last path segment, so ".../plate/12345" yields "12345". split drops
      // trailing empty strings, so a code ending in "/" yields the segment before that slash.
      String[] arrays = qrCode.split("/");
      qrCode = arrays[arrays.length - 1];
      // A mismatch still returns true after telling the user, as does an unsupported code; only
      // unrecognised codes return false.
      if (!isSameCarno(qrCode)) {
        view.showNotSameWithPreCarno();
      } else {
        view.scanBikeCodeFinish(qrCode);
      }
    } else {
      if (isSpecialQrCode(qrCode)) {
        view.showNotSupportQrCodeLockTip();
      } else {
        showWrongQrCode();
        return false;
      }
    }
    return true;
  }

  private boolean handlePileCode(String qrCode) {
    view.scanPileCodeSuccess(qrCode);
    return true;
  }

  @Override public String getPileNumber() {
    if (order == null) return "";

    Map<String, Object> params = new HashMap<>();
    params.put("carno", order.carno);
    params.put("unlock_code", order.pwd);
    params.put("stakeFinePrice", ConfigRepository.getInstance().getStakeFinePrice());
    params.put("remain_time", ConfigRepository.getInstance().getPileCountDown());
    params.put("ordernum", order.ordernum);
    // Map.Entry's toString gives "key=value", so the result looks like "&carno=123&ordernum=9..."
    // with a leading "&" for appending to an existing query. HashMap gives the pairs no fixed
    // order.
    return "&" + TextUtils.join("&", new ArrayList<>(params.entrySet()));
  }

  /**
   * Returns the car number, or an empty string when no journey was loaded.
   */
  @Override public String getCarNumber() {
    if (order == null) {
      return "";
    }
    return order.carno;
  }

  /**
   * 判断是否是不支持开锁的二维码
   */
  private boolean isSpecialQrCode(String qrCode) {
    return qrCode.contains(WEIXIN_QR_URL) || qrCode.contains(BIKE_PLATE_URL);
  }

  private void showWrongQrCode() {
    view.showToast(R.string.wrong_qrcode);
  }

  public boolean isSameCarno(String carno) {
    // && binds tighter than ?:, so an empty carno or a missing journey gives false; otherwise the
    // two values must be equal.
    return !TextUtils.isEmpty(carno) && null != order ? carno.equals(order.carno) : false;
  }
}
