package com.zenvevel.usercenter.ui.join;

import android.content.DialogInterface;

import com.zenvevel.pandora.utils.android.PhoneUtils;

class NewJoinWithBikeActivity$1$1 implements DialogInterface.OnClickListener {
    final NewJoinWithBikeActivity$1 outerListener;

    NewJoinWithBikeActivity$1$1(NewJoinWithBikeActivity$1 listener) {
        this.outerListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dials the fixed service number from the host activity; failures reach the nested
        // observer, which shows an error tip.
        PhoneUtils.makeCall(this.outerListener.activity, "tel:4000000000").subscribe(new NewJoinWithBikeActivity$1$1$1(this));
    }
}
