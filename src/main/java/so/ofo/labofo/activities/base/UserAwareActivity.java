package so.ofo.labofo.activities.base;

import android.support.annotation.IdRes;
import android.view.View;

import so.ofo.labofo.BaseActivity;

/**
 * A BaseActivity that loads the user info on each resume and hands it to onUserInfoLoaded.
 */
public abstract class UserAwareActivity extends BaseActivity {

  @Override
  protected boolean isPositionRequired() {
    return true;
  }

  @SuppressWarnings("unchecked")
  protected <T extends View> T findView(@IdRes int id) {
    return (T) findViewById(id);
  }
}
