/*
 * Shows a web page whose title, URL and campaign id come from intent extras, with a close icon in
 * place of the up arrow and an optional share menu. Loading on create is turned off, so onCreate
 * reads the extras first and then loads the URL itself. Sharing goes through shareManager's panel
 * when one is set, logging the chosen platform with the campaign id. Otherwise it falls back to
 * the system share chooser with the bare URL.
 */
package so.ofo.labofo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.track.StatisticEvent;

import so.ofo.labofo.R;
import so.ofo.labofo.share.ShareCallback;
import so.ofo.labofo.share.ShareHelper;
import so.ofo.labofo.utils.EventLogger;
import so.ofo.social.share.SharePlatform;

@Route(path = "/main/bare-web")
public class BareWebViewActivity extends CommonWebViewActivity {

  /**
   * Campaign id from the ACTIVITY_ID extra. It is appended to the share click label and passed to
   * each platform's share event.
   */
  private String activityId;

  /**
   * Returns false so loading is left to onCreate below, which sets url from the intent before
   * calling loadUrl.
   */
  @Override
  protected boolean shouldLoadOnCreate() {
    return false;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    String title = intent.getStringExtra("TITLE_STRING_INTENT_EXTRA");
    url = intent.getStringExtra("URL_STRING_INTENT_EXTRA");
    activityId = intent.getStringExtra("ACTIVITY_ID");
    setTitle(title);
    webViewContainer.loadUrl(url);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.actionbar_icon_close);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // When the inherited shareMenuVisible flag is set, only the share menu is inflated and the
    // parent's menu is skipped. Returning true shows it.
    if (shareMenuVisible) {
      getMenuInflater().inflate(R.menu.share, menu);
      return true;
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.share:
        // The label is "AdClick" plus the campaign id. For example, id "42" gives "AdClick42", and
        // a missing id gives "AdClicknull".
        StatisticEvent.trackClick(R.string._event_adcenter_share_click,
            "AdClick" + activityId);
        if (shareManager != null) {
          shareManager.showSharePanel(shareManager.getTitle(),
              shareManager.getDesc(), shareManager.getImgUrl(),
              shareManager.getShareUrl(), ShareHelper.DEFAULT_PLATFORMS, this,
              new ShareCallback() {
                // Each recognised platform maps to its own event: the two WeChat targets to
                // WeShare1 and WeShare2, and QQ and QZone to QQShare1 and QQShare2. Any other
                // platform logs nothing.
                @Override public void onStart(SharePlatform platform) {
                  super.onStart(platform);
                  if (platform == SharePlatform.WEIXIN) {
                    EventLogger.logEvent("WeShare1", activityId);
                  } else if (platform == SharePlatform.WEIXIN_CIRCLE) {
                    EventLogger.logEvent("WeShare2", activityId);
                  } else if (platform == SharePlatform.QQ) {
                    EventLogger.logEvent("QQShare1", activityId);
                  } else if (platform == SharePlatform.QZONE) {
                    EventLogger.logEvent("QQShare2", activityId);
                  }
                }
              });
        } else {
          // no share configuration: fall back to the system share sheet
          Intent shareIntent = new Intent();
          shareIntent.setAction(Intent.ACTION_SEND);
          shareIntent.putExtra(Intent.EXTRA_TEXT, url);
          shareIntent.setType("text/plain");
          // If the chooser fails to open, only a stack trace is printed, and the item still counts
          // as handled.
          try {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Returning true marks the item consumed for both share paths.
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }
}
