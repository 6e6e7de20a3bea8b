/*
 * Lets a component report whether it handled the back key itself.
 */
package com.zenvevel.pandora.activities.base;

public interface OnKeyBackListener {

    boolean handleKeyBack();
}
