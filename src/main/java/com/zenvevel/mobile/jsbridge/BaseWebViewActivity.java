/*
 * Abstract activity that puts a BridgeWebView under a toolbar, with a 2dp progress strip laid over
 * it. It registers named bridge handlers through which page script can change the toolbar title,
 * left icon and right menu item, close or navigate the page, reload, toast, open an external
 * browser, copy text and toggle a loading dialog. onCreate builds the views, then registers the
 * common handlers, then the subclass's extra handlers, and then calls initContent. A JSONException
 * from registration is logged and skips the rest of registration, but initContent still runs. The
 * fields rightItemImg and rightTitle carry the page's right-item choice into onCreateOptionsMenu.
 */
package com.zenvevel.mobile.jsbridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebViewActivity extends AppCompatActivity {

    /**
     * These four action names double as the "img" values the page sends and as the cases that
     * onCreateOptionsMenu matches.
     */
    private static final String ACTION_CLOSE = "close";
    private static final String ACTION_BACK = "back";
    private static final String ACTION_SETTING = "setting";
    private static final String ACTION_SHARE = "share";
    protected BridgeWebView webView;
    protected Toolbar toolbar;
    protected MyProgressBar progressBar;
    /**
     * Set to this in onCreate, before any handler can run, and used as the Toast context.
     */
    private Context context;
    protected LoadingDialog loadingHelper;
    /**
     * Stays null until a setRightItem request arrives, and is shown only when rightItemImg matches
     * none of the four actions.
     */
    private String rightTitle;
    /**
     * Starts as "back", so the back item is the visible right item until the page chooses another.
     */
    private String rightItemImg = ACTION_BACK;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_layout);
        context = this;
        // Must run before registerJsHandlers, which dereferences webView, toolbar and
        // loadingHelper.
        initViews();
        try {
            registerJsHandlers();
            registerExtraHandlers();
        } catch (JSONException e) {
            LogUtil.logError(e.toString());
        }
        // Runs after all handlers are registered, so any page it loads can call them at once.
        initContent();
    }

    private void initViews() {
        initToolbar();
        FrameLayout frame = (FrameLayout) findViewById(R.id.frame);
        webView = new BridgeWebView(this);
        progressBar = new MyProgressBar(this, null);
        // The progress bar is added after the web view, so the FrameLayout draws it on top.
        frame.addView(webView);
        // Matches the 0–100 range that WebChromeClient reports in onProgressChanged.
        progressBar.setMax(100);
        // Full width and 2dp tall, converted to pixels. For example, at display density 3.0, 2 ×
        // 3.0 = 6.0, which casts to 6px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        progressBar.setLayoutParams(lp);
        frame.addView(progressBar);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Hidden once loading reaches 100, and shown again while a later load is running.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        loadingHelper = new LoadingDialog(this);
    }

    /**
     * Binds the toolbar field that the title, left-item and right-item handlers write to. An
     * override must still assign toolbar.
     */
    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Rebuilt after each invalidateOptionsMenu call. The four icon items are hidden, then the one
     * matching rightItemImg is shown. Any other value shows the text item titled rightTitle. For
     * example, {"img":"share"} shows share; {"img":"done","text":"Save"} shows "Save";
     * {"img":"done"} shows "done".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.right_title_menu, menu);
        hideMenuItems(menu);
        switch (rightItemImg) {
            case ACTION_SHARE:
                menu.findItem(R.id.share).setVisible(true);
                break;
            case ACTION_BACK:
                menu.findItem(R.id.back).setVisible(true);
                break;
            case ACTION_CLOSE:
                menu.findItem(R.id.close).setVisible(true);
                break;
            case ACTION_SETTING:
                menu.findItem(R.id.setting).setVisible(true);
                break;
            default:
                menu.findItem(R.id.text).setVisible(true);
                menu.findItem(R.id.text).setTitle(rightTitle);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hides only the four icon items. The text item's visibility otherwise comes from the menu
     * resource.
     */
    protected void hideMenuItems(Menu menu) {
        menu.findItem(R.id.share).setVisible(false);
        menu.findItem(R.id.back).setVisible(false);
        menu.findItem(R.id.close).setVisible(false);
        menu.findItem(R.id.setting).setVisible(false);
    }

    /**
     * Most handlers answer STATUS_OK before acting, so the reply confirms receipt, not the
     * outcome. copyToClipboard replies only once it knows whether a clipboard exists. showLoading
     * and hideLoading reply after acting.
     */
    private void registerJsHandlers() throws JSONException {
        webView.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject obj, CallBackFunction callback) throws JSONException {
                callback.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                toolbar.setTitle(obj.getString("title"));
            }
        });

        webView.registerHandler("setLeftItem", new BridgeHandler() {
            @Override
            public void handleRequest(final JSONObject jsonObject, CallBackFunction callback) throws JSONException {
                callback.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                // getString throws when "img" is absent. That happens before the listener below is
                // set, so the previous listener remains.
                if (ACTION_BACK.equals(jsonObject.getString("img"))) {
                    toolbar.setNavigationIcon(R.drawable.actionbar_icon_back);
                } else if (ACTION_CLOSE.equals(jsonObject.getString("img"))) {
                    toolbar.setNavigationIcon(R.drawable.actionbar_icon_close);
                } else if (ACTION_SHARE.equals(jsonObject.getString("img"))) {
                    toolbar.setNavigationIcon(R.drawable.actionbar_icon_share);
                } else {
                    // Any other img value removes the navigation icon, but the click listener
                    // below is still installed.
                    toolbar.setNavigationIcon(null);
                }
                // Each setLeftItem request replaces the previous listener. "method" is read from
                // this request's object at click time, so a missing key is only logged when the
                // user taps.
                toolbar.setNavigationOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The enter and exit trace calls bracket the click work, and the
                                // exit call runs even when the JSONException is caught.
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                try {
                                    webView.callHandler(jsonObject.getString("method"), null, null);
                                } catch (JSONException e) {
                                    LogUtil.logError(e.toString());
                                }
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
            }
        });

        webView.registerHandler("setRightItem", new BridgeHandler() {
            @Override
            public void handleRequest(final JSONObject jsonObject, CallBackFunction callback) {
                callback.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                try {
                    // When "img" is missing, the stack trace is printed and rightItemImg keeps its
                    // earlier value, which the fallback below then reuses.
                    rightItemImg = jsonObject.getString("img");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The text item shows "text", else the "img" value itself.
                rightTitle = jsonObject.optString("text", rightItemImg);
                // Makes the framework call onCreateOptionsMenu again, which reads the two fields
                // just set.
                invalidateOptionsMenu();
                // A single listener serves every menu item, so whichever item is visible calls
                // this request's "method". It returns true in both paths, so the click counts as
                // handled.
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            webView.callHandler(jsonObject.getString("method"), null, null);
                            return true;
                        } catch (JSONException e) {
                            LogUtil.logError(e.toString());
                        }
                        return true;
                    }
                });
            }
        });

        webView.registerHandler("closePage", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject obj, CallBackFunction callback) {
                callback.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                finish();
            }
        });

        webView.registerHandler("goNext", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject obj, CallBackFunction callback) {
                callback.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                webView.goForward();
            }
        });

        webView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject obj, CallBackFunction callback) {
                callback.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                webView.goBack();
            }
        });

        webView.registerHandler("reload", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject obj, CallBackFunction callback) {
                callback.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                webView.reload();
            }
        });

        webView.registerHandler("showToast", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject obj, CallBackFunction callback) throws JSONException {
                callback.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                Toast.makeText(context, obj.getString("text"), Toast.LENGTH_SHORT).show();
            }
        });

        webView.registerHandler("openBrowser", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject obj, CallBackFunction callback) throws JSONException {
                callback.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));

                // A null obj still gets the success reply, but nothing is opened.
                if (obj != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getString("url")));
                    // Component and selector are cleared, so the system resolves the intent by
                    // action, URL and the BROWSABLE category alone.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // If no installed activity handles the URL, startActivity throws
                    // ActivityNotFoundException.
                    BaseWebViewActivity.this.startActivity(intent);
                }
            }
        });

        webView.registerHandler("copyToClipboard", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject obj, CallBackFunction callback) throws JSONException {

                // getSystemService may return null. That case is answered with STATUS_ERROR below,
                // and no toast is shown.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The success string doubles as the clip's label. getString("text") throws before
                // any reply when the key is missing.
                ClipData mClipData = ClipData.newPlainText(getResources()
                        .getString(R.string.success_clip_to_board),
                        obj.getString("text"));
                if (cm != null) {
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(context, R.string.success_clip_to_board, Toast.LENGTH_SHORT)
                            .show();
                    callback.onResponse(
                            new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
                } else {
                    callback.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_ERROR, ResponseCodeConstants.FAILURE_MESSAGE));
                }
            }
        });

        webView.registerHandler("showLoading", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject obj, CallBackFunction callback) throws JSONException {
                // The dialog is shown before the reply is sent. Repeated calls reuse the single
                // loadingHelper created in initViews.
                loadingHelper.show();
                callback.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
            }
        });

        webView.registerHandler("hideLoading", new BridgeHandler() {
            @Override
            public void handleRequest(JSONObject obj, CallBackFunction callback) throws JSONException {
                loadingHelper.dismiss();
                callback.onResponse(new BaseResponse<>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the web view is destroyed and the activity's
        // window goes away, so it does not stay attached to a finishing activity.
        loadingHelper.dismiss();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Called last in onCreate, after every handler is registered.
     */
    protected abstract void initContent();

    /**
     * Called right after the common handlers. A JSONException it throws is logged by onCreate, and
     * initContent still runs.
     */
    protected abstract void registerExtraHandlers() throws JSONException;
}
