/*
 * Reply objects, one nested class per call, each extending the pandora Base model and holding only
 * public fields. Most replies wrap their payload in a field named info, typed as a model from the
 * adt or zenvevel packages, either singly or as an array; many classes declare no fields at all.
 * Point, Fence, FencingArea and OperatingFence describe areas by latitude and longitude, while the
 * billing, estimate and bar classes hold strings and numbers. Config and BlueBar take the fields
 * of another class by extending it.
 */
package so.ofo.labofo.api;

import com.zenvevel.commercial.model.CampaignObjV2;
import com.zenvevel.commercial.model.ResourceInfoWrap;
import so.ofo.labofo.adt.PreparePay;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.usercenter.model.BalanceDetailList;
import com.zenvevel.usercenter.model.BalanceDetailListV3;
import com.zenvevel.usercenter.model.DepositDetailList;
import com.zenvevel.usercenter.model.GradeVo;
import com.zenvevel.usercenter.model.UserInfoV4_profile;
import com.zenvevel.usercenter.model.UserInfoV4_wallet;

import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.adt.BondRequiredWrap;
import so.ofo.labofo.adt.EndOrderInfo_v2;
import so.ofo.labofo.adt.HomePage;
import so.ofo.labofo.adt.NearbyInfo;
import so.ofo.labofo.adt.NearbyPileInfo;
import so.ofo.labofo.adt.ParkFence;
import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.RedPacket;
import so.ofo.labofo.adt.RedPacketBrief;
import so.ofo.labofo.adt.RefundBalance;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.adt.UniversityList;
import so.ofo.labofo.adt.UnlockInfo;
import so.ofo.labofo.adt.VersionObjAndroid;

public class Response {

    /**
     * Both coordinates are set to 0, which is also Java's default for double. A new Point()
     * therefore sits at (0, 0), and an unset coordinate cannot be told apart from a real zero.
     */
    public static class Point extends Base {
        public double latitude = 0;
        public double longitude = 0;
    }

    public static class Fence extends Base {
        /**
         * The three FENCE_TYPE values are the strings fenceClass may hold. Because fenceClass is a
         * String, compare it to them with equals, not ==.
         */
        public static final String FENCE_TYPE_OPERATE_AREA = "custom";           // 运营区

        public static final String FENCE_TYPE_STOP_PARKING = "stopParking";      // 禁停区

        public static final String FENCE_TYPE_PARKING = "parking";               // 停车点

        public Point center;
        /**
         * A list of Points that may be null or empty; this class checks neither its size nor its
         * order.
         */
        public ArrayList<Point> bounds;
        public String fenceClass;       // "stopParking", "parking","custom"
        public double margin;
        public boolean pointJudge;
    }

    public static class FencingArea extends Base {
        public String desc;
        public String msg;
        public String stopParkingDesc;
        public String stopParkingMsg;
        public double distance;
        /**
         * startLatLng and endLatLng are raw double arrays whose length is not checked here, so
         * check the length before reading an index.
         */
        public double[] startLatLng;
        public double[] endLatLng;
        public ArrayList<Fence> fences;
    }

    public static class BarItemInfo extends Base {
        public String defaultIcon;
        public String activeIcon;
        public String defaultColor;
        public String activeColor;
        public String title;
        public String link;
    }

    public static class HomeBottomBarInfo extends Base {
        public List<BarItemInfo> tabList;
        public long startTime;
        public long endTime;
        public boolean isNewFound;
        public int messageNum;
        /**
         * Marked transient, so Java serialization skips it and Gson by default neither writes nor
         * reads it. It never comes from the reply and stays false unless code sets it.
         */
        public transient boolean isFromCache;
    }

    public static class OperatingFence extends Base {
        /**
         * A two-dimensional double array, unlike Fence's list of Point objects. The length of
         * neither dimension is fixed here.
         */
        public double[][] fence;
        public double[] startLatLng;
        public double[] endLatLng;
        /**
         * An int that is 0 when absent; BillingPricing, BillingInstructions and EstimatePriceInfo
         * also carry an int version.
         */
        public int version;
        public String msg;
    }

    public static class BillingDiscounts extends Base {
        public String key;
        public String msg;
    }

    /**
     * basePay and realPay are ints with no unit stated in this class. discounts is a nested object
     * that may be null.
     */
    public static class BillingPricing extends Base {
        public int version;
        public int basePay;
        public int realPay;
        public int payJumpType;
        public BillingDiscounts discounts;
    }

    public static class BillingRuleItem extends Base {
        public String name;
        public String key;
        public String value;
        public String desc;
    }

