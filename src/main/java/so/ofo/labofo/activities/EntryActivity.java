package so.ofo.labofo.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.networkbench.agent.impl.NBSAppAgent;
import com.zenvevel.commercial.splash.SplashController;
import com.zenvevel.commercial.splash.SplashListener;
import com.zenvevel.commercial.splash.SplashManager;
import com.zenvevel.commercial.utils.CommercialHelper;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.module.ICommercialModule;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.permissions.Permission;
import com.zenvevel.pandora.permissions.PermissionDialog;
import com.zenvevel.pandora.permissions.RxPermissions;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.route.OfoRouter;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import so.ofo.labofo.R;
import so.ofo.labofo.modules.ConfigModule;
import so.ofo.labofo.contract.login.EntryContract;
import so.ofo.labofo.presenters.EntryPresenter;
import so.ofo.labofo.utils.app.AppInfoHelper;
import so.ofo.labofo.utils.vendor.AliPayHelper;

@Route(path = "/main/splash")
public class EntryActivity extends BaseActivity implements SplashListener, EntryContract.View {

  private static final String LOGIN_PAGE = "login";
  private static final String TARGET_URL_KEY = "target_url";
  /**
   * All three are requested together, and their results feed the notice text built by
   * AppInfoHelper.
   */
  private static final String[] PERMISSIONS = new String[] {
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
  };

  private SplashController splashHelper;
  private EntryContract.Presenter presenter;

  /**
   * Returns null when called from EntryActivity itself, or when no splash is due, in which case
   * the splash is preloaded instead. A non-null intent carries extra_only_show_splash, which
   * getBackToFrontShowSplash reads back.
   */
  public static Intent createIntent(Activity activity) {
    Intent intent = null;
    if (!(activity instanceof EntryActivity)) {
      if (CommercialHelper.shouldShowSplash()) {
        intent = new Intent(activity, EntryActivity.class);
        intent.putExtra("extra_only_show_splash", true);
      } else {
        SplashManager.preloadSplash();
      }
    }
    return intent;
  }

  /**
   * Opens a link (push, web page) through the launcher: the splash runs first, then the link's
   * page opens in place of home.
   */
  public static Intent createIntent(Context context, Uri uri, String title) {
    // uri must not be null, since its string form is stored under target_url.
    Intent intent = new Intent(context, EntryActivity.class);
    intent.putExtra(TARGET_URL_KEY, uri.toString());
    intent.putExtra("title", title);
    return intent;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Production and test builds start the monitoring agent with different license keys taken from
    // string resources.
    if (ConfigModule.getInstance().isProduction()) {
        NBSAppAgent.setLicenseKey(getString(R.string.key_tingyun_online)).withLocationServiceEnabled(true).start(getApplicationContext());
    } else {
        NBSAppAgent.setLicenseKey(getString(R.string.key_tingyun_test)).withLocationServiceEnabled(true).start(getApplicationContext());
    }
    setPresenter(new EntryPresenter(this));
    // All routing waits for the permission results handled below.
    checkPermissions();
  }

  private void openSplashOrHome() {
    try {
      //bind 广告默认的页面
      splashHelper = new SplashController(this);
      // If creating or starting the controller throws anything, the launcher opens home, logs the
      // home view and closes.
      splashHelper.start();
    } catch (Throwable e) {
      OfoRouter.getInstance().route("home").navigate(this);
      StatisticEvent.trackView(R.string._event_home_page_view, "AppIn");
      finish();
    }
  }

  private void routeByIntent() {
    Intent intent = getIntent();
    Uri data = intent.getData();
    // Login is checked before the callback case, so a logged-out user's zmxy callback goes to
    // login instead.
    if (!LoginManager.getInstance().isLoggedIn()) {
        routeToLogin();
    } else if (data != null && TextUtils.equals(data.getScheme(), "ofoapp") && TextUtils
        .equals(data.getHost(),
            "zmxy")) {  //因为授权完成的回调， 所以需要处理
      // This branch closes the launcher without any splash.
      AliPayHelper.handleAuthCallback(intent.getData());
      finish();
    } else {
      openSplashOrHome();
    }
  }

