/*
 * Interface that supplies the CommercialWrap for a given slot id.
 */
package com.zenvevel.commercial.utils;

import com.zenvevel.commercial.model.CommercialWrap;

public interface CommercialWrapListener {
    CommercialWrap getCommercialWrap(String slotId);
}
