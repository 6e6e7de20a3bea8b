package so.ofo.labofo.utils.model;

import android.text.TextUtils;

import com.zenvevel.pandora.model.ClsInfo;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.usercenter.utils.UserStatusClass;

/**
 * Read-only view of a user's membership titles. The title codes in clsList are the ones
 * MyOfoIdentityActivity shows: 1 share owner, 2 adopted owner, 3 campus free rider, 4 identified
 * (certified) user, 5 registered user. A null user or clsList has no titles.
 */
public class UserStatus {

    public static final int CLS_SHARE_OWNER = 1;
    public static final int CLS_ADOPTED_OWNER = 2;
    public static final int CLS_CAMPUS_FREE_USER = 3;
    public static final int CLS_CERTIFIED_USER = 4;
    public static final int CLS_REGISTERED_USER = 5;

    private final UserInfoV4_user user;

    public UserStatus(UserInfoV4_user user) {
        this.user = user;
    }

    private boolean hasCls(int cls) {
        if (user == null || user.clsList == null) {
            return false;
        }
        for (ClsInfo info : user.clsList) {
            if (info != null && info.cls == cls) {
                return true;
            }
        }
        return false;
    }

    public boolean isShared() {
        return hasCls(CLS_SHARE_OWNER);
    }

    public boolean isAdopted() {
        return hasCls(CLS_ADOPTED_OWNER);
    }

    public boolean isCampusFreeUser() {
        return hasCls(CLS_CAMPUS_FREE_USER);
    }

    /** Certified as the user tab reads it (UserStatusClass: oauth 1 or 5), not by the title list. */
    public boolean isCertified() {
        return user != null && new UserStatusClass(user).hasActiveAuth();
    }

    /**
     * A user with a school on record.
     */
    public boolean isCampusUser() {
        return user != null && !TextUtils.isEmpty(user.schoolCode);
    }

    /**
     * A campus user whose certification has been audited.
     */
    public boolean isVerifiedCampus() {
        return isCampusUser() && user.authGuideCode == UserInfoV4_user.AUTH_GUIDE_AUDITED;
    }
}
