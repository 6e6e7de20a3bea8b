package so.ofo.labofo;

import android.app.Activity;

/**
 * A back-press handler queued with BaseActivity.addCallback. Handlers with a higher priority are
 * asked first; the first whose handle returns true consumes the back press.
 */
public abstract class ActivityCallback {
  public static final int PRIORITY_LOW = 1;
  public static final int PRIORITY_MEDIUM = 2;
  public static final int PRIORITY_HIGH = 3;

  protected final Activity activity;
  private final int priority;

  public ActivityCallback(Activity activity, int priority) {
    this.activity = activity;
    this.priority = priority;
  }

  public int getPriority() {
    return priority;
  }

  protected String getString(int resId) {
    return activity.getString(resId);
  }

  /**
   * @return true to consume the back press.
   */
  protected abstract boolean handle();

  boolean dispatch() {
    return handle();
  }
}
