/*
 * Holds a gold config answer: a request id, a signed-day count, a list of sign-in bonus integers,
 * a popup flag and two read-bonus counts.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

/**
 * @ClassName KankanGoldConfigResponse
 * @Description KankanGoldConfigResponse
 */

public class KankanGoldConfigResponse extends Base {


    /**
     * requestId
     * hadSignedDays
     * signinBonus :
     * signinPopup
     * readBonusEntryCount
     * minValidReadTimePerEntry
     */

    public String requestId;
    public int hadSignedDays;
    public ArrayList<Integer> signinBonus;
    public boolean signinPopup;
    public int readBonusEntryCount;
    public int minValidReadTimePerEntry;

}
