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

/**
 * Web page host. Built-in bridge handlers are registered first, then subclass handlers, and only
 * then is content loaded through initContent.
 */
public abstract class BaseWebViewActivity extends AppCompatActivity {

    private static final String ACTION_CLOSE = "close";
    private static final String ACTION_BACK = "back";
    private static final String ACTION_SETTING = "setting";
    private static final String ACTION_SHARE = "share";
    protected JsWebView webView;
    protected Toolbar toolbar;
    protected WebProgressBar progressBar;
    private Context context;
    protected LoadingHelper loadingHelper;
    private String rightTitle;
    /**
     * Defaults to "back", so the first menu build shows the back item until a page calls
     * setRightItem.
     */
    private String rightItemImg = ACTION_BACK;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.web_activity_layout);
        context = this;
        initViews();
        // If either registration throws, the remaining registrations are skipped, but initContent
        // still runs.
        try {
            registerJsHandlers();
            registerExtraHandlers();
        } catch (JSONException e) {
            BridgeLogger.error(e.toString());
        }
        // Runs last so every handler exists before the page can call one.
        initContent();
    }

    private void initViews() {
        initToolbar();
        FrameLayout frame = (FrameLayout) findViewById(R2.id.frame);
        webView = new JsWebView(this, null);
        progressBar = new WebProgressBar(this, null);
        // The web view is added before the progress bar, so the bar is drawn on top of it.
        frame.addView(webView);
        progressBar.setMax(100);
        // The bar is 2dp tall, converted to pixels. For example, at density 3.0 it is 6px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        progressBar.setLayoutParams(lp);
        frame.addView(progressBar);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Hidden once loading reaches 100. Nothing here makes the bar visible again.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        loadingHelper = new LoadingHelper(this).build();
    }

    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R2.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R2.menu.right_title_menu, menu);
        // The four icon items start hidden, so only the item chosen by rightItemImg is shown.
        hideMenuItems(menu);
        switch (rightItemImg) {
            case ACTION_SHARE:
                menu.findItem(R2.id.share).setVisible(true);
                break;
            case ACTION_BACK:
                menu.findItem(R2.id.back).setVisible(true);
                break;
            case ACTION_CLOSE:
                menu.findItem(R2.id.close).setVisible(true);
                break;
            case ACTION_SETTING:
                menu.findItem(R2.id.setting).setVisible(true);
                break;
            // Any value other than the four action names shows the text item, titled with
            // rightTitle.
            default:
                menu.findItem(R2.id.text).setVisible(true);
                menu.findItem(R2.id.text).setTitle(rightTitle);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void hideMenuItems(Menu menu) {
        menu.findItem(R2.id.share).setVisible(false);
        menu.findItem(R2.id.back).setVisible(false);
        menu.findItem(R2.id.close).setVisible(false);
        menu.findItem(R2.id.setting).setVisible(false);
    }

    private void registerJsHandlers() throws JSONException {
        // Handlers report success before acting. If the action fails afterwards, for example
        // because the "title" key is missing, the page still got success.
        webView.register("setTitle", new JsHandler() {
            @Override
            public void handle(JSONObject obj, ResponseCallback callback) throws JSONException {
                callback.respond(new BaseResponse<>(ResultCode.SUCCESS, ResultCode.SUCCESS_MSG));
                toolbar.setTitle(obj.getString("title"));
            }
        });

        webView.register("setLeftItem", new JsHandler() {
            @Override
            public void handle(final JSONObject jsonObject, ResponseCallback callback) throws JSONException {
                callback.respond(new BaseResponse<>(ResultCode.SUCCESS, ResultCode.SUCCESS_MSG));
                // Any other "img" value removes the navigation icon, but the click listener below
                // is still set.
                if (ACTION_BACK.equals(jsonObject.getString("img"))) {
                    toolbar.setNavigationIcon(R2.drawable.actionbar_icon_back);
                } else if (ACTION_CLOSE.equals(jsonObject.getString("img"))) {
                    toolbar.setNavigationIcon(R2.drawable.actionbar_icon_close);
                } else if (ACTION_SHARE.equals(jsonObject.getString("img"))) {
                    toolbar.setNavigationIcon(R2.drawable.actionbar_icon_share);
                } else {
                    toolbar.setNavigationIcon(null);
                }
                // "method" is read at click time and called with no arguments. If the key is
                // missing, it is only logged.
                toolbar.setNavigationOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                try {
                                    webView.call(jsonObject.getString("method"), new Object[0]);
                                } catch (JSONException e) {
                                    BridgeLogger.error(e.toString());
                                }
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
            }
        });

        webView.register("setRightItem", new JsHandler() {
            @Override
            public void handle(final JSONObject jsonObject, ResponseCallback callback) {
                callback.respond(new BaseResponse<>(ResultCode.SUCCESS, ResultCode.SUCCESS_MSG));
                try {
                    // If "img" is missing, the previous value is kept and the menu is still
                    // rebuilt.
                    rightItemImg = jsonObject.getString("img");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rebuilds the menu through onCreateOptionsMenu so the new rightItemImg takes
                // effect.
                invalidateOptionsMenu();
                // Every menu item calls the same page method, and the click always counts as
                // handled.
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        try {
                            webView.call(jsonObject.getString("method"), new Object[0]);
                            return true;
                        } catch (JSONException e) {
                            BridgeLogger.error(e.toString());
                        }
                        return true;
                    }
                });
            }
        });

        webView.register("closePage", new JsHandler() {
            @Override
            public void handle(JSONObject obj, ResponseCallback callback) {
                callback.respond(new BaseResponse<>(ResultCode.SUCCESS, ResultCode.SUCCESS_MSG));
                finish();
            }
        });

        webView.register("goNext", new JsHandler() {
            @Override
            public void handle(JSONObject obj, ResponseCallback callback) {
                callback.respond(new BaseResponse<>(ResultCode.SUCCESS, ResultCode.SUCCESS_MSG));
                webView.goForward();
            }
        });

        webView.register("goBack", new JsHandler() {
            @Override
            public void handle(JSONObject obj, ResponseCallback callback) {
                callback.respond(new BaseResponse<>(ResultCode.SUCCESS, ResultCode.SUCCESS_MSG));
                webView.goBack();
            }
        });

        webView.register("reload", new JsHandler() {
            @Override
            public void handle(JSONObject obj, ResponseCallback callback) {
                callback.respond(new BaseResponse<>(ResultCode.SUCCESS, ResultCode.SUCCESS_MSG));
                webView.reload();
            }
        });

        webView.register("showToast", new JsHandler() {
            @Override
            public void handle(JSONObject obj, ResponseCallback callback) throws JSONException {
                callback.respond(new BaseResponse<>(ResultCode.SUCCESS, ResultCode.SUCCESS_MSG));
                Toast.makeText(context, obj.getString("text"), Toast.LENGTH_SHORT).show();
            }
        });

        webView.register("openBrowser", new JsHandler() {
            @Override
            public void handle(JSONObject obj, ResponseCallback callback) throws JSONException {
                callback.respond(new BaseResponse<>(ResultCode.SUCCESS, ResultCode.SUCCESS_MSG));

                if (obj != null) {
                    // A missing "url" throws here, before any activity starts.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getString("url")));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the explicit component and selector leaves resolution to the
                    // action, category and URI alone.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    BaseWebViewActivity.this.startActivity(intent);
                }
            }
        });

        // Unlike the others, this handler responds after acting and can report failure.
        webView.register("copyToClipboard", new JsHandler() {
            @Override
            public void handle(JSONObject obj, ResponseCallback callback) throws JSONException {

                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // A missing "text" key throws here, before any response is sent.
                ClipData mClipData = ClipData.newPlainText(getResources()
                        .getString(R2.string.success_clip_to_board),
                        obj.getString("text"));
                // The toast and success response happen only when the clipboard service is
                // available.
                if (cm != null) {
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(context, R2.string.success_clip_to_board, Toast.LENGTH_SHORT)
                            .show();
                    callback.respond(
                            new BaseResponse<>(ResultCode.SUCCESS, ResultCode.SUCCESS_MSG));
                } else {
                    callback.respond(new BaseResponse<>(ResultCode.FAILURE, ResultCode.FAILURE_MSG));
                }
            }
        });

        // Loading handlers respond only after the loading view has been shown or hidden.
        webView.register("showLoading", new JsHandler() {
            @Override
            public void handle(JSONObject obj, ResponseCallback callback) throws JSONException {
                loadingHelper.show();
                callback.respond(new BaseResponse<>(ResultCode.SUCCESS, ResultCode.SUCCESS_MSG));
            }
        });

        webView.register("hideLoading", new JsHandler() {
            @Override
            public void handle(JSONObject obj, ResponseCallback callback) throws JSONException {
                loadingHelper.hide();
                callback.respond(new BaseResponse<>(ResultCode.SUCCESS, ResultCode.SUCCESS_MSG));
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
        super.onDestroy();
    }

    /**
     * Called at the end of onCreate, after all handlers are registered.
     */
    protected abstract void initContent();

    /**
     * Called right after the built-in handlers are registered.
     */
    protected abstract void registerExtraHandlers() throws JSONException;
}
