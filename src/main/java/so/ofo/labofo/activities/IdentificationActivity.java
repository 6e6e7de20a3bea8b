/*
 * Shows an identification web page inside a WebViewContainer and links it to native features
 * through a JavaScript bridge. onCreate takes the Identification from a Parcels-wrapped intent
 * extra or, if there is none, fetches it. showIdentification then pushes that object and the
 * cached location into the page before loading the static page URL, and saves the object. The page
 * can call back to close to the home route, to pick an image (returned through onActivityResult as
 * a base64 JPEG data URL), or to start an authorization whose result Uri is sent back as
 * "zmxyRedirect". When the activity is destroyed, a close click is tracked, chosen by the
 * identification's auth value.
 */
package so.ofo.labofo.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.android.TakeImage;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.parceler.Parcels;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.base.ScanBaseActivity;
import com.zenvevel.usercenter.model.Identification;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.utils.vendor.AliPayHelper;
import so.ofo.labofo.views.widget.web.JsInterface;
import so.ofo.labofo.views.widget.web.WebViewCallback;
import so.ofo.labofo.views.widget.web.WebViewContainer;

/**
 * Activity to show identification
 */
@Route(path = "/main/user_status")
public class IdentificationActivity extends ScanBaseActivity {

    /**
     * Intent extra key for a Parcels-wrapped Identification. When it is present, onCreate shows it
     * directly and skips the network fetch.
     */
    public static final String PARCEL_EXTRA_KEY = "IDENTIFICATION_OBJECT_PARCEL_INTENT_EXTRA";
    public static final int NO_FLAGS = 0;

    /**
     * Serves as both the content view and the only channel to the page, through callJsMethod and
     * loadUrl.
     */
    private WebViewContainer webContainer;

