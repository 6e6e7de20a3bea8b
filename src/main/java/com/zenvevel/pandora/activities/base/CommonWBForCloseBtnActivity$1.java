package com.zenvevel.pandora.activities.base;

import com.zenvevel.pandora.common.BackClickForFinancial;

/**
 * On back click, the shared base handling runs first, then the activity's own onBack.
 */
class CommonWBForCloseBtnActivity$1 extends BackClickForFinancial {
    final CommonWBForCloseBtnActivity outerActivity;

    CommonWBForCloseBtnActivity$1(CommonWBForCloseBtnActivity activity) {
        this.outerActivity = activity;
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        this.outerActivity.onBack();
    }
}
