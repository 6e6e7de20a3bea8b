/*
 * Offers QA shortcuts: buttons that route to web pages for a bridge test and a deep-link test,
 * open a typed URL in a web view, open the path drawing and path preview screens, and set or clear
 * a mock location. The mock location flows from the latitude, longitude and city inputs into a
 * location object handed to the positioning hub. A copy is stored under a storage key, and
 * onCreate reads that stored copy back to prefill the inputs.
 */
package so.ofo.labofo.activities.debug;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.pandora.common.OnViewClickListener;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import so.ofo.labofo.neogeo.LocationInfo;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.CommonWebViewActivity;

@Route(path = "/main/debug")
public class DebugActivity extends BaseActivity {
    Button goWebViewButton;

    EditText websiteInput;

    Button setLocationButton;

    EditText lngInput;

    EditText latInput;

    EditText cityInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        findViewById(R.id.btn_jsbridge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The two routes are given their extras under different key names: "url" and
                // "title" here, and the INTENT_EXTRA names in the deep-link handler below.
                OfoRouter.getInstance().route("common-web")
                        .withString("url", "https://qa-test.example/bridgeTest/index.html#/")
                        .withString("title", "测试jsbridge")
                        .navigate();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        findViewById(R.id.btn_deeplink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                OfoRouter.getInstance().route("bare-web")
                        .withString("URL_STRING_INTENT_EXTRA","https://qa-test.example/bridgeTest/index.html#/")
                        .withString("TITLE_STRING_INTENT_EXTRA","测试deeplink")
                        .navigate();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        goWebViewButton = (Button) findViewById(R.id.btn_go_webview);
        setLocationButton = (Button) findViewById(R.id.btn_set_location);
        websiteInput = (EditText) findViewById(R.id.et_website);
        lngInput = (EditText) findViewById(R.id.et_lng);
        latInput = (EditText) findViewById(R.id.et_lat);
        cityInput = (EditText) findViewById(R.id.et_city);

        // Prefills the inputs from the last saved mock location; when get returns null, the inputs
        // stay empty.
        LocationInfo lastMockLocation = OfoCommonStorage.getInstance().get("KEY_QA_PLUGIN_MOCK_LOCATION", LocationInfo.class);
        if (lastMockLocation != null) {
            latInput.setText(String.valueOf(lastMockLocation.getLatitude()));
            lngInput.setText(String.valueOf(lastMockLocation.getLongitude()));
            // The save handler below always stores the placeholder city name "模拟城市", so for
            // entries saved by this screen the city input is left empty.
            if (!"模拟城市".equals(lastMockLocation.getCityName())) {
                cityInput.setText(String.valueOf(lastMockLocation.getCityName()));
            }
        }




        goWebViewButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // An empty URL field does nothing, and no message is shown.
                if (!TextUtils.isEmpty(websiteInput.getText())) {
                    startActivity(CommonWebViewActivity.createIntent(DebugActivity.this, websiteInput.getText().toString()));
                }
            }
        });

        findViewById(R.id.btn_set_location).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Both coordinates are required, while the city field is optional.
                if (TextUtils.isEmpty(latInput.getText()) || TextUtils.isEmpty(lngInput.getText())) {
                    showToast("请输入经纬度！");
                    return;
                }

                // Any parse failure, such as "39,9" or "abc", falls into the catch below and shows
                // the format toast. Because parsing happens first, no mock location is set or
                // stored in that case.
                try {
                    double lat = Double.parseDouble(latInput.getText().toString());
                    double lng = Double.parseDouble(lngInput.getText().toString());
                    Location location = new Location(LocationManager.GPS_PROVIDER);
                    location.setLatitude(lat);
                    location.setLongitude(lng);
                    AMapLocation mapLocation = new AMapLocation(location);
                    // With no city typed, the country depends on whether the map SDK reports data
                    // available at these coordinates: "中国" if so, otherwise a placeholder country.
                    // Text typed in the city field is used as the country value instead.
                    if (TextUtils.isEmpty(cityInput.getText())) {
                        boolean inChina = CoordinateConverter.isAMapDataAvailable(lat, lng);
                        if (inChina) {
                            mapLocation.setCountry("中国");
                        } else {
                            mapLocation.setCountry("模拟国家");
                        }
                    } else {
                        mapLocation.setCountry(cityInput.getText().toString());
                    }

                    // Marks the fix as mock before it is handed to the positioning hub.
                    mapLocation.setMock(true);

                    // Publishes the mock fix as the hub's last location.
                    PositioningHub.getInstance().setLastLocation(mapLocation);

                    // The stored copy keeps the placeholder city name rather than the typed city,
                    // along with the country chosen above and the current time as its timestamp.
                    // onCreate reads this entry back to refill the inputs.
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.setLatitude(lat);
                    locationInfo.setLongitude(lng);
                    locationInfo.setCityName("模拟城市");
                    locationInfo.setCountry(mapLocation.getCountry());
                    locationInfo.setTimestamp(System.currentTimeMillis());
                    OfoCommonStorage.getInstance().put("KEY_QA_PLUGIN_MOCK_LOCATION", locationInfo);
                } catch (Exception e) {
                    showToast("格式不正确！");
                }
            }
        });

        findViewById(R.id.btn_clear_location).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Clearing drops the stored entry, so the inputs start empty next time; the live
                // location stays until the next real fix replaces it.
                OfoCommonStorage.getInstance().put("KEY_QA_PLUGIN_MOCK_LOCATION", (Object) null);
            }
        });

        findViewById(R.id.btn_path).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Path drawing and path preview are opened with explicit intents rather than
                // through the router.
                startActivity(new Intent(DebugActivity.this, DrawPathActivity.class));
            }
        });

        findViewById(R.id.btn_path_preview).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                startActivity(new Intent(DebugActivity.this, PreviewPathActivity.class));
            }
        });
    }

}
