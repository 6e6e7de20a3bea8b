package so.ofo.labofo;

import android.support.annotation.IdRes;
import android.support.v7.widget.Toolbar;

/**
 * A BaseActivity that belongs to one entry of the app's navigation (wallet, about, ...): the
 * screen sets up its toolbar and names the navigation item it stands for.
 */
public abstract class NavActivity extends BaseActivity {

  private int selectedNavItem;

  /**
   * @param navItemId id of the navigation entry this screen stands for.
   */
  public void setupNavigation(Toolbar toolbar, @IdRes int navItemId) {
    setupToolbar(toolbar);
    setSelectedNavItem(navItemId);
  }

  public void setSelectedNavItem(@IdRes int navItemId) {
    selectedNavItem = navItemId;
  }

  public int getSelectedNavItem() {
    return selectedNavItem;
  }
}
