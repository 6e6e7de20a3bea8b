package com.zenvevel.commercial.utils;

/**
 * Look of a blue tip shown by BlueTipManager.
 */
public enum BlueTipStyle {
    /**
     * Plain message bar.
     */
    MESSAGE,
    /**
     * Something the user should act on.
     */
    ALERT,
    /**
     * Something is not allowed.
     */
    FORBIDDEN
}