    public static class BillingInstructions extends Base {
        public int version;
        public boolean alertShow;
        public String alertMsg;
        public String scanMsg;
        public boolean inPileArea;
        public String pileReturnButton;
        public long pileCountDown;
        /**
         * An array that stays null when the reply has no rules, so check it before iterating.
         */
        public BillingRuleItem[] rules;
    }

    /**
     * Wraps EstimatePriceInfo in an info field, the same pattern most replies here follow.
     */
    public static class EstimatePriceResult extends Base {

        public EstimatePriceInfo info;

    }


    public static class EstimatePriceInfo extends Base {

        public int version;
        public String desc;
        public String subhead;
        public int descType;
        public String price;
        public String alertLink;

    }

    public static class JourneyBlueBar extends Base {
        public String id;
        public String title;
        public String icon;
        public String action;
        public int orderStatus;
    }

    public static class ThemePatch extends Base {

        /**
         * Fully qualified, because a plain ThemePatch inside this class would mean
         * Response.ThemePatch itself.
         */
        public so.ofo.labofo.adt.ThemePatch[] info;

    }

    public static class ParkingArea extends Base {

        public ParkFence[] parkFences;

    }


    /**
     * The class name starts lower-case and differs from the imported adt RefundBalance, which is
     * its array element. The two totals are boxed Floats and may be null.
     */
    public static class refundBalance extends Base {
        public RefundBalance[] info;
        public Float refundBalanceTotal;
        public Float refundRechargeBalanceTotal;
    }


    public static class ShareKey extends Base {
        public String key;
    }

    public static class RidePath extends Base {
    }

    public static class RepairPath extends Base {
    }

    public static class LockUpdate extends Base {
    }

    public static class updateOrderInfo extends Base {
        public Integer gapTime;
    }

    public static class ZhiMaGetZhiMaScore extends Base {
    }

    public static class ZhiMaGetRedirectURL extends Base {
    }

    public static class Gift extends Base {
        public so.ofo.labofo.adt.Gift[] info;
    }

    public static class Identification extends Base {
        public com.zenvevel.usercenter.model.Identification info;
    }

    public static class Ads_v2 extends Base {
        public com.zenvevel.commercial.model.Ads_v2 info;
    }

    public static class BondRefundRecord extends Base {
        public so.ofo.labofo.adt.BondRefundRecord[] info;
    }

    public static class BondRequired extends Base {
        public BondRequiredWrap info;
    }

    public static class BondWithdrawApply extends Base {
    }

    public static class BondList extends Base {
        public DepositDetailList[] info;
    }

    public static class ActivityList extends Base {
        public CampaignObjV2[] info;
    }

    public static class GetCaptcha_v2 extends Base {
        public String captcha;
        public String verifyId;
    }

    /**
     * The widest reply here. It holds order state in info; a title, a message, and left and right
     * button texts with their actions; ads; and share data. Every field may be null except
     * userType, an int that is 0 when absent.
     */
    public static class UnlockResult extends Base {
        public UnfinishedInfoV2 info;
        public String orderNum;
        public String title;
        public String message;
        public String leftButton;
        public String leftButtonAction;
        public String rightButton;
        public String rightButtonAction;
        public String rightButtonSub;
        public int userType;

        public ResourceInfoWrap ads;

        public String shareTitle;
        public String shareDescription;
        public String shareUrl;
        public String shareImgUrl;
    }

    public static class Unfinished_v2 extends Base {
        public UnfinishedInfoV2 info;
    }

    public static class Alert_v2 extends Base {
    }

    public static class AlertList extends Base {
        /**
         * Fully qualified, because a plain AlertList means this class.
         */
        public so.ofo.labofo.adt.AlertList[] info;
    }

    public static class Repair_v2_gsm extends Base {
        public UnfinishedInfoV2 info;
    }

    public static class Repair_v2 extends Base {
        public UnfinishedInfoV2 info;
    }

    public static class Pay_v2 extends Base {
        public PayInfo info;
    }

    public static class EndOrder_v2 extends Base {
        public EndOrderInfo_v2 info;
        public String rideFinishUrl;
        public String notice;
    }

    public static class GetHomePage extends Base {

        /**
         * Unlike the other fields, this one has an m prefix. Under Gson's default naming the JSON
         * key must match the field name exactly, here mHomePage.
         */
        public HomePage mHomePage;


    }

    public static class Tx_Car extends Base {
    }

    public static class Unlock_v2 extends Base {
        public UnlockInfo info;
        public String notice;
    }

