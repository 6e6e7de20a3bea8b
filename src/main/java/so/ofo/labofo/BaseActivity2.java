package so.ofo.labofo;

/**
 * Base of the second generation of older screens: the page view is reported through trackScreen
 * on each resume; leaving through back or up is reported through onReturnPressed (from
 * BaseActivity).
 */
public abstract class BaseActivity2 extends BaseActivity {

  @Override
  protected void trackScreenView() {
    super.trackScreenView();
    trackScreen();
  }

  /**
   * Called on each resume so the screen can report its page view.
   */
  protected void trackScreen() {
  }
}
