/*
 * Adds the profile fragment at most once per activity instance. It routes its single menu item to
 * the settings screen and passes any other item to the base class.
 */
package so.ofo.labofo.activities.profile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.route.OfoRouter;

import so.ofo.labofo.R;
import so.ofo.labofo.BaseActivity;
import com.zenvevel.usercenter.ui.UserInfoFragment;

/**
 * Hosts the profile fragment (the user module's UserInfoFragment) and a menu entry that opens settings.
 */
@Route(path = "/main/profile")
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // The fragment is looked up by its class-name tag first because the fragment manager
        // restores it after a recreation. Adding it unconditionally would stack a second copy in
        // the container.
        UserInfoFragment fragment = (UserInfoFragment) getSupportFragmentManager().findFragmentByTag(UserInfoFragment.class.getName());
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.view_container, UserInfoFragment.newInstance(), UserInfoFragment.class.getName()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_set, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only this menu id is handled here, and returning true marks the event consumed. Any
        // other item falls through to the base class.
        if (item.getItemId() == R.id.btn_profile_set) {
            OfoRouter.getInstance().route("setting").navigate();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
