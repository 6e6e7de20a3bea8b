package so.ofo.labofo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.exceptions.LoginExpiredException;
import so.ofo.labofo.exceptions.TokenExpiredException;
import so.ofo.labofo.views.widget.web.WebViewContainer;

/**
 * Base of the older labofo screens. On top of DefaultActivity (app bar with toolbar, user info
 * refresh, queued back handlers) it offers the Rx lifecycle shortcuts, a title bar facade over the
 * toolbar, a dialog host, a queue of work run on resume, web container hookup and error display.
 * Subclasses answer the hooks isLoginRequired, isImmersiveEnabled, shouldShowTitleBar,
 * trackScreenView and onExit.
 */
public abstract class BaseActivity extends DefaultActivity {

  private static final int REQUEST_TRACK_PERMISSION = 0x7a1;

  private final ResumeQueue resumeQueue = new ResumeQueue();
  private TitleBar titleBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (isImmersiveEnabled()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    if (toolbar != null && !shouldShowTitleBar()) {
      toolbar.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    trackScreenView();
    resumeQueue.onResume();
  }

  @Override
  protected void onPause() {
    resumeQueue.onPause();
    super.onPause();
  }

  /**
   * Runs the subclass's back handler setup ({@link #addBackCallbacks()}) after the web container's one.
   */
  @Override
  protected void initBackHandler() {
    super.initBackHandler();
    addBackCallbacks();
  }

  /**
   * Back handler setup hook; subclasses add their handlers here with addCallback and call super.
   */
  protected void addBackCallbacks() {
  }

  /**
   * Queues a back-press handler; higher priorities are asked first.
   */
  protected void addCallback(final ActivityCallback callback) {
    addBackTask(new PriorityTask(callback.getPriority()) {
      @Override
      protected boolean tryHandleBack() {
        return callback.dispatch();
      }
    });
  }

  @Override
  protected void onBackNavigated() {
    super.onBackNavigated();
    onExit();
  }

  /**
   * Called once the screen is left through back or up.
   */
  protected void onExit() {
  }

  // ---- hooks ----

  protected boolean isLoginRequired() {
    return false;
  }

  protected boolean isImmersiveEnabled() {
    return false;
  }

  protected boolean shouldShowTitleBar() {
    return true;
  }

  /**
   * Called on each resume so a screen can report its page view.
   */
  protected void trackScreenView() {
  }

  // ---- views ----

  @SuppressWarnings("unchecked")
  public <T extends View> T $(@IdRes int id) {
    return (T) findViewById(id);
  }

  public TitleBar getTitleBar() {
    if (titleBar == null) {
      titleBar = new TitleBar();
    }
    return titleBar;
  }

  public void setupToolbar(Toolbar bar) {
    if (bar == null) {
      return;
    }
    toolbar = bar;
    setSupportActionBar(bar);
    setBackEnabled(true);
  }

  /**
   * The page's title is shown in the toolbar and back first goes back in the page history.
   */
  public void setupToolbar(WebViewContainer container) {
    setupWebView(container);
    setBackEnabled(true);
  }

  public void setupWebView(WebViewContainer container) {
    attachWebView(container);
  }

  /**
   * Lets the container follow the activity (resume, pause, destroy) and handle back first.
   */
  public void attachWebView(WebViewContainer container) {
    setWebContainer(container);
  }

  public void setBackEnabled(boolean enabled) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(enabled);
    }
  }

  public void refreshMenu() {
    supportInvalidateOptionsMenu();
  }

  // ---- Rx ----

  public <T> LifecycleTransformer<T> bindUntilDestroy() {
    return bindUntilEvent(ActivityEvent.DESTROY);
  }

  public <T> LifecycleTransformer<T> lifecycleTransformer() {
    return bindToLifecycle();
  }

  // ---- dialogs and errors ----

  public FragmentManager getDialogHost() {
    return getSupportFragmentManager();
  }

  public FragmentManager getDialogFragmentManager() {
    return getSupportFragmentManager();
  }

  /**
   * Shows a request failure to the user. An expired login also leaves the screen when the screen
   * needs a login.
   */
  public void handleError(Throwable e) {
    if (e == null) {
      return;
    }
    LogUtil.error("request failed: %s", String.valueOf(e));
    String message = ErrorMessageFactory.getMessage(e);
    if (!TextUtils.isEmpty(message)) {
      showToast(message);
    }
    Throwable error = ErrorMessageFactory.convert(e);
    if ((error instanceof LoginExpiredException || error instanceof TokenExpiredException)
        && isLoginRequired()) {
      finish();
    }
  }

  /**
   * Asks for the location permission that records a ride track, if it is not granted yet.
   */
  protected void checkTrackPermission() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_TRACK_PERMISSION);
    }
  }

  public ResumeQueue getResumeQueue() {
    return resumeQueue;
  }

  /**
   * Work posted here runs at once while the activity is resumed, else at the next onResume, in
   * the order posted.
   */
  public static class ResumeQueue {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean resumed;

    public void post(Runnable runnable) {
      if (resumed) {
        runnable.run();
      } else {
        pending.add(runnable);
      }
    }

    void onResume() {
      resumed = true;
      List<Runnable> toRun = new ArrayList<>(pending);
      pending.clear();
      for (Runnable runnable : toRun) {
        runnable.run();
      }
    }

    void onPause() {
      resumed = false;
    }
  }

  /**
   * Facade over the toolbar of the app bar.
   */
  public class TitleBar {

    public void setBackButtonVisible(boolean visible) {
      setBackEnabled(visible);
    }

    public void setBackVisible(boolean visible) {
      setBackEnabled(visible);
    }

    /**
     * The close button is the toolbar's navigation (up) button.
     */
    public void setCloseVisible(boolean visible) {
      setBackEnabled(visible);
    }

    public void setLogo(@DrawableRes int resId) {
      if (toolbar != null) {
        toolbar.setLogo(resId);
      }
    }

    public void setTitle(CharSequence title) {
      BaseActivity.this.setTitle(title);
    }
  }
}
