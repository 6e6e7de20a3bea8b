/*
 * Request parameter objects, one nested class per call, each extending the empty abstract
 * Request.Base. Nearly all are plain holders of public fields. Boxed fields such as Integer and
 * Float start as null, while primitive ones such as int and long start at 0. Lock is the only
 * class with constructors and a toString, which renders it as JSON through Gson. Many of these
 * class names also appear as classes in Response.
 */
package so.ofo.labofo.api;

import com.google.gson.Gson;

public class Request {

    /**
     * Abstract and empty, so it cannot be instantiated and adds no fields. It is only the common
     * supertype of every request class, and it is a different type from the pandora Base that
     * Response classes extend.
     */
    public static abstract class Base {

    }

    public static class ModifyNickname extends Base {
        public String nickname;
    }

    public static class ModifyHeadPortrait extends Base {
        public FileField file;
    }

    public static class ModifySex extends Base {
        public Integer sex;
    }

    /**
     * All three parts are boxed, so any of them may be left null. Nothing here checks that they
     * form a real date; day 31 with month 2 is accepted.
     */
    public static class ModifyBirthday extends Base {
        public Integer day;
        public Integer month;
        public Integer year;
    }

    /**
     * Has no fields, so an instance carries nothing beyond its type. The same holds for every
     * empty class in this file.
     */
    public static class GradeList extends Base {
    }

    public static class ModifyGrade extends Base {
        public String code;
    }

    /**
     * The four ModifyTel steps grow in fields: step one has none, step two a code, step three a
     * uuid and newTel, and step four uuid, newTel and code together.
     */
    public static class ModifyTelStepOne extends Base {
    }

    public static class ModifyTelStepTwo extends Base {
        public String code;
    }

    /**
     * Response.ModifyTelStepTwo and Response.ModifyTelStepThree each carry a uuid field with the
     * same name as the one here and in step four.
     */
    public static class ModifyTelStepThree extends Base {
        public String uuid;
        public String newTel;
    }

    public static class ModifyTelStepFour extends Base {
        public String uuid;
        public String newTel;
        public String code;
    }

    /**
     * Carries both a String ordernum and an Integer orderno, as OrderInfoV4, GetTripPath and
     * several ride classes also do. The two have different types and are set separately.
     */
    public static class GetPacket extends Base {
        public String ordernum;
        public Integer orderno;
        public String key;
    }

    public static class RedPacketList extends Base {
        public Integer page;
    }

    public static class OrderInfoV4 extends Base {
        public Integer orderno;
        public String ordernum;
    }

    /**
     * DepositList, RefundBalanceList, BalanceList and BalanceListV3 declare the same two fields,
     * classify and page, yet remain distinct, unrelated types.
     */
    public static class DepositList extends Base {
        public String classify;
        public Integer page;
    }

    public static class RefundBalanceList extends Base {
        public String classify;
        public Integer page;
    }

    public static class BalanceList extends Base {
        public String classify;
        public Integer page;
    }

    public static class BalanceListV3 extends Base {
        public String classify;
        public Integer page;
    }

    public static class InvitationCodeRedeem extends Base {
        public String invitationCode;
    }

    public static class JoinWithBike extends Base {
        public String tel;
        public String name;
        public String school;
        public String studentId;
    }

    public static class NewStudentOauth extends Base {
        public String name;
        public String school;
    }

    public static class Email extends Base {
        public String email;
    }

    /**
     * Coordinates here and in the other lat/lng classes are Float, not Double. Near 116 degrees a
     * float moves in steps of about 0.0000076, so 116.397128 is stored as roughly 116.39713.
     */
    public static class CampusList extends Base {
        public Float lat;
        public Float lng;
        public String classify;
    }

    public static class ReportList extends Base {
        public String ordernum;
        public Integer orderno;
        /**
         * The dictionary asked for ("0": bike defects), as the older report screen sets it;
         * /ofo/Api/dict answers the defect list, so it is not sent.
         */
        public String classify;
    }

    public static class Version_Android extends Base {
        public Integer versionCode;
    }

    public static class BindWechat extends Base {
        public String city;
        public String country;
        public String headimgurl;
        public String language;
        public String nickname;
        public String openid;
        public String province;
        public String sex;
        public String token;
        public String unionid;
    }

    public static class CheckBindWechat extends Base {
    }

    public static class BindQQ extends Base {
        public String openid;
        public String openkey;
        public String token;
    }

    public static class checkBindQQ extends Base {

    }

    /**
     * piece and payment are boxed Integers, so an unset value stays null rather than 0.
     */
    public static class Deposit extends Base {
        public String frcode;
        public String tel;
        public String address;
        public Integer piece;
        public Integer payment;
        public String name;
    }

    public static class DepositByAlipay extends Base {
        public String frcode;
        public Integer payment;
    }

    public static class GetTripPath extends Base {
        public Integer orderno;
        public String ordernum;
        public String gcs;
    }

    public static class AdoptedDays extends Base {
    }

    public static class CheckFrCode extends Base {
        public String frcode;
    }

    public static class GPSLog extends Base {

    }

    public static class NearbyCarInfoFeedback extends Base {
        public String ordernum;
        public Integer userIdLast;
        public String carno;
        public Float carLat;
        public Float carLng;
        public Float userLat;
        public Float userLng;
        public Float userAccuracy;
    }

