package so.ofo.labofo.utils.model;

import com.zenvevel.pandora.model.UserInfoV4_user;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;

/**
 * What the side menu shows of a user: the titles come from UserStatus; the balance is shown
 * with DecimalFormatter (0 when none is known).
 */
public class UserModel extends UserStatus {

    private final UserInfoV4_user user;

    public UserModel(UserInfoV4_user user) {
        super(user);
        this.user = user;
    }

    public String getCashBalance() {
        return DecimalFormatter.format(user == null || user.balance == null ? 0f : user.balance);
    }

    public String getCertifyText() {
        return OfoApp.getAppContext().getString(isCertified() ? R.string.menu_certified : R.string.menu_uncertified);
    }

    /** The join-us entry is for riders who do not share a bike yet. */
    public boolean shouldShowJoinShare() {
        return !isShared();
    }

    /** A rider who shares a bike collects it back: the "already applied" mark. */
    public boolean isCollector() {
        return isShared();
    }
}
