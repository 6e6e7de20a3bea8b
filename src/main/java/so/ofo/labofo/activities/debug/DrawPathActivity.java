/*
 * Replays recorded paths from path.txt on external storage onto an AMap view, saves a JPEG
 * screenshot for each path and drawing stage, and finally writes the entries with their measured
 * offsets to pathIndex.json. onCreate parses the JSON off the main thread and starts printPath at
 * entry 0, stage 1. Each stage draws through one draw method, which ends by calling captureImage,
 * and the screenshot callback calls printPath with the next stage, so the run is a callback chain
 * over index and printType. Stage 1 draws raw points, stages 2 and 3 draw trace-corrected routes
 * built from lat/lng alone or with bearing, time and speed, and stages 4 to 7 draw PathSimplifier
 * output at four tolerances.
 */
package so.ofo.labofo.activities.debug;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.common.FileUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import so.ofo.labofo.R;
import so.ofo.labofo.utils.path.PathPoint;
import so.ofo.labofo.utils.path.PathSimplifier;

@NBSInstrumented
public class DrawPathActivity extends BaseActivity {

    /**
     * The one map every stage draws on; printPath clears it before each stage, and the lifecycle
     * callbacks forward to it.
     */
    private MapView mapView;

    private static final int DEFAULT_LIMIT = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_path);
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs the activity's lifecycle calls forwarded to it, starting here; onResume,
        // onPause, onSaveInstanceState and onDestroy below forward the rest.
        mapView.onCreate(savedInstanceState);

        // Reading and parsing run on the io scheduler and the result is delivered on the main
        // thread, because the drawing chain works on the map.
        Single.just(new File(Environment.getExternalStorageDirectory(), "path.txt"))
                .map(new Function<File, String>() {
                    @Override
                    public String apply(File file) throws Exception {
                        return FileUtils.readFile(file.getAbsolutePath(), "UTF-8").toString();
                    }
                })
                .map(new Function<String, List<PathEntry>>() {
                    @Override
                    public List<PathEntry> apply(String s) throws Exception {
                        Gson gson = new Gson();
                        List<PathEntry> pathEntries = gson.fromJson(s, new TypeToken<List<PathEntry>>() {
                        }.getType());
                        List<PathEntry> testPathEntries = new ArrayList<>();
                        // An explicit Iterator lets entries without points be removed in place, so
                        // every later stage can read points without a null check.
                        for (Iterator<PathEntry> iterator = pathEntries.iterator(); iterator.hasNext(); ) {
                            PathEntry pathEntry = iterator.next();
                            if (pathEntry.points == null) {
                                iterator.remove();
                                continue;
                            }
                            // Entries whose encodedInfo is missing or has fewer than three
                            // ':'-separated parts are kept but get no pathName, so their
                            // screenshots go to a directory named "null", the text a null String
                            // gives when concatenated.
                            if (pathEntry.encodedInfo == null)
                                continue;
                            // encodedInfo is read as category:pathName:type and extra parts are
                            // ignored, e.g. "a:b:c:d" gives category a, pathName b and type c.
                            String[] pathInfo = pathEntry.encodedInfo.split(":");
                            if(pathInfo.length<3)
                                continue;
                            String pathName = pathInfo[1];
                            // testPathEntries gets one index entry per distinct pathName, since
                            // PathEntry.equals compares only pathName.
                            PathEntry pathIndexEntry = new PathEntry();
                            pathEntry.pathName = pathName;
                            pathEntry.category = pathInfo[0];
                            pathEntry.type = pathInfo[2];
                            pathIndexEntry.pathName = pathName;
                            pathIndexEntry.category = pathInfo[0];
                            pathIndexEntry.type = pathInfo[2];
                            if (!testPathEntries.contains(pathIndexEntry))
                                testPathEntries.add(pathIndexEntry);
                        }
                        return pathEntries;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<PathEntry>>bindToLifecycle())
                .subscribe(new CommonSingleObserver<List<PathEntry>>() {
                    @Override
                    public void onSuccess(final List<PathEntry> pathEntries) {
                        super.onSuccess(pathEntries);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Starts the chain at the first entry with stage 1, the raw
                                // points.
                                printPath(pathEntries, 0, 1);
                            }
                        });
                    }
                });
    }

    /**
     * Runs one drawing stage for one entry, with printType 1 to 7 as the stage and index as the
     * entry. After each screenshot captureImage calls back with printType + 1, and past 7 the next
     * entry starts at stage 1. Three entries take 25 calls, stages 1 to 8 for each plus the final
     * call with index 3, and give up to 21 screenshots.
     */
    private void printPath(final List<PathEntry> pathEntries, final int index, final int printType) {
        LogUtil.debug("check path index " + index);
        // Past the last entry, points are cleared so pathIndex.json holds only names, category,
        // type and offsetInfo; the JSON is encoded with the platform default charset.
        if (index >= pathEntries.size()) {
            for (PathEntry pathEntry : pathEntries) {
                pathEntry.points = null;
            }
            FileUtils.writeFile(new File(Environment.getExternalStorageDirectory(), "pathIndex.json"), new java.io.ByteArrayInputStream(new Gson().toJson(pathEntries).getBytes()));
            return;
        }
        // Stage 8 does no drawing; it only moves on to the next entry at stage 1.
        if(printType>7){
            printPath(pathEntries,index+1,1);
            return;
        }
        PathEntry pathEntry = pathEntries.get(index);
        // Clearing removes the previous stage's markers and overlay, so each screenshot shows a
        // single stage.
        mapView.getMap().clear();
        if (printType == 1) {//原始图片
            drawOriginPath(pathEntry.points, pathEntries, index, printType);
            LogUtil.debug("print path for origin");
        } else if (printType == 2) {//旧高德
            LogUtil.debug("print path for old amap");
            drawOldAmapPath(pathEntry.points, pathEntries, index, printType);
        } else if (printType == 3) {//新高德
            LogUtil.debug("print path for amap");
            drawAmapPath(pathEntry.points, pathEntries, index, printType);
        } else if (printType >= 4) {
            LogUtil.debug("print path for douglas");
            drawDouglasPath(pathEntry.points, pathEntries, index, printType);
        }
    }

    /**
     * Takes a screenshot of the map 200 ms after being called, saves it as
     * path/<pathName>/<printType>.jpg on external storage and advances the chain. The delay lets
     * the overlay and camera changes just made reach the screen first. A null bitmap or a failed
     * write only skips the file; printPath is still called, so one failed capture does not stop
     * the run.
     */
    private void captureImage(final List<PathEntry> pathEntries, final int index, final int printType) {
        LogUtil.debug("start print image for index " + index);
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final File dir = new File(Environment.getExternalStorageDirectory(), "path" + File.separator + pathEntries.get(index).pathName + File.separator);
                // Only the two-argument callback does work, and its status is not read; only a
                // null bitmap skips saving.
                mapView.getMap().getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {

                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int status) {
                        LogUtil.debug("print image success for index " + index);
                        if (bitmap != null) {
                            File file = new File(dir, printType + ".jpg");
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            // Any earlier image for this entry and stage is deleted first, so
                            // reruns overwrite old output.
                            if (file.exists()) {
                                file.delete();
                            }
                            try {
                                file.createNewFile();
                                java.io.FileOutputStream outputStream = new java.io.FileOutputStream(file);
                                try {
                                    // Quality 100 is the highest JPEG quality Bitmap.compress
                                    // accepts.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                } finally {
                                    outputStream.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Moves to the next stage of the same entry whether or not a file was
                        // written.
                        printPath(pathEntries, index, printType + 1);
                    }
                });
            }
        }, 200);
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

    /**
     * 绘制高德道格拉斯算法的线路
     *
     * @param points    路线点
     * @param index     数组索引
     */
    private void drawDouglasPath(Double[][] points, List<PathEntry> pathEntry, int index, int printType) {
        List<LatLng> latLngs = new ArrayList<>();
        List<PathPoint> pathPoints = new ArrayList<>();
        // Rows with fewer than two values are skipped, so latLngs and pathPoints stay the same
        // length and each PathPoint gets its position in pathPoints, e.g. rows of length 2, 1 and
        // 6 give positions 0 and 1.
        for (Double[] point : points) {
            if (point.length >= 2) {
                LatLng latlng = new LatLng(point[0], point[1]);
                latLngs.add(latlng);
                // Rows with at least six values pass columns 4 and 5 to PathPoint.create; shorter
                // rows pass 0 for both.
                if (point.length >= 6) {
                    pathPoints.add(PathPoint.create(pathPoints.size(), latlng, point[4], point[5]));
                } else {
                    pathPoints.add(PathPoint.create(pathPoints.size(), latlng, 0, 0));
                }
            }
        }
        drawSimplifiedPath(latLngs, pathPoints, pathEntry, index, printType);
    }

    /**
     * 绘制高德路网匹配的线路
     *
     * @param points    路线点
     * @param index     数组索引
     */
    private void drawAmapPath(Double[][] points, List<PathEntry> pathEntry, int index, int printType) {
        List<LatLng> latLngList = new ArrayList<>();
        List<TraceLocation> traceLocationList = new ArrayList<>();
        // Holds the previous kept point, so a point without a recorded time gets the previous time
        // plus one.
        TraceLocation lastLocation = null;
        for (Double[] point : points) {
            if (point.length >= 2) {
                TraceLocation location = new TraceLocation();
                location.setLatitude(point[0]);
                location.setLongitude(point[1]);
                // Synthesised times start at -1 and step by 1, e.g. three short rows get -1, 0 and
                // 1; once a row sets its time from column 3, later short rows count on from it, so
                // 1000 is followed by 1001.
                if (lastLocation == null) {
                    location.setTime(-1);
                } else {
                    location.setTime(lastLocation.getTime() + 1);
                }
                // Speed and bearing stay -1 unless a row of at least six values has non-null
                // columns 4 and 2.
                location.setSpeed(-1);
                location.setBearing(-1);
                if (point.length >= 6) {
                    if (point[4] != null)
                        location.setSpeed(point[4].floatValue());
                    if (point[3] != null)
                        location.setTime(point[3].longValue());
                    if (point[2] != null)
                        location.setBearing(point[2].floatValue());
                }
                latLngList.add(new LatLng(location.getLatitude(), location.getLongitude()));
                traceLocationList.add(location);
                lastLocation = location;
            }
        }
        // Unlike stage 2, this query is sent even with fewer than two points; queryTrace handles
        // that case on failure.
        queryTrace(latLngList, traceLocationList, pathEntry, index, printType);
    }

    /**
     * 绘制旧高德路网匹配的线路
     *
     * @param points    路线点
     * @param index     数组索引
     */
    private void drawOldAmapPath(Double[][] points, List<PathEntry> pathEntry, int index, int printType) {
        // Trace points carry latitude and longitude only, leaving time, speed and bearing at
        // TraceLocation's defaults, which sets stage 2 apart from stage 3.
        List<LatLng> latLngList = new ArrayList<>();
        List<TraceLocation> traceLocationList = new ArrayList<>();

        for (Double[] point : points) {
            if (point.length >= 2) {
                TraceLocation location = new TraceLocation();
                location.setLatitude(point[0]);
                location.setLongitude(point[1]);
                latLngList.add(new LatLng(location.getLatitude(), location.getLongitude()));
                traceLocationList.add(location);
            }
        }
        queryTraceOrSkip(latLngList, traceLocationList, pathEntry, index, printType);
    }

    /**
     * 绘制原始路线
     *
     * @param points    路线点
     * @param index     数组索引
     */
    private void drawOriginPath(Double[][] points, List<PathEntry> pathEntry, int index, int printType) {
        List<LatLng> latLngList = new ArrayList<>();
        for (Double[] point : points) {
            if (point.length >= 2) {
                latLngList.add(new LatLng(point[0], point[1]));
            }
        }
        // Raw points go straight to the overlay with no trace query, so stage 1 never touches
        // offsetInfo.
        drawLatLngOverlay(latLngList, pathEntry, index, printType);
    }

    /**
     * Sends the points to LBSTraceClient.queryProcessedTrace with id 1 and coordinate type
     * TYPE_AMAP. On success the corrected points are drawn and their endpoint offsets against the
     * raw points are recorded. On failure the raw points are drawn, or with fewer than two points
     * the screenshot is taken on the cleared map. Both branches end in captureImage, directly or
     * through drawBitmapOverlay, which keeps the chain moving.
     */
    private void queryTrace(final List<LatLng> latLngList, List<TraceLocation> traceLocationList, final List<PathEntry> pathEntry, final int index, final int printType) {
        LBSTraceClient lbsTraceClient = new LBSTraceClient(getApplicationContext());
        lbsTraceClient.queryProcessedTrace(1, traceLocationList, LBSTraceClient.TYPE_AMAP, new TraceListener() {
            @Override
            public void onRequestFailed(int i, String s) {
                if (latLngList.size() < 2) {
                    captureImage(pathEntry, index, printType);
                } else {
                    drawBitmapOverlay(latLngList, pathEntry, index, printType);//如果路网匹配失败，直接使用原始数据
                }
            }

            @Override
            public void onTraceProcessing(int i, int i1, List<LatLng> list) {

            }

            @Override
            public void onFinished(int i, List<LatLng> latLngs, int i1, int i2) {
                recordPathOffsets(latLngs, pathEntry, index, latLngList);
                drawBitmapOverlay(latLngs, pathEntry, index, printType);
            }
        });
    }

    /**
     * Draws a finished trace between start and stop markers, fits the camera to it and takes the
     * screenshot; null or fewer than two points only take the screenshot. If any stage has already
     * created offsetInfo for this entry, its path length becomes the overlay's distance, so a
     * stage 3 match failure can update the offsets stage 2 left.
     */
    private void drawBitmapOverlay(List<LatLng> latLngs, List<PathEntry> pathEntry, int index, int printType) {
        if (latLngs == null || latLngs.size() < 2) {
            captureImage(pathEntry, index, printType);
            return;
        }
        AMap amap = mapView.getMap();
        LatLng latLngStart = latLngs.get(0);
        LatLng latLngEnd = latLngs.get(latLngs.size() - 1);
        amap.addMarker(new MarkerOptions().position(latLngStart)
                .icon(BitmapDescriptorFactory.fromBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.start_point))));
        amap.addMarker(new MarkerOptions().position(latLngEnd)
                .icon(BitmapDescriptorFactory.fromBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.stop_point))));
        TraceOverlay overlay = new TraceOverlay(amap);
        overlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
        overlay.setProperCamera(latLngs);
        overlay.zoopToSpan();
        overlay.add(latLngs);
        if (pathEntry.get(index).offsetInfo != null)
            pathEntry.get(index).offsetInfo.mPathLength = overlay.getDistance();

        captureImage(pathEntry, index, printType);
    }

    /**
     * Draws like drawBitmapOverlay but loads markers with BitmapDescriptorFactory.fromResource and
     * records no path length; only the raw stage uses it.
     */
    private void drawLatLngOverlay(List<LatLng> latLngs, List<PathEntry> pathEntry, int index, int printType) {
        if (latLngs == null || latLngs.size() < 2) {
            captureImage(pathEntry, index, printType);
            return;
        }
        AMap amap = mapView.getMap();
        LatLng latLngStart = latLngs.get(0);
        LatLng latLngEnd = latLngs.get(latLngs.size() - 1);
        amap.addMarker(new MarkerOptions().position(latLngStart)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_point)));
        amap.addMarker(new MarkerOptions().position(latLngEnd)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_point)));
        TraceOverlay overlay = new TraceOverlay(amap);
        overlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
        overlay.setProperCamera(latLngs);
        overlay.zoopToSpan();
        overlay.add(latLngs);
        captureImage(pathEntry, index, printType);
    }

    /**
     * Sends the same query as queryTrace, but fewer than two points or a null location list skip
     * it and go straight to the screenshot. Because of that check the failure branch always has at
     * least two points and draws the raw route.
     */
    private void queryTraceOrSkip(final List<LatLng> latLngList, List<TraceLocation> traceLocationList, final List<PathEntry> pathEntry, final int index, final int printType) {
        if (latLngList == null || latLngList.size() < 2) {
            captureImage(pathEntry, index, printType);
            return;
        }
        if (traceLocationList == null) {
            captureImage(pathEntry, index, printType);
            return;
        }

        AMap amap = mapView.getMap();

        LBSTraceClient lbsTraceClient = new LBSTraceClient(getApplicationContext());
        lbsTraceClient.queryProcessedTrace(1, traceLocationList, LBSTraceClient.TYPE_AMAP, new TraceListener() {
            @Override
            public void onRequestFailed(int i, String s) {
                if (latLngList.size() >= 2) {
                    drawBitmapOverlay(latLngList, pathEntry, index, printType);//如果路网匹配失败，直接使用原始数据
                }
            }

            @Override
            public void onTraceProcessing(int i, int i1, List<LatLng> list) {

            }

            @Override
            public void onFinished(int i, List<LatLng> latLngs, int i1, int i2) {
                recordPathOffsets(latLngs, pathEntry, index, latLngList);
                drawBitmapOverlay(latLngs, pathEntry, index, printType);
            }
        });
    }

    /**
     * Offsets are recorded only when both lists are non-empty, since their first and last elements
     * are read.
     */
    private void recordPathOffsets(List<LatLng> afterLatLngs, List<PathEntry> pathEntry, int index, List<LatLng> beforeLatLngs) {
        if (afterLatLngs == null || afterLatLngs.isEmpty() || beforeLatLngs == null || beforeLatLngs.isEmpty())
            return;
        // A new PathOffsetInfo replaces one from an earlier stage, with mPathLength at 0 until
        // drawBitmapOverlay fills it right after.
        PathEntry entry = pathEntry.get(index);
        entry.offsetInfo = new PathOffsetInfo();
        LatLng beforeStartLatLng = beforeLatLngs.get(0);
        LatLng beforeEndLatLng = beforeLatLngs.get(beforeLatLngs.size() - 1);
        LatLng afterStartLatLng = afterLatLngs.get(0);
        LatLng afterEndLatLng = afterLatLngs.get(afterLatLngs.size() - 1);
        // Offsets are straight-line distances between matching endpoints before and after
        // correction.
        entry.offsetInfo.mStartPointOffset = getDistance(beforeStartLatLng, afterStartLatLng);
        entry.offsetInfo.mEndPointOffset = getDistance(beforeEndLatLng, afterEndLatLng);
    }


    /**
     * Simplifies the points with a tolerance set by printType, draws the result between the
     * original start and stop markers and frames it with 40 dp padding; fewer than two points only
     * take the screenshot. When the simplifier returns points, offsetInfo is replaced with the
     * endpoint offsets and then the drawn distance.
     */
    private void drawSimplifiedPath(List<LatLng> latLngList, List<PathPoint> pathPoints, List<PathEntry> pathEntries, int index, int printType) {
        if (pathPoints == null || pathPoints.size() < 2) {
            captureImage(pathEntries, index, printType);
            return;
        }
        AMap amap = mapView.getMap();
        LatLng latLngStart = latLngList.get(0);
        LatLng latLngEnd = latLngList.get(latLngList.size() - 1);

        // Tolerance per stage: 4 gives 3.16, 5 gives 10, 6 gives 20, and 7, the remaining case,
        // keeps 31.6.
        double distance = 31.6;
        if (printType == 4)
            distance = 3.16;
        else if (printType == 5)
            distance = 10;
        else if (printType == 6)
            distance = 20;
        List<LatLng> simplify = PathSimplifier.simplify(pathPoints, distance);
        // An empty result keeps the original points, leaves offsetInfo as an earlier stage set it
        // and draws the unsimplified route.
        if (simplify.size() > 0) {
            LatLng beforeStartLatLng = pathPoints.get(0).getLatLng();
            LatLng beforeEndLatLng = pathPoints.get(pathPoints.size() - 1).getLatLng();
            LatLng afterStartLatLng = simplify.get(0);
            LatLng afterEndLatLng = simplify.get(simplify.size() - 1);
            PathEntry entry = pathEntries.get(index);
            entry.offsetInfo = new PathOffsetInfo();
            entry.offsetInfo.mStartPointOffset = getDistance(beforeStartLatLng, afterStartLatLng);
            entry.offsetInfo.mEndPointOffset = getDistance(beforeEndLatLng, afterEndLatLng);
            latLngList = simplify;
        }
        // Bounds are built before the original endpoints are added back, so they cover the
        // simplified points only.
        LatLngBounds.Builder builder = null;
        builder = new LatLngBounds.Builder();
        for (LatLng mapLatLng : latLngList) {
            builder.include(mapLatLng);
        }
        // latLngList is not empty here: either simplify returned points or the original list holds
        // at least two, since latLngs and pathPoints are filled together.
        if (latLngList.size() > 0) {
            LatLng tempLatLngStart = latLngList.get(0);
            LatLng tempLatLngEnd = latLngList.get(latLngList.size() - 1);
            // Endpoints are compared by reference, so the original start or end is inserted unless
            // the list already holds that same LatLng object; when simplify returned nothing the
            // list is the original and nothing is added.
            if (tempLatLngStart != latLngStart)
                latLngList.add(0, latLngStart);
            if (tempLatLngEnd != latLngEnd)
                latLngList.add(latLngEnd);
            amap.addMarker(new MarkerOptions().position(latLngStart)
                    .icon(BitmapDescriptorFactory.fromBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.start_point))));
            amap.addMarker(new MarkerOptions().position(latLngEnd)
                    .icon(BitmapDescriptorFactory.fromBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.stop_point))));
            TraceOverlay overlay = new TraceOverlay(amap);
            overlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
            overlay.setProperCamera(latLngList);
            overlay.zoopToSpan();
            overlay.add(latLngList);
            // Set only when offsetInfo exists, that is when this stage or an earlier one created
            // it.
            if (pathEntries.get(index).offsetInfo != null)
                pathEntries.get(index).offsetInfo.mPathLength = overlay.getDistance();
        }
        int padding = ScreenUtils.dpToPxInt(getActivity(), 40);
        // The animateCamera call comes after zoopToSpan, so its bounds plus 40 dp on each side set
        // the framing.
        amap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), padding, padding, padding, padding));
        captureImage(pathEntries, index, printType);
    }


    /**
     * Plain holder pairing an entry index with a screenshot bitmap and its file.
     */
    public static class ScreenshotInfo {
        public int index;
        public Bitmap bitmap;
        public File file;
    }

    /**
     * One recorded path, read by Gson from path.txt and written back to pathIndex.json. Each
     * points row starts with latitude and longitude; stage 3 reads bearing, time and speed from
     * columns 2, 3 and 4, and the simplifier stages pass columns 4 and 5, both only for rows of at
     * least six values.
     */
    public static class PathEntry {
        public String encodedInfo;
        public Double points[][];
        public String pathName;
        public PathOffsetInfo offsetInfo;
        public String category;
        public String type;

        /**
         * Entries are equal when they share a non-empty pathName; an entry with a null or empty
         * pathName equals nothing, not even itself.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof PathEntry) || TextUtils.isEmpty(pathName))
                return false;
            PathEntry pathEntry = (PathEntry) obj;
            return pathName.equals(pathEntry.pathName);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }

    /**
     * Per-entry measurements written into pathIndex.json: straight-line distances between original
     * and processed start and end points, and the drawn trace's distance from
     * TraceOverlay.getDistance as an int.
     */
    public static class PathOffsetInfo implements Serializable {
        public float mStartPointOffset;
        public float mEndPointOffset;
        public int mPathLength;

        @Override
        public String toString() {
            return "mStartPointOffset ==" + mStartPointOffset + ", mEndPointOffset ==" + mEndPointOffset + ",mPathLength" + mPathLength;
        }
    }


    /**
     * Straight-line distance from AMapUtils.calculateLineDistance; every offset in this activity
     * is computed through it.
     */
    private float getDistance(LatLng latLng1, LatLng latLng2) {
        return AMapUtils.calculateLineDistance(latLng1, latLng2);
    }
}