    /**
     * Created lazily on the first imageUpload call from the page. While it is still null,
     * onActivityResult ignores every result.
     */
    private TakeImage imagePicker;
    /**
     * Set either from the intent extra or from the fetch result. onDestroy reads it to pick which
     * close event to track.
     */
    private Identification identification;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webContainer = new WebViewContainer(this, null);
        webContainer.setPadding(0, ScreenUtils.dpToPxInt(this, 64.0F), 0, 0);
        setContentView(webContainer);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ofo_white)));
        // The bridge and callback are installed before any loadUrl, so the page can reach them as
        // soon as it runs.
        webContainer.setJsInterface(new JsBridge(webContainer));
        webContainer.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onUrlLoading(String url) {
            }

            @Override
            public void onReceivedError(String failingUrl) {
            }

            @Override
            public void onPageFinished(String url) {
                // Runs on every page finish. The "wallet" source is tracked with "wallet".
                // Otherwise a positive blue_bar_id is tracked with its own text: "3" is tracked as
                // "3", while "0" or a missing id tracks nothing.
                if ("wallet".equals(getIntent().getStringExtra("source"))) {
                    StatisticEvent.trackView(R.string._event_sesame_credit_deposit_view, "wallet");
                } else {
                    // 通过蓝条进入
                    String blueBarId = getIntent().getStringExtra("blue_bar_id");
                    if (blueBarId != null && Integer.valueOf(blueBarId) > 0) {
                        StatisticEvent.trackView(R.string._event_sesame_credit_deposit_view, blueBarId);
                    }
                }
            }
        });

        // The extra path returns early, so the fetch below runs only when no parcel was passed.
        final Parcelable parcelableExtra = getIntent().getParcelableExtra(PARCEL_EXTRA_KEY);
        if (parcelableExtra != null) {
            identification = Parcels.unwrap(parcelableExtra);
            showIdentification(identification);
            return;
        }

        // Results are moved to the main thread because showIdentification touches views. They are
        // bound to the destroy event so that no callback arrives after the activity is gone.
        so.ofo.labofo.utils.api.ActivityApiUtils.fetchIdentificationForLocation(60, this)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<Response.Identification>getDestroyEvent())
                .subscribe(new CommonSingleObserver<Response.Identification>() {
                    @Override
                    public void onSuccess(Response.Identification identification) {
                        super.onSuccess(identification);
                        // A null response or a null info leaves the page unloaded, because loadUrl
                        // is only reached through showIdentification.
                        if (identification == null || identification.info == null) {
                            return;
                        }

                        IdentificationActivity.this.identification = identification.info;
                        showIdentification(IdentificationActivity.this.identification);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    @Override
    protected boolean onBackActionHandle() {
        return webContainer.handleBackPressed();
    }

    private void showIdentification(final Identification identification) {
        // Data is pushed with callJsMethod before loadUrl, so it is queued for the page that
        // loadUrl then opens.
        webContainer.callJsMethod("identification", identification);

        final CommonPosition location = LocationCache.getInstance().getPosition();
        // Geolocation is sent only when LocationCache has a position, as a map with "lat" and
        // "lng" keys.
        if (location != null) {
            final HashMap<String, Object> map = new HashMap<>();
            map.put("lat", location.getLatitude());
            map.put("lng", location.getLongitude());
            webContainer.callJsMethod("geolocation", map);
        }

        webContainer.loadUrl(Static.buildStaticUriById(R.string.url_identification_new_auth).toString());

        so.ofo.labofo.utils.tools.IdentificationStore.saveIdentification(identification);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null picker means this page never asked for an image, so the result is not handled
        // here.
        if (imagePicker == null) {
            return;
        }

        imagePicker.onActivityResult(requestCode, resultCode, data, null);
        final ByteArrayOutputStream imageStream = imagePicker.compressPickedImage();
        // A null stream, for example when no image was picked, ends the flow without calling the
        // page.
        if (imageStream == null) {
            return;
        }

        // NO_WRAP keeps the base64 text on one line, so the data URL stays a single unbroken
        // string.
        final String dataURL = "data:image/jpeg;base64," + Base64.encodeToString(imageStream.toByteArray(), Base64.NO_WRAP);
        webContainer.callJsMethod("imageUpload", new Object[]{dataURL});
    }

    private class JsBridge extends JsInterface {

        public JsBridge(WebViewContainer webContainer) {
            super(webContainer);
        }

        @Override
        @JavascriptInterface
        public void close() {
            // Bridge methods are called off the UI thread, so navigation is posted to it. The
            // flags clear the task, leaving home as its only activity.
            IdentificationActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OfoRouter.getInstance().route("home")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .navigate();
                }
            });
        }

        @Override
        @JavascriptInterface
        public void imageUpload() {
            // The picker must be built and shown on the UI thread. Reusing the same instance lets
            // onActivityResult read what it picked.
            IdentificationActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imagePicker == null) {
                        imagePicker = new TakeImage(IdentificationActivity.this);
                    }

                    imagePicker.showImageSourceSheet(false);
                }
            });
        }

        @JavascriptInterface
        public void invokeAlipayZmxy(final String authInfo) {
            // activity comes from JsInterface. The authorization runs on the UI thread, and its
            // result is delivered to uriCallback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AliPayHelper.authorize(activity, authInfo, uriCallback);
                }
            });
        }

        private final com.zenvevel.pandora.common.Callback<Uri> uriCallback = new com.zenvevel.pandora.common.Callback<Uri>() {
            @Override
            public void onResult(Uri result) {
                sendZmxyRedirect(result);
            }

            public void sendZmxyRedirect(final Uri uri) {
                // The result Uri is passed to the page as a single string argument to
                // "zmxyRedirect".
                IdentificationActivity.this.webContainer.callJsMethod("zmxyRedirect", new Object[]{uri.toString()});
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing is tracked if no identification was ever set. An auth value of 1 tracks the
        // deposit close click, and any other value tracks the ID close click.
        if (identification != null) {
            if (1 == identification.auth) {
                StatisticEvent.trackClick(R.string.deposit_click__00227, "close");
            } else {
                StatisticEvent.trackClick(R.string.ID_click__00226, "close");
            }
        }
    }
}
