package so.ofo.labofo.activities.profile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.router.NavigationBuilder;

import so.ofo.labofo.R;
import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.fragments.profile.ProfileFragment;

/**
 * Hosts ProfileFragment and a menu entry that opens settings.
 */
@Route(path = "/main/profile")
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // After recreation the fragment manager restores the fragment itself. Looking it up by tag
        // first avoids stacking a second copy.
        ProfileFragment fragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName());
        if (fragment == null) {
            addFragment(R.id.view_container, ProfileFragment.newInstance(), ProfileFragment.class.getName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_set, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_profile_set) {
            // Consumed here so the base class does not also handle the settings item.
            NavigationBuilder.getInstance().build("setting").navigate();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
