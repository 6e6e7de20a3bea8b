/*
 * Screen for the message centre route: it sets the layout and title, then places a
 * MessageCenterFragment in the container.
 */
package com.zenvevel.messagecenter.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.messagecenter.router.MessageCenterRouter;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.usercenter.R;

/**
 * Host of MessageCenterFragment for the "notice" route. The fragment's ad clicks expect a
 * pandora BaseActivity as host.
 */
@Route(path = MessageCenterRouter.NOTICE_PATH)
public class MessageCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setTitle(R.string.message_center);
        // Only on a first start; after a recreate the fragment manager restores the existing
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_center_container, MessageCenterFragment.newInstance())
                    .commit();
        }
    }
}
