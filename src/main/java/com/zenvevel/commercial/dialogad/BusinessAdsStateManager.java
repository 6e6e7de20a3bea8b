/*
 * Holds one shared set of shown flags for splash, pop-up, blue bar and riding-finish ads, all
 * starting false. Setters flip single flags, and isAnyShown reports whether any given key is set.
 * PopUpAdsManager sets the pop-up flag when it shows and blocks itself while any key in its xslot
 * is marked shown.
 */
package com.zenvevel.commercial.dialogad;

import com.zenvevel.commercial.utils.AdsChecker;

import java.util.HashMap;

public class BusinessAdsStateManager {
    private static final BusinessAdsStateManager instance = new BusinessAdsStateManager();

    // 定义广告类型键
    private static final String SPLASH = "splash";
    private static final String POP_UP = "popUp";
    private static final String BLUE_BAR = "blueBar";
    private static final String RIDING_FINISH = "ridingFinish";
    private HashMap<String, Boolean> stateMap = new HashMap<>();

    private BusinessAdsStateManager() {
        initStates();
    }

    private void initStates() {
        stateMap.put(SPLASH, false);
        stateMap.put(POP_UP, false);
        stateMap.put(BLUE_BAR, false);
        stateMap.put(RIDING_FINISH, false);
    }

    public static BusinessAdsStateManager getInstance() {
        return instance;
    }

    public void setSplashShown(boolean shown) {
        stateMap.put(SPLASH, shown);
    }

    public void setPopUpShown(boolean shown) {
        stateMap.put(POP_UP, shown);
    }

    public void setBlueBarShown(boolean shown) {
        stateMap.put(BLUE_BAR, shown);
    }

    public void setRidingFinishShown(boolean shown) {
        stateMap.put(RIDING_FINISH, shown);
    }

    public boolean isAnyShown(String[] keys) {
        try {
            if (keys == null || keys.length == 0) {
                return false;
            }
            for (String key : keys) {
                // A key missing from the map yields null, whose unboxing throws; the catch then
                // returns false. Example: keys {"other", "popUp"} with popUp shown return false.
                if (stateMap.get(key)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
        }
        return false;
    }

    public boolean isAdsCheckClear() {
        // True only when AdsChecker has no current ad.
        return AdsChecker.getCurrentAd() == null ?
                true : false;
    }

}
