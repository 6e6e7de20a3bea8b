package so.ofo.labofo.activities;

import android.Manifest;
import android.app.Activity;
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
import com.zenvevel.pandora.analytics.AnalyticsTracker;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.permission.PermissionDialog;
import com.zenvevel.pandora.permission.PermissionRequester;
import com.zenvevel.pandora.permission.PermissionResult;
import com.zenvevel.pandora.ui.base.BaseActivity;
import com.zenvevel.pandora.utils.IntentParamUtils;
import com.zenvevel.router.NavigationBuilder;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import so.ofo.labofo.R;
import so.ofo.labofo.modules.ConfigModule;
import so.ofo.labofo.mvp.contract.EntryContract;
import so.ofo.labofo.presenters.EntryPresenter;
import so.ofo.labofo.utils.app.AppInfoHelper;
import so.ofo.labofo.utils.vendor.AliPayHelper;

@Route(path = "/main/splash")
public class EntryActivity extends BaseActivity implements SplashListener, EntryContract.View {

  private static final String LOGIN_PAGE = "login";
  private static final String TARGET_URL_KEY = "target_url";
  private static final String[] PERMISSIONS = new String[] {
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
  };

  private SplashController splashHelper;
  private EntryContract.Presenter presenter;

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

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (ConfigModule.getInstance().isOnline()) {
        NBSAppAgent.setLicenseKey(getString(R.string.key_tingyun_online)).withLocationServiceEnabled(true).start(getApplicationContext());
    } else {
        NBSAppAgent.setLicenseKey(getString(R.string.key_tingyun_test)).withLocationServiceEnabled(true).start(getApplicationContext());
    }
    setPresenter(new EntryPresenter(this));
    checkPermissions();
  }

  private void openSplashOrHome() {
    try {
      //bind 广告默认的页面
      splashHelper = new SplashController(this);
      splashHelper.start();
    } catch (Throwable e) {
      NavigationBuilder.getInstance().build("home").navigate();
      AnalyticsTracker.logViewEvent(R.string._event_home_page_view, "AppIn");
      finish();
    }
  }

  private void routeByIntent() {
    Intent intent = getIntent();
    Uri data = intent.getData();
    if (LoginManager.getInstance().getUser() == null) {
        presenter.routeTo(LOGIN_PAGE, IntentParamUtils.getParams(this));
    } else if (data != null && TextUtils.equals(data.getScheme(), "ofoapp") && TextUtils
        .equals(data.getHost(),
            "zmxy")) {  //因为授权完成的回调， 所以需要处理
      AliPayHelper.handleAuthCallback(intent.getData());
      finish();
    } else {
      openSplashOrHome();
    }
  }

  private void checkPermissions() {
    new PermissionRequester(this)
        .requestEach(PERMISSIONS)
        .toList()
        .黑莓(new Function<List<PermissionResult>, String>() {
          @Override
          public String apply(@NonNull List<PermissionResult> permissions)
              throws Exception {
            return AppInfoHelper.buildPermissionNotice(permissions);
          }
        })
        .苹果(new CommonSingleObserver<String>() {
          @Override
          public void onResult(String noticeMessage) {
            super.onResult(noticeMessage);
            if(!TextUtils.isEmpty(noticeMessage)) {
              showNoticeDialog(noticeMessage);
            }else{
              routeByIntent();
            }
          }
        });
  }

    private void showNoticeDialog(String noticeMessage) {
        PermissionDialog.show(this, noticeMessage,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
    }


  @Override protected void onEnterAnimation() {
    overridePendingTransition(R.anim.pop_no_anim,R.anim.pop_no_anim);
  }

  @Override protected void onExitAnimation() {
    overridePendingTransition(R.anim.pop_no_anim,R.anim.pop_no_anim);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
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

  @Override public void onSplashSkipped() {
    NavigationBuilder.getInstance().build("home").navigate();
    finish();
  }

  @Override public void onSplashVideoFinished() {
    NavigationBuilder.getInstance().build("splash-video").navigate();
    finish();
  }

  @Override
  public void onSplashFinished() {
    String path;
    if (AppInfoHelper.hasPlayedSplashVideo()) {
      path = "home";
    } else {
      path = "splash-video";
    }
    NavigationBuilder.getInstance().build(path).navigate();
    finish();
  }

}
