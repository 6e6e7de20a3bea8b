/*
 * Gates popup ads: it stores and reloads the popup list under one storage key, filters it by
 * expiry, and decides from PreferencesManager values whether to show it. getValidPopupAds reads
 * what savePopupAds wrote. shouldShowList then looks only at the first entry, comparing its adId
 * with the last-seen id and with the stored sp_show_time day. Interval, priority and slot checks
 * are separate helpers for the caller to combine.
 */
package com.zenvevel.commercial.utils.inner;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zenvevel.commercial.dialogad.BusinessAdsStateManager;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PopupUtils {

    /**
     * Compares year, then day-of-year numbers. A stored day 40 and today 41 give true. If reading
     * fails, all stay 0 and the result is false.
     */
    public static boolean isShownToday () {
        int generateDay = 0;
        int nowDay = 0;
        int generateYear = 0;
        int nowYear = 0;
        try {
            Calendar generateTime = Calendar.getInstance();
            generateTime.setTimeInMillis(PreferencesManager.getInstance().getLong("sp_show_time"));
            generateDay = generateTime.get(Calendar.DAY_OF_YEAR);
            generateYear = generateTime.get(Calendar.YEAR);

            Calendar nowTime = Calendar.getInstance();
            nowTime.setTimeInMillis(System.currentTimeMillis());
            nowDay = nowTime.get(Calendar.DAY_OF_YEAR);
            nowYear = nowTime.get(Calendar.YEAR);
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }
        return nowYear > generateYear || (nowYear == generateYear && nowDay > generateDay);
    }

    /**
     * A null ad is allowed. Otherwise the answer comes entirely from BusinessAdsStateManager for
     * the ad's xslot.
     */
    public static boolean canShowForSlot(AdDetail detail) {
        if (detail == null) {
            return true;
        }
        return BusinessAdsStateManager.getInstance().isAnyShown(detail.xslot);
    }

    public static void savePopupAds(ArrayList<AdDetail> list) {
        try {
            OfoCommonStorage.getInstance().saveObject("COMMERCIAL_POPUP_ADS", list);
        } catch (Exception e) {
            LogUtil.debug("savePopUpAdsToLocal", "savePopUpAdsToLocal exception" + e.getMessage());
        }
    }

    /**
     * Unlike the blue bar interval check, a null ad gives false here. The elapsed time must
     * strictly exceed showInterval.
     */
    public static boolean isPopupIntervalElapsed(AdDetail detail) {
        if (detail == null) {
            return false;
        }
        long lastShowTime = PreferencesManager.getInstance().getLong("LAST_SHOW_POP_ADS_TIME");
        if (System.currentTimeMillis() - lastShowTime > detail.showInterval) {
            return true;
        }
        return false;
    }

    /**
     * Any Throwable yields null rather than propagating, so callers must handle null as well as an
     * empty list.
     */
    public static List<AdDetail> loadPopupAds() {
        try {
            TypeToken<List<AdDetail>> t = new TypeToken<List<AdDetail>> () {};
            return OfoCommonStorage.getInstance().getObject("COMMERCIAL_POPUP_ADS", t);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static boolean isLastSeenPopup(String adId) {
        return TextUtils.equals(adId, PreferencesManager.getInstance().getString("SP_KEY_LAST_SEEN_POPUP_ads", ""));
    }

    public static boolean isPriorityPopup(AdDetail detail) {
        return detail != null && detail.priority > 0;
    }

    public static boolean isEmpty(ArrayList<AdDetail> list) {
        return list == null || list.size() == 0;
    }

    /**
     * An expireTime of 0, or one at or before now, counts as expired here. SplashUtils.isExpired
     * instead treats 0 as never expiring.
     */
    public static boolean isNotExpired(AdDetail ad) {
        if (ad == null) {
            return false;
        }
        long timeLeft = ad.expireTime - System.currentTimeMillis();
        if (timeLeft > 0) {
            return true;
        }
        return false;
    }

    /**
     * Never returns null: a failed or empty load gives an empty list. Order is kept, and null
     * entries are dropped because isNotExpired rejects them.
     */
    public static ArrayList<AdDetail> getValidPopupAds() {
        List<AdDetail> popupAds = loadPopupAds();
        ArrayList<AdDetail> list = new ArrayList<>();
        if (!ListUtils.isEmpty(popupAds)) {
            for (AdDetail detail : popupAds) {
                if (isNotExpired(detail)) {
                    list.add(detail);
                }
            }
        }
        return list;
    }

    /**
     * A null or empty list gives true; otherwise only the first entry matters. If its adId differs
     * from the last-seen id, the list shows. If the ids match, it shows only when isShownToday
     * finds a later day than the stored one. A null first entry gives false. Example: last seen
     * "a", first entry "a", stored day 40 and today 40 gives false.
     */
    public static boolean shouldShowList(ArrayList<AdDetail> list) {
        if (list == null || list.size() == 0) {
            return true;
        } else {
            AdDetail mainPopup = list.get(0);
            if (mainPopup != null) {
                return !PopupUtils.isLastSeenPopup(mainPopup.adId) || PopupUtils.isShownToday();
            }
        }
        return false;
    }
}
