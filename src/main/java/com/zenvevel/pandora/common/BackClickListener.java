package com.zenvevel.pandora.common;

/**
 * The page's back button was clicked (with the page's text for it, when it gave one).
 */
public interface BackClickListener {
    void onBackClick();

    void onBackClickWithText(String text);
}