    public static class NearbyPile extends Base {
        public NearbyPileInfo[] info;
    }

    public static class NearbyCarInfo extends Base {
        public so.ofo.labofo.adt.NearbyCarInfo info;
    }

    public static class VerifyCode_v2 extends Base {
        public String captcha;
    }

    /**
     * The app configuration the server sends; its fields are those of adt.Config.
     */
    public static class Config extends so.ofo.labofo.adt.Config {
    }

    /**
     * The home screen's blue notice bar; same fields as JourneyBlueBar.
     */
    public static class BlueBar extends JourneyBlueBar {
    }

    public static class NearbyCarInfoFeedback extends Base {
    }

    public static class Nearby extends Base {
        public NearbyInfo info;
    }

    public static class GPSLog extends Base {
        public String val;
    }

    public static class CheckFrCode extends Base {
        public Float adoptMoney;
    }

    public static class AdoptedDays extends Base {
        public Integer adoptedDays;
        public Float rebateAmount;
        public String expiredDate;
    }

    public static class GetTripPath extends Base {
        /**
         * A nested array of boxed Doubles, so whole rows or single entries can be null. No row's
         * length is checked here.
         */
        public Double[][] info;
    }

    public static class DepositByAlipay extends Base {
        public String info;
    }

    public static class Deposit extends Base {
        /**
         * Carries an adt PreparePay, unlike DepositByAlipay, whose info is a plain String.
         */
        public PreparePay info;
    }

    public static class checkBindQQ extends Base {
    }

    public static class BindQQ extends Base {
    }

    public static class CheckBindWechat extends Base {
    }

    public static class BindWechat extends Base {
    }

    public static class Version_Android extends Base {
        public VersionObjAndroid info;
    }

    public static class ReportList extends Base {
        public so.ofo.labofo.adt.ReportList[] info;
    }

    public static class CampusList extends Base {
        public UniversityList[] info;
    }

    public static class JoinWithBike extends Base {
    }

    public static class NewStudentOauth extends Base {
    }

    public static class Email extends Base {
    }

    public static class InvitationCodeRedeem extends Base {
    }

    /**
     * BalanceListV3 and BalanceList use different usercenter element models, though their request
     * classes carry the same fields.
     */
    public static class BalanceListV3 extends Base {
        public BalanceDetailListV3[] info;
    }

    public static class BalanceList extends Base {
        public BalanceDetailList[] info;
    }

    public static class RefundBalanceList extends Base {
        public so.ofo.labofo.adt.RefundBalanceList[] info;
    }

    /**
     * Holds the same DepositDetailList element type as BondList.
     */
    public static class DepositList extends Base {
        public DepositDetailList[] info;
    }

    public static class OrderInfoV4 extends Base {
        /**
         * Fully qualified, because a plain OrderInfoV4 means this class. The app's own order model,
         * which the trip detail screens read (it holds distance and costTime).
         */
        public so.ofo.labofo.adt.OrderInfoV4 info;
    }

    public static class RedPacketList extends Base {
        public RedPacket[] info;
    }

    /**
     * Unlike most replies, adds scalar fields beside info. All of them are boxed, so each may be
     * null when the reply leaves it out.
     */
    public static class GetPacket extends Base {

        public Integer isNewUser;
        public Integer opp;
        public Float amounts;
        public String deadtime;
        public Integer source;
        public RedPacketBrief[] info;
    }

    public static class ModifyTelStepOne extends Base {
    }

    public static class ModifyTelStepTwo extends Base {
        /**
         * Request.ModifyTelStepThree and Request.ModifyTelStepFour each declare a uuid field with
         * this same name.
         */
        public String uuid;
    }

    public static class ModifyTelStepThree extends Base {
        public String uuid;
    }

    public static class ModifyTelStepFour extends Base {
    }

    public static class GradeList extends Base {
        public GradeVo[] info;
    }

    public static class ModifyGrade extends Base {
    }

    public static class ModifyBirthday extends Base {
    }

    public static class ModifySex extends Base {
    }

    public static class ModifyHeadPortrait extends Base {
    }

    public static class ModifyNickname extends Base {
    }

    public static class Info_V4_profile extends Base {
        public UserInfoV4_profile info;
    }

    public static class Info_V4_wallet extends Base {
        public UserInfoV4_wallet info;
    }

    public static class Info_V4_user extends Base {
        public UserInfoV4_user info;
    }

    /**
     * Holds two tokens as Strings; either may be null if the reply omits it.
     */
    public static class Login extends Base {
        public String token;
        public String refreshToken;
    }
}