    public static class NearbyPile extends Base {
        public Float lat;
        public Float lng;
    }

    /**
     * unlockType is a primitive int, so unlike the boxed fields beside it, it always holds a
     * value: 0 when never set.
     */
    public static class Unlock_v2 extends Base {
        public String carno;
        public String tag;
        public Long timestamp;
        public int unlockType;
        public Float lng;
        public Float lat;
        public Integer smart;
    }

    public static class Tx_Car extends Base {
        public String carno;
    }

    public static class EndOrder_v2 extends Base {
        public String ordernum;
        public Integer orderno;
        public Float lng;
        public Float lat;
        public String path;
        public Integer tag;
    }

    public static class Pay_v2 extends Base {
        public String ordernum;
        public Integer orderno;
        public String path;
        public Integer packetid;
    }

    public static class Repair_v2_gsm extends Base {
        public String ordernum;
        public Integer orderno;
        public String reason;
        public String path;
        public Float lng;
        public Float lat;
        public String address;
    }

    /**
     * Has the same fields as Repair_v2_gsm plus isGsm. That field is typed Object, so a value of
     * any type can be assigned to it.
     */
    public static class Repair_v2 extends Base {
        public String ordernum;
        public Integer orderno;
        public String reason;
        public String path;
        public Float lng;
        public Float lat;
        public String address;
        public Object isGsm;
    }

    public static class Unfinished_v2 extends Base {
        public Long timestamp;
        public Integer refreshCount;
    }

    public static class AlertList extends Base {
    }

    /**
     * Mixes text and coordinate fields with a FileField, whose toRequestBody supplies the file
     * content as an OkHttp body.
     */
    public static class Alert_v2 extends Base {
        public String carno;
        public String reason;
        public String description;
        public FileField file;
        public Float lng;
        public Float lat;
        public String location;
    }

    public static class GetCaptcha_v2 extends Base {
        public String tel;
    }

    public static class VerifyCode_v2 extends Base {
        public String tel;
        public String captcha;
    }

    public static class ActivityList extends Base {
    }

    public static class BondList extends Base {
    }

    public static class BondWithdrawApply extends Base {
    }

    public static class BlueBar extends Base {
        public Float lat;
        public Float lng;

    }

    public static class BondRequired extends Base {
        public Float lat;
        public Float lng;
    }

    public static class BondRefundRecord extends Base {
    }

    public static class Ads_v2 extends Base {
        public Float lat;
        public Float lng;
    }

    public static class Identification extends Base {
        public Integer login;
        public Float lat;
        public Float lng;
    }

    public static class Gift extends Base {
        public Float lat;
        public Float lng;
        public Float radius;
    }

    public static class Info_V4_profile extends Base {

    }

    public static class Info_V4_wallet extends Base {

    }

    public static class AppResourceConfig extends Base {

        public Float dpi;
    }

    public static class Config extends Base {
        public Float lat;
        public Float lng;
    }

    public static class Info_V4_user extends Base {

    }

    public static class Nearby extends Base {
        public Float lat;
        public Float lng;
    }

    public static class NearbyCarInfo extends Base {
        public Float lat;
        public Float lng;
    }

    public static class ZhiMaGetZhiMaScore extends Base {
        public String authCode;
    }

    public static class ZhiMaGetRedirectURL extends Base {
    }

    /**
     * In this class orderno is a String, and it is paired with a token.
     */
    public static class updateOrderInfo extends Base {
        public String orderno;
        public String token;
    }

    public static class RepairPath extends Base {
        public String ordernum;
        public String path;
    }

    public static class RidePath extends Base {
        public String ordernum;
        public String path;
    }

    public static class LockUpdate extends Base {
        public String lockVersion;
        public Integer lockType;
    }

    /**
     * id is a primitive long that stays 0 until set, while cid is a String that may stay null.
     */
    public static class AppDownloadSuccess extends Base {
        public long id;
        public String cid;
    }

    /**
     * sourceVersion is a primitive int and defaults to 0. All the other fields are Strings and
     * default to null.
     */
    public static class CheckUpdate extends Base {
        public String appId;
        public String channel;
        public String cid;
        public String model;
        public String network;
        public String os;
        public String osVersion;
        public int sourceVersion;
    }


    /**
     * The only request class with behaviour: two constructors and a JSON toString.
     */
    public static class Lock extends Base {
        public int rssi;
        public String lockinfo;

        /**
         * Declaring the two-argument constructor below removes the implicit no-argument one.
         * Without this one, new Lock() would not compile.
         */
        public Lock() {
        }

        public Lock(int rssi, String lockinfo) {
            this.rssi = rssi;
            this.lockinfo = lockinfo;
        }

        /**
         * Builds a new Gson on each call and serializes this object's fields. For example, new
         * Lock(-60, "abc") gives {"rssi":-60,"lockinfo":"abc"}. With a null lockinfo, Gson by
         * default drops that key, giving {"rssi":-60}.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }


    /**
     * tel, openid, unionid, code and idfa are all Strings that may be null. Response.Login holds
     * the token and refreshToken.
     */
    public static class Login extends Base {
        public String tel;
        public String openid;
        public String unionid;
        public String code;
        public String idfa;
    }
}
