/*
 * Debug screen that lets the user pick a plain-text file holding a JSON array of coordinate pairs
 * and draws it on an AMap map as a finished trace with start and stop markers. The button opens a
 * file chooser, and onActivityResult reads the chosen file and joins its trimmed lines.
 * handlePathJson then parses the text into a Double array of arrays, convertCoordinates turns it
 * into LatLng points, and drawTrace puts them on the map. The activity's lifecycle callbacks are
 * each passed on to the MapView.
 */
package so.ofo.labofo.activities.debug;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.trace.TraceOverlay;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenvevel.pandora.utils.common.IOUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.R;

public class PreviewPathActivity extends com.zenvevel.pandora.activities.base.BaseActivity {
    /**
     * Ties the chooser's result back to this screen in onActivityResult; results with any other
     * request code are ignored.
     */
    private static final int FILE_PICK_REQUEST_CODE = 3;

    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_path);
        mapView = (MapView) findViewById(R.id.map);

        // The MapView must get onCreate with the saved state before its map is used; the later
        // lifecycle overrides keep it in step.
        mapView.onCreate(savedInstanceState);

        findViewById(R.id.btn_preview).setOnClickListener(new com.zenvevel.pandora.common.OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("text/plain");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                try {
                    startActivityForResult(Intent.createChooser(intent, "选择路径文件"), FILE_PICK_REQUEST_CODE);
                } catch (ActivityNotFoundException ex) {
                    // no app available to pick a file
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_PICK_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            List<String> res = null;
            try {
                // Splitting on "\n" and trimming each line strips a trailing "\r" from CRLF files,
                // so "[[39.9,\r\n116.4]]" becomes "[[39.9,116.4]]"; lines are joined with no
                // separator.
                res = java.util.Arrays.asList(IOUtils.readAsString(getContentResolver().openInputStream(uri)).split("\n"));
                if (res != null && !res.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (String line : res) {
                        sb.append(line.trim());
                    }
                    handlePathJson(sb.toString());
                }
            } catch (IOException e) {
                // Read or parse failures are only logged, and the map is left as it was.
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void handlePathJson(String json) {
        Gson gson = new Gson();
        // Each inner array is read as [latitude, longitude], in that order, to match the LatLng
        // constructor below.
        Double[][] path = gson.fromJson(json, Double[][].class);
        // Gson returns null when the text holds no JSON value, for example an empty file, and then
        // nothing is drawn.
        if (path != null) {
            convertCoordinates(path);
        }
    }

    private void convertCoordinates(Double[][] json) {
        List<LatLng> res = new ArrayList<>();
        for (Double[] point : json) {
            // Points with fewer than two numbers are dropped, and values after the second are
            // ignored, so [39.9,116.4,50] becomes LatLng(39.9, 116.4).
            if (point.length >= 2) {
                res.add(new LatLng(point[0], point[1]));
            }
        }
        drawTrace(res);
    }

    private void drawTrace(List<LatLng> coords) {
        // With fewer than two points nothing is drawn, not even the markers.
        if (coords == null || coords.size() < 2) {
            return;
        }

        // Each call adds new markers and a new overlay without clearing earlier ones, so picking a
        // second file draws on top of the first.
        AMap aMap = mapView.getMap();
        LatLng start = coords.get(0);
        LatLng stop = coords.get(coords.size() - 1);
        aMap.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.start_point)));
        aMap.addMarker(new MarkerOptions().position(stop).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.stop_point)));
        TraceOverlay mTraceOverlay = new TraceOverlay(aMap);
        // The overlay is marked finished and the camera is fitted to every point before the points
        // are added.
        mTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
        mTraceOverlay.setProperCamera(coords);
        mTraceOverlay.zoopToSpan();
        mTraceOverlay.add(coords);
    }
}
