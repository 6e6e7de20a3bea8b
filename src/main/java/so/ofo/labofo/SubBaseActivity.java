/*
 * Base activity that reads per-activity manifest flags, builds the app bar, runs back navigation
 * through prioritized tasks, and forwards lifecycle events to an optional web container.
 * loadMetaData runs in onCreate, ahead of the initToolbar call that DefaultActivity makes after
 * super.onCreate, so showBackButton is already known when the app bar is built. While resumed, a
 * position-requiring activity listens to PositionManager through one fixed listener object, which
 * onResume adds and onPause removes.
 */
package so.ofo.labofo;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import android.location.Location;
import android.support.v4.app.NavUtils;

import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.neogeo.Utils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.NonFatalException;

import java.util.Arrays;
import java.util.Collections;
import java.util.PriorityQueue;

import so.ofo.labofo.modules.PositionManager;
import so.ofo.labofo.views.widget.web.WebViewContainer;

public abstract class SubBaseActivity extends BaseActivity {
  protected Toolbar toolbar;
  /**
   * Both flags are set only in loadMetaData; they stay false when the activity has no meta-data or
   * the lookup fails.
   */
  private boolean positionRequired = false;
  private boolean showBackButton = false;
  WebViewContainer webContainer = null;
  /**
   * Back handlers added through addBackTask; onBackPressed consults them by descending priority
   * before the default back handling.
   */
  private PriorityQueue<PriorityTask> pendingTasks = new PriorityQueue<>();
  /**
   * One final instance, so by default removeListener in onPause gets the same object that
   * addListener received in onResume.
   */
  private final PositionManager.PositionListener positionListener =
      new PositionManager.PositionListener() {
        @Override
        public void onPositionChanged(Location location) {
          onPositionUpdated(location);
        }
      };


  @Override
  protected void onResume() {
    super.onResume();
    if (webContainer != null) {
      webContainer.onResume();
    }

    if(positionRequired){
      PositionManager.getInstance().addListener(getPositionListener());
    }
  }

  @Override
  protected void onPause() {
    if (webContainer != null) {
      webContainer.onPause();
    }
    super.onPause();
    if(positionRequired){
      PositionManager.getInstance().removeListener(getPositionListener());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadMetaData();
    initBackHandler();
  }

  private void loadMetaData() {
    try {
      ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
      Bundle aMetaData = ai.metaData;
      if(aMetaData!=null) {
        // Bundle.getBoolean returns false for a missing key, so an absent entry leaves the feature
        // off.
        positionRequired = aMetaData.getBoolean("so.ofo.labofo.POSITION_REQUIRING");
        showBackButton = aMetaData.getBoolean("so.ofo.labofo.SHOW_BACK_BUTTON_ON_APPBAR");
      }

      if (positionRequired) {
        Utils.checkGpsEnabled(this);
      }

      LogUtil.debug(String.format("Loading %s requiredPosition is turned %s",
          getComponentName().toString(), positionRequired ? "TRUE" : "false"));
    } catch (PackageManager.NameNotFoundException e) {
      // The failure is reported and the flags keep their false defaults.
      NonFatalException.report(e);
    }
  }

  /**
   * Replaces the content view with the app-bar layout; showBackButton must already be loaded
   * because it decides whether the up arrow appears.
   */
  protected Toolbar initToolbar() {
    setContentView(R.layout.common_appbar);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if(showBackButton) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    setContainerView((FrameLayout) findViewById(R.id.frame));

    return toolbar;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    if(item.getItemId() == android.R.id.home) {
      // Navigates up only when the manifest names a parent; the activity is finished either way
      // and onBackNavigated then runs.
      if (NavUtils.getParentActivityName(this) != null) {
        NavUtils.navigateUpFromSameTask(this);
      }
      finish();
      onBackNavigated();

      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  protected PositionManager.PositionListener getPositionListener() {
    return positionListener;
  }

  /**
   * Called with each fix while a position-requiring activity is resumed; subclasses may override.
   */
  protected void onPositionUpdated(Location location) {
  }

  public void setWebContainer(WebViewContainer container) {
    webContainer = container;
  }

  @Override
  public final void onBackPressed() {
    // Tasks are asked from the highest priority down (the queue's own order is a heap's). The first
    // task that returns true consumes the back press and skips the default handling and
    // onBackNavigated.
    PriorityTask[] tasks = pendingTasks.toArray(new PriorityTask[0]);
    // Reverse order under comparePriority puts HIGH (3) before MEDIUM (2) before LOW (1); the sort
    // is stable, so equal priorities keep the heap's unspecified array order.
    Arrays.sort(tasks, Collections.reverseOrder());
    for(PriorityTask task : tasks) {
      if(task.tryHandleBack()) {
        return;
      }
    }

    try {
      // The IllegalStateException is logged and swallowed so that onBackNavigated still runs.
      super.onBackPressed();
    } catch (IllegalStateException e) {
      LogUtil.error("onBackPressed occured IllegalStateException");
    }
    onBackNavigated();
  }

  /**
   * Overrides must call super, or the web container's back handling is never registered.
   */
  @CallSuper
  protected void initBackHandler() {
    // Medium priority lets subclass tasks at PRIORITY_HIGH run ahead of the web container and
    // tasks at PRIORITY_LOW run after it.
    addBackTask(new PriorityTask(PriorityTask.PRIORITY_MEDIUM) {
      @Override
      protected boolean tryHandleBack() {
        if(webContainer!=null) {
          // The container reports whether it consumed the press; false passes it on to lower tasks
          // and the default back.
          return webContainer.handleBackPressed();
        } else {
          return false;
        }
      }
    });
  }

  protected void addBackTask(PriorityTask task) {
    pendingTasks.offer(task);
  }

  /**
   * Called after the activity has handled a back navigation; subclasses may override.
   */
  protected void onBackNavigated() {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(webContainer!=null) {
      webContainer.destroy();
    }
  }

  /**
   * Back-press handler ordered by its priority.
   */
  protected abstract class PriorityTask implements Comparable {
    /**
     * A higher value means the task is asked earlier on a back press.
     */
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MEDIUM = 2;
    public static final int PRIORITY_HIGH = 3;
    private final int priority;

    @Override
    public int compareTo(@NonNull Object o) {
      return comparePriority((PriorityTask) o);
    }

    protected PriorityTask(int priority) {
      this.priority = priority;
    }

    public int comparePriority(@NonNull PriorityTask o) {
      // Positive when this task ranks above o; with the constants 1 to 3 the result stays within
      // -2 to 2.
      return priority - o.priority;
    }

    protected abstract boolean tryHandleBack();
  }
}
