package so.ofo.labofo.activities.base;

import android.support.annotation.IdRes;
import android.view.View;

import so.ofo.labofo.R;

/**
 * Base of the scan-entry screens (home, scan, identification): the ofo title bar of
 * OfoBaseActivity, a view finder, and the bottom navigation bar that hides while a bike unlocks.
 */
public abstract class ScanBaseActivity extends OfoBaseActivity {

  private BottomBar bottomBar;

  @SuppressWarnings("unchecked")
  protected <T extends View> T findView(@IdRes int id) {
    return (T) findViewById(id);
  }

  /**
   * The bottom navigation bar of the layout, or null when the layout has none.
   */
  public BottomBar getBottomBar() {
    if (bottomBar == null) {
      View view = findViewById(R.id.bottom_bar);
      if (view != null) {
        bottomBar = new BottomBar(view);
      }
    }
    return bottomBar;
  }

  /**
   * Shows the title bar and the bottom bar again.
   */
  protected void restoreNavigation() {
    showTitleBar();
    if (getBottomBar() != null) {
      getBottomBar().setHidden(false);
    }
  }

  /**
   * Hides the title bar and the bottom bar, for example while a bike unlocks.
   */
  protected void hideNavigation() {
    hideTitleBar();
    if (getBottomBar() != null) {
      getBottomBar().setHidden(true);
    }
  }

  public static class BottomBar {
    private final View view;

    BottomBar(View view) {
      this.view = view;
    }

    public void setHidden(boolean hidden) {
      view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public boolean isHidden() {
      return view.getVisibility() != View.VISIBLE;
    }

    public View getView() {
      return view;
    }
  }
}
