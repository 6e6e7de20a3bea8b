package com.zenvevel.usercenter.ui.join;

import android.os.Bundle;

import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.usercenter.R;

/**
 * Shows the brief for joining with one's own bike; the button offers to call customer service
 * after a confirm dialog (NewJoinWithBikeActivity$1).
 */
public class NewJoinWithBikeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_new_join_with_bike);
        setTitle(R.string.user_join_with_bike_title);
        findViewById(R.id.goNextPage).setOnClickListener(new NewJoinWithBikeActivity$1(this));
    }
}
