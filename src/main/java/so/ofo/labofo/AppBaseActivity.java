package so.ofo.labofo;

import com.zenvevel.pandora.activities.base.BaseActivity;

/**
 * Base of the small dialog-like screens (bluetooth prompts, alerts, guides). They choose their own
 * open and close transitions through applyOpenAnimation and applyCloseAnimation.
 */
public abstract class AppBaseActivity extends BaseActivity {

  @Override
  protected final void showEnterAnimation() {
    applyOpenAnimation();
  }

  @Override
  protected final void showExitAnimation() {
    applyCloseAnimation();
  }

  /**
   * Transition when the screen opens; the app's default slide unless overridden.
   */
  protected void applyOpenAnimation() {
    super.showEnterAnimation();
  }

  /**
   * Transition when the screen closes; the app's default slide unless overridden.
   */
  protected void applyCloseAnimation() {
    super.showExitAnimation();
  }
}
