package com.zenvevel.pandora.activities.base;

import com.zenvevel.pandora.common.BackClickForFinancial;

/**
 * Forwards both back events to the activity after the shared base handling has run.
 */
class CommonWBForFinancialActivity$1 extends BackClickForFinancial {
    final CommonWBForFinancialActivity outerActivity;

    CommonWBForFinancialActivity$1(CommonWBForFinancialActivity activity) {
        this.outerActivity = activity;
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        this.outerActivity.onBack();
    }

    @Override
    public void onBackClickWithText(String text) {
        super.onBackClickWithText(text);
        this.outerActivity.backUrl(text);
    }
}
