/*
 * Provides the shared base for the app's activities. It can redirect setContentView into a
 * container chosen by a subclass, and it applies status bar, full-screen and slide-transition
 * choices in onCreate. It forwards pause and resume to an ActivatableComponentImpl and to
 * MobclickAgent. Navigation and fragment requests go to an ActivityRouter that onCreate builds, so
 * those methods depend on onCreate having run. Activity results go first to one registered
 * listener, then to the superclass, then to UMShareAPI.
 */
package com.zenvevel.pandora.activities.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.router.ActivityRouter;
import com.zenvevel.pandora.router.IntentListener;
import com.zenvevel.pandora.utils.KeyboardUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.StatusBarUtil;
import com.zenvevel.pandora.utils.ToastManager;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class BaseActivity extends RxAppCompatActivity
    implements ActivatableComponentImpl.ActivatableComponent, OnKeyBackListener, IntentListener {

  public static final String EXTRA_IS_FROM_LOGIN = "EXTRA_IS_FROM_LOGIN";
  public static final String PARAM_INTENT = "param_intent";

  public static final int RESULT_CODE = 0;

  private ActivityRouter mRouter;

  /**
   * Holds one result callback. Each startActivityForResult call with a non-null listener replaces
   * the previous one. It is not cleared when a result arrives, so it also receives results of
   * later requests that were started without a listener.
   */
  private PreferenceManager.OnActivityResultListener listener;

  /**
   * Created when the field is initialized, with this activity, so it exists before onCreate. It
   * receives onPause and onResume and is exposed through getActivitableComponentImpl.
   */
  private ActivatableComponentImpl mImpl = new ActivatableComponentImpl(this);

  /**
   * While null, all three setContentView overloads behave as usual. Once setContainerView sets it,
   * they replace only this group's children, and the layout around it stays in place.
   */
  private ViewGroup mContainerView;


  @Override
  public void setContentView(int layoutResID) {
    if (mContainerView == null) {
      super.setContentView(layoutResID);
    } else {
      // Clearing first makes each call a replacement rather than an append to earlier content.
      mContainerView.removeAllViews();
      LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // attachToRoot is true, so the inflated layout is added to the container directly and gets
      // layout params from it.
      layoutInflater.inflate(layoutResID, mContainerView, true);
    }
  }

  @Override
  public void setContentView(View view) {
    if (mContainerView == null) {
      super.setContentView(view);
    } else {
      mContainerView.removeAllViews();
      mContainerView.addView(view);
    }
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    if (mContainerView == null) {
      super.setContentView(view, params);
    } else {
      mContainerView.removeAllViews();
      mContainerView.addView(view, params);
    }
  }

  /**
   * Call this after the outer layout has been set; every setContentView call after that targets
   * this group.
   */
  protected void setContainerView(ViewGroup viewGroup) {
    this.mContainerView = viewGroup;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The router is built only here, so the delegating navigation methods below must not run
    // before onCreate.
    mRouter = new ActivityRouter(this);
    if (isNeedLightMode()) {
      StatusBarUtil.setLightMode(this);
    }
    // Sets the right_in and left_out slide for entering this screen; subclasses can override
    // showEnterAnimation to change or drop it.
    showEnterAnimation();
    // Full screen is applied only when a subclass overrides isFullScreenEnable to return true.
    if (isFullScreenEnable()) {
      setForceFullScreen();
    }
  }

  protected boolean isDefaultStatusBar(){
    return false;
  }

  /**
   * Returns a transformer that ends a bound Rx stream when this activity reaches DESTROY, to be
   * applied with compose.
   */
  public <T> LifecycleTransformer<T> getDestroyEvent() {
    return bindUntilEvent(ActivityEvent.DESTROY);
  }

  protected boolean isFullScreenEnable() {
    return false;
  }

  /**
   * Sets FLAG_FULLSCREEN and lets the window extend beyond the screen limits. From KitKat on, it
   * also hides the navigation bar in sticky immersive mode, so the bar returns only briefly after
   * a swipe.
   */
  private void setForceFullScreen() {

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      View v = this.getWindow().getDecorView();
      v.setSystemUiVisibility(View.GONE);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      View decorView = getWindow().getDecorView();
      int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      decorView.setSystemUiVisibility(uiOptions);
    }
  }

  /**
   * This overload also registers l as the result listener. Passing null keeps any earlier listener
   * instead of clearing it.
   */
  public void startActivityForResult(Intent intent,
      int requestCode,
      PreferenceManager.OnActivityResultListener l) {
    if (l != null) {
      this.listener = l;
    }
    super.startActivityForResult(intent, requestCode);
  }

  /**
   * Order of dispatch: the registered listener sees the result first, then the superclass, then
   * UMShareAPI. Exceptions from UMShareAPI are logged and not rethrown, so they cannot break
   * result handling.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (listener != null) {
      listener.onActivityResult(requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
    try {
      UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    } catch (Exception e) {
      LogUtil.error("UMShareAPI Error", e.toString());
    }
  }

  /**
   * The cast is unchecked, so if the view has a different type the ClassCastException surfaces at
   * the caller's assignment, not here.
   */
  @SuppressWarnings("unchecked") public <T extends View> T findViewByIdExt(int id) {
    return (T) super.findViewById(id);
  }

  /**
   * Pause is passed to the component impl and then to the analytics session, after the superclass
   * has run.
   */
  @Override protected void onPause() {
    super.onPause();
    mImpl.onPause();
    MobclickAgent.onPause(this);
  }

  @Override protected void onResume() {
    super.onResume();
    mImpl.onResume();
    MobclickAgent.onResume(this);

  }

  @Override protected void onDestroy() {
    // The keyboard is hidden before super.onDestroy tears the activity down.
    KeyboardUtils.hideKeyboard(this);
    super.onDestroy();
  }

  /**
   * The toolbar home or Up button simply finishes this activity.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * A null or empty string shows nothing; both overloads use a short toast.
   */
  public void showToast(String str) {
    if (!TextUtils.isEmpty(str)){
      ToastManager.show(str,Toast.LENGTH_SHORT);
    }
  }

  public void showToast(int resId) {
    // getString throws Resources.NotFoundException for an unknown id, and an empty resource string
    // shows nothing.
    String message = getString(resId);
    if (!TextUtils.isEmpty(message)){
      ToastManager.show(message,Toast.LENGTH_SHORT);
    }
  }

  /**
   * The exit transition is set after finish so that it applies to this closing screen. It is the
   * mirror of the enter slide.
   */
  @Override public void finish() {
    super.finish();
    showExitAnimation();
  }

  protected void showEnterAnimation() {
    overridePendingTransition(R.anim.right_in, R.anim.left_out);
  }

  protected void showExitAnimation() {
    overridePendingTransition(R.anim.left_in, R.anim.right_out);
  }

  @Override public Activity getActivity() {
    return this;
  }

  @NonNull @Override public ActivatableComponentImpl getActivitableComponentImpl() {
    return mImpl;
  }

  /**
   * Uses replace, so any fragment already in container id is removed. commitAllowingStateLoss lets
   * this run after state has been saved, but the change may then be lost on restore.
   */
  protected void addFragment(@IdRes int id, Fragment fragment) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(id, fragment);
    transaction.commitAllowingStateLoss();
  }

  /**
   * Same as above, and also registers tag so findFragmentByTag can find the fragment later.
   */
  protected void addFragment(@IdRes int id, Fragment fragment, String tag) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(id, fragment, tag);
    transaction.commitAllowingStateLoss();
  }

  protected boolean skinStatusBarColorEnable() {
    return true;
  }

  @Override
  public boolean handleKeyBack() {
    return false;
  }


  /**
   * Hides the soft keyboard for the currently focused view. With no focused view, or no window
   * token, it does nothing. HIDE_NOT_ALWAYS keeps a keyboard open if it was shown with
   * SHOW_FORCED.
   */
  public void hideInputWindow(){
    View currentFocus = getCurrentFocus();
    if (currentFocus != null) {
      IBinder windowToken = currentFocus.getWindowToken();
      if (windowToken != null) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  public void showInputWindow(EditText editText){
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // Flag 0 passes neither SHOW_IMPLICIT nor SHOW_FORCED.
    imm.showSoftInput(editText, 0);
  }

  /**
   * These navigation and fragment calls are handed unchanged to mRouter, which was constructed
   * with this activity.
   */
  @Override public void addFragment(Fragment fragment) {
    mRouter.addFragment(fragment);
  }

  @Override public void replaceFragment(Fragment fragment) {
    mRouter.replaceFragment(fragment);
  }

  @Override public void replaceFragment(Fragment fragment, boolean isAddToStack) {
    mRouter.replaceFragment(fragment,isAddToStack);
  }

  @Override
  public void replaceFragment(int id, Fragment fragment, boolean isAddToStack) {
    mRouter.replaceFragment(id,fragment,isAddToStack);
  }

  @Override
  public void replaceChildFragment(int id, Fragment fragment, boolean isAddToStack) {
  }

  @Override public void goToOthers(Class<?> c) {
    mRouter.goToOthers(c);
  }

  @Override public void goToOthersF(Class<?> c) {
    mRouter.goToOthersF(c);
  }

  @Override public void goToOthers(Class<?> c, Bundle bundle) {
    mRouter.goToOthers(c,bundle);
  }

  @Override public void goToOthersF(Class<?> c, Bundle bundle) {
    mRouter.goToOthersF(c,bundle);
  }

  @Override public void goToOthersForResult(Class<?> c, Bundle bundle, int requestCode) {
    mRouter.goToOthersForResult(c,bundle,requestCode);
  }

  @Override public void backForResult(Class<?> c, Bundle bundle, int requestCode) {
    mRouter.backForResult(c,bundle,requestCode);
  }

  @Override public void upToHome(Class<?> c, Bundle bundle) {
    mRouter.upToHome(c,bundle);
  }

  @Override public void upToHome(Class<?> c) {
    mRouter.upToHome(c);
  }

  @Override public void homeAction() {
    mRouter.homeAction();
  }

  @Override public void goToWeb(String url) {
    mRouter.goToWeb(url);
  }

  /**
   * Returning true, the default, makes onCreate switch the status bar to light mode; override it
   * to return false to skip that.
   */
  protected boolean isNeedLightMode() {
    return true;
  }

  /**
   * Any exception thrown by the default back handling is caught here and does not propagate.
   */
  @Override public void onBackPressed() {
    try {
      super.onBackPressed();
    } catch (Exception e) {
    }
  }
}
