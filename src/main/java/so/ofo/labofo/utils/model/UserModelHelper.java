package so.ofo.labofo.utils.model;

import com.zenvevel.config.manager.ConfigManager;
import com.zenvevel.config.model.AdoptConfig;
import com.zenvevel.config.model.VagrantInfo;

/**
 * The user's feature switches, read from the remote config ConfigManager holds (its adopt,
 * vagrantInfo, redPacketArea and douglas entries and its abtest map).
 */
public class UserModelHelper {

    /** Abtest key that puts the user in the gray (trial) group. Off unless set to 1. */
    private static final String GRAY_USER_KEY = "grayUser";
    /** Abtest key of the auto-pay setting. On unless set to another value than 1. */
    private static final String AUTO_PAY_KEY = "autoPay";
    /** Abtest key of the recharge balance (and its refund records). On unless set to another value than 1. */
    private static final String DEPOSIT_KEY = "deposit";

    /** Values of the "pathStrategy" abtest: how a trip's track is drawn. 0 is the default. */
    public static final int PATH_STRATEGY_DOUGLAS = 0;
    public static final int PATH_STRATEGY_AMAP = 1;
    public static final int PATH_STRATEGY_ORIGIN = 2;

    public static boolean isGrayUser() {
        return ConfigManager.getInstance().isAbtestEnabled(GRAY_USER_KEY);
    }

    public static boolean isAutoPaySupported() {
        return ConfigManager.getInstance().isAbtestOnOrUnset(AUTO_PAY_KEY);
    }

    public static boolean isDepositEnabled() {
        return ConfigManager.getInstance().isAbtestOnOrUnset(DEPOSIT_KEY);
    }

    public static boolean isRedPacketEnabled() {
        return ConfigManager.isRedPacketAreaOpened();
    }

    public static AdoptConfig getAdoptInfo() {
        return ConfigManager.getAdoptConfig();
    }

    public static boolean isAdoptEnabled() {
        return ConfigManager.isAdoptOpened();
    }

    public static VagrantInfo getRescueInfo() {
        return ConfigManager.getVagrantInfo();
    }

    public static boolean isRescueEnabled() {
        return ConfigManager.isVagrantCarEnabled();
    }

    public static int getPathStrategy() {
        return ConfigManager.getPathStrategy();
    }

    public static boolean isDouglasStrategy() {
        return getPathStrategy() == PATH_STRATEGY_DOUGLAS;
    }

    public static boolean isAmapStrategy() {
        return getPathStrategy() == PATH_STRATEGY_AMAP;
    }

    public static boolean isOriginStrategy() {
        return getPathStrategy() == PATH_STRATEGY_ORIGIN;
    }

    /** Tolerance of the Douglas-Peucker simplification of a trip's track. */
    public static double getDouglasDistance() {
        return ConfigManager.getDouglas();
    }
}