  private void checkPermissions() {
    // requestEach emits one Permission per requested name, and toList waits for all three before
    // the notice is built.
    new RxPermissions(this)
        .requestEach(PERMISSIONS)
        .toList()
        .map(new Function<List<Permission>, String>() {
          @Override
          public String apply(@NonNull List<Permission> permissions)
              throws Exception {
            return AppInfoHelper.buildPermissionNotice(permissions);
          }
        })
        .subscribe(new CommonSingleObserver<String>() {
          @Override
          public void onSuccess(String noticeMessage) {
            super.onSuccess(noticeMessage);
            // A non-empty notice means routing never happens: the dialog's dismissal finishes the
            // launcher.
            if(!TextUtils.isEmpty(noticeMessage)) {
              showNoticeDialog(noticeMessage);
            }else{
              routeByIntent();
            }
          }
        });
  }

    private void showNoticeDialog(String noticeMessage) {
        PermissionDialog.showDialogWithDismissListener(this, noticeMessage,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
    }


  /**
   * Both transitions use the no-animation resource, so the launcher appears and leaves without
   * animation.
   */
  @Override protected void showEnterAnimation() {
    overridePendingTransition(R.anim.pop_no_anim,R.anim.pop_no_anim);
  }

  @Override protected void showExitAnimation() {
    overridePendingTransition(R.anim.pop_no_anim,R.anim.pop_no_anim);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The controller exists only if openSplashOrHome created it; login and callback paths leave it
    // null.
    if (splashHelper != null) {
      splashHelper.release();
    }
  }

  @Override public Activity getActivity() {
    return this;
  }

  @Override public void setPresenter(EntryContract.Presenter presenter) {
    this.presenter = presenter;
  }

  /**
   * A logged-out user goes to the login page, with the launch intent's extras; the launcher
   * closes behind it.
   */
  private void routeToLogin() {
    // For example, a target_url set by createIntent(Context, Uri, String) is forwarded to login.
    OfoRouter.getInstance().route(LOGIN_PAGE).withExtras(getIntent().getExtras()).navigate(this);
    finish();
  }

  @Override public void showGuestLogin() {
    routeToLogin();
  }

  /**
   * The splash ad itself is shown by the SplashController; an ad handed over here only reports
   * that its slot is done.
   */
  @Override public void loadBusinessAd(AdDetail addetail,
      ICommercialModule.LoadSplashStatusCallback loadSplashStatusCallback) {
    loadSplashStatusCallback.onComplete();
  }

  /**
   * A campaign is likewise only acknowledged through the callback.
   */
  @Override public void showCampaign(AdDetail addetail,
      ICommercialModule.LoadSplashStatusCallback loadSplashStatusCallback) {
    loadSplashStatusCallback.onComplete();
  }

  /**
   * True only for intents built by createIntent(Activity), which set this extra.
   */
  @Override public boolean getBackToFrontShowSplash() {
    return getIntent().getBooleanExtra("extra_only_show_splash", false);
  }

  @Override public void endSplash() {
    // Ending the splash takes the same route as a normal finish.
    onSplashFinished();
  }

  @Override public void onSplashSkipped() {
    // Skipping goes straight home, without checking whether the splash video has played.
    OfoRouter.getInstance().route("home").navigate(this);
    finish();
  }

  @Override public void onSplashVideoFinished() {
    OfoRouter.getInstance().route("splash-video").navigate(this);
    finish();
  }

  @Override
  public void onSplashFinished() {
    String path;
    // Goes to splash-video until AppInfoHelper reports the video as played, and to home after
    // that.
    if (AppInfoHelper.hasPlayedSplashVideo()) {
      path = "home";
    } else {
      path = "splash-video";
    }
    OfoRouter.getInstance().route(path).navigate(this);
    finish();
  }

}
