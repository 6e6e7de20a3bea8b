/*
 * Groups response types as nested classes, each extending the imported Base, so a caller picks the
 * class matching one call and reads its payload from info, uuid or key. Many add no fields and
 * carry only what Base holds. The list wrappers expose arrays of model records, and OrderInfoV4
 * wraps the top-level order model.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.UserInfoV4_user;

public class Response extends Base {
    public static class Info_V4_user extends
        Base {
        public UserInfoV4_user info;
    }
    public static class Info_V4_wallet extends
        Base {
        public UserInfoV4_wallet info;
    }

    public static class Info_V4_profile extends
        Base {

        public UserInfoV4_profile info;
    }

    public static class ModifyNickname extends
        Base {
    }

    public static class ModifyHeadPortrait extends
        Base {
    }
    public static class ModifySex extends
        Base {
    }

    public static class ModifyBirthday extends
        Base {
    }

    public static class GradeList extends
        Base {

        /**
         * Array fields stay null unless filled in, so callers check before iterating.
         */
        public GradeVo[] info;
    }

    public static class BalanceListV3 extends
        Base {

        public BalanceDetailListV3[] info;
    }

    public static class ModifyGrade extends
        Base {
    }

    public static class ModifyTelStepOne extends
        Base {
    }

    public static class ModifyTelStepTwo extends
        Base {

        /**
         * Step Two and Step Three each return a uuid string, while the other steps carry no
         * payload.
         */
        public String uuid;
    }

    public static class ModifyTelStepThree extends
        Base {

        public String uuid;
    }

    public static class ModifyTelStepFour extends
        Base {
    }

    public static class InvitationCodeRedeem extends
        Base {
    }

    public static class JoinWithBike extends
        Base {
    }

    public static class BindWechat extends
        Base {
    }

    public static class CheckBindWechat extends
        Base {
    }

    public static class BindQQ extends
        Base {
    }

    public static class checkBindQQ extends
        Base {
    }

    public static class DepositList extends
        Base {

        public DepositDetailList[] info;
    }

    public static class BalanceList extends
        Base {

        public BalanceDetailList[] info;
    }

    public static class RefundBalanceList extends
        Base {

        public RefundBalanceDetailList[] info;
    }

    /**
     * This nested class has the same name as the top-level model, so the field type is fully
     * qualified to reach com.zenvevel.usercenter.model.OrderInfoV4.
     */
    public static class OrderInfoV4 extends Base {
        public com.zenvevel.usercenter.model.OrderInfoV4 info;
    }

    public static class GetTripPath extends
        Base {
        /**
         * 经纬度
         */
        public Double[][] info;
    }

    public static class ShareKey extends Base {
        /**
         * 分享Key
         */
        public String key;
    }
}
