/*
 * Wraps a user-info object and turns its oauth status code and cls category into display text and
 * boolean checks. Every instance method reads the single userInfo field, which the constructor
 * fills with an empty UserInfoV4_user when given null. Static helpers test a raw oauth code
 * without needing an instance.
 */
package com.zenvevel.usercenter.utils;

import android.support.annotation.NonNull;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.usercenter.R;

/**
 * 用户状态类
 *
 */
public class UserStatusClass {
    /**
     * 用户认证状态 (oauth)
     *
     * OAUTH_NOT_AUTH 未认证
     * OAUTH_AUTHED / OAUTH_AUTHED_ALT 已认证
     * OAUTH_PENDING / OAUTH_REVIEWING / OAUTH_FAILED 显示为认证中
     */
    public static final int OAUTH_NOT_AUTH = 0;
    public static final int OAUTH_AUTHED = 1;
    public static final int OAUTH_PENDING = 2;
    public static final int OAUTH_REVIEWING = 3;
    public static final int OAUTH_FAILED = 4;
    public static final int OAUTH_AUTHED_ALT = 5;
    /**
     * OAUTH_BASIC and OAUTH_ACTIVE share value 1 with OAUTH_AUTHED, and OAUTH_SUBMITTED shares 2
     * with OAUTH_PENDING, so they cannot appear as separate case labels in the same switch.
     */
    public static final int OAUTH_BASIC = 1;
    public static final int OAUTH_ACTIVE = 1;
    public static final int OAUTH_SUBMITTED = 2;
    /**
     * 得到用户ID信认证状态文本
     *
     * @return 用户ID信认证状态文本
     */
    @NonNull
    public String getAuthStatusText() {
        String authStatus = "";
        // An oauth value outside 0 to 5 matches no case and leaves the empty string, so the result
        // is still non-null.
        switch (userInfo.oauth) {
            case OAUTH_NOT_AUTH:
                authStatus = PandoraModule.getContext().getString(R.string.not_auth);
                break;
            case OAUTH_AUTHED_ALT:
            case OAUTH_AUTHED:
                authStatus = PandoraModule.getContext().getString(R.string.already_auth);
                break;
            case OAUTH_PENDING:
            case OAUTH_REVIEWING:
            case OAUTH_FAILED:
                authStatus = PandoraModule.getContext().getString(R.string.auth_in_progress);
                break;
        }
        return authStatus;
    }

    /**
     * 是否已认证
     */
    @NonNull
    public boolean isActiveByCase() {
        boolean isActive = false;
        // Gives the same result as hasActiveAuth: true only for 1 and 5.
        switch (userInfo.oauth) {
            case OAUTH_AUTHED:
            case OAUTH_AUTHED_ALT:
                isActive = true;
                break;
        }
        return isActive;
    }

    /**
     * 得到用户余额文本
     *
     * @return 用户余额文本
     */
    @NonNull
    public String getBalanceText() {
        String balance;
        // Categories 302 and 30 show the infinity sign instead of a number; all others go through
        // formatRaw, so a null or zero balance shows "0" and 2 shows "2.0".
        if (isUnlimitedCategory()) {
            balance = "\u221e";
        } else {
            balance = MoneyUtils.formatRaw(userInfo.balance);
        }
        return balance;
    }

    private static final Integer CATEGORY_C = 30;
    private static final Integer CATEGORY_B = 302;
    private static final Integer CATEGORY_A = 301;

    /** 余额显示为无限的分类 */
    private boolean isUnlimitedCategory() {
        // equals is called on cls, so cls must be non-null here and in the category checks below.
        return userInfo.cls.equals(CATEGORY_B) || userInfo.cls.equals(CATEGORY_C);
    }

    private final UserInfoV4_user userInfo;

    public UserStatusClass(@NonNull UserInfoV4_user userInfo) {
        // A null argument is replaced by a fresh user object, so no method ever dereferences a
        // null userInfo.
        this.userInfo = userInfo != null ? userInfo : new UserInfoV4_user();
    }

    public boolean isUnauthorized() {
        return userInfo.oauth == OAUTH_NOT_AUTH;
    }

    public boolean isAuthorized() {
        // Unlike hasActiveAuth, this is true only for 1, not for the alternate authed value 5.
        return userInfo.oauth == OAUTH_AUTHED;
    }

    public boolean isAuthPending() {
        return userInfo.oauth == OAUTH_PENDING;
    }

    public boolean isAuthReviewing() {
        return userInfo.oauth == OAUTH_REVIEWING;
    }

    public boolean isAuthFailed() {
        return userInfo.oauth == OAUTH_FAILED;
    }

    public boolean hasActiveAuth() {
        return userInfo.oauth == OAUTH_AUTHED || userInfo.oauth == OAUTH_AUTHED_ALT;
    }

    public boolean isCategoryA() {
        return userInfo.cls.equals(CATEGORY_A);
    }

    public boolean isCategoryB() {
        return userInfo.cls.equals(CATEGORY_B);
    }
    public boolean isCategoryC() {
        return userInfo.cls.equals(CATEGORY_C);
    }
    public boolean isAnyCategory() {
        return userInfo.cls.equals(CATEGORY_B) || userInfo.cls.equals(CATEGORY_C) || userInfo.cls.equals(CATEGORY_A);
    }

    public static boolean isEligibleStatus(int oauthStatus) {
        // True for authed (1) or under review (3); pending (2) and failed (4) do not count.
        return oauthStatus == OAUTH_AUTHED || oauthStatus == OAUTH_REVIEWING;
    }

    public static boolean isActiveStatus(int oauthStatus) {
        return oauthStatus == OAUTH_AUTHED;
    }

    public boolean isPersonalUser () {
        // Only a userType of 2 counts as personal; any other value returns false.
        if (userInfo != null && 2 == userInfo.userType) {
            return true;
        } else {
            return false;
        }
    }
}
