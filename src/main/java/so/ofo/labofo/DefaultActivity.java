/*
 * Base screen that turns a callback result into a user-info hook and, when a subclass opts in
 * through isPositionRequired, refreshes the shared module hub on each resume. onCreate builds the
 * toolbar layout from SubBaseActivity right after the superclass has read the manifest flags.
 */
package so.ofo.labofo;

import android.os.Bundle;

import com.zenvevel.pandora.model.UserInfoV4_user;

import so.ofo.labofo.modules.ModuleHub;
import so.ofo.labofo.utils.common.ResultCallback;

public abstract class DefaultActivity extends SubBaseActivity implements ResultCallback {

  @Override
  public void onResult(Object result) {
    // The cast expects every result delivered here to be a UserInfoV4_user; any other type throws
    // ClassCastException.
    dispatchUserInfo((UserInfoV4_user) result);
  }

  protected boolean isPositionRequired() {
    return false;
  }

  protected boolean isBackEnabled() {
    return false;
  }

  protected void onUserInfoLoaded(UserInfoV4_user userInfo) {

  }

  protected void updatePosition() {
    if (isPositionRequired()) {
      ModuleHub.getInstance().refresh(this, isBackEnabled());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initToolbar();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (isPositionRequired()) {
      ModuleHub.getInstance().refresh(this, isBackEnabled());
    }
  }

  public void dispatchUserInfo(UserInfoV4_user user) {
    onUserInfoLoaded(user);
  }
}
