/*
 * Builds map marker options for parking fences, recommended and forbidden points and a generic
 * pin, formats durations and distances as short display strings, measures straight-line distance
 * through AMapUtils, and creates the map view inside a container. A fence marker's title encodes
 * the fence type and its toString() form. findFenceByTag, isForbiddenMarker and isCommendMarker
 * parse that title back, so all three must stay in step with buildFenceTag.
 */
package so.ofo.labofo.utils.inner;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zenvevel.bdmap.BDMapView;
import com.zenvevel.map.common.IMapView;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.map.model.IMarker;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;
import com.zenvevel.pandora.patch.PatchInstaller;

import java.text.DecimalFormat;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.ParkFence;
import so.ofo.mapofo.alimap.GDMapView;

public class MapUtils {
    public static final MarkerOptionWrapper createParkFenceMarker(ParkFence parkFence) {
        // center[0] is passed as latitude and center[1] as longitude, so the fence's center array
        // must hold them in that order.
        MarkerOptionWrapper markerOptions = new MarkerOptionWrapper().position(new LatLngWrapper(parkFence.center[0], parkFence.center[1]));
        markerOptions.anchor(0.5f, 0.5f).title(buildFenceTag(parkFence));
        // Only types 2, 1 and 10 get an icon; any other type yields a marker with position, anchor
        // and title but no icon set here.
        if (parkFence.type == 2) {
            markerOptions.icon(MapUtils.loadMarkerIcon(R.drawable.icon_parking_red_packet, "ofo_red_packet_parking_icon"));
        } else if (parkFence.type == 1) {
            markerOptions.icon(MapUtils.loadMarkerIcon(R.drawable.icon_parking_commend, "ofo_parking_icon"));
        } else if (parkFence.type == 10) {
            markerOptions.icon(MapUtils.loadMarkerIcon(R.drawable.icon_forbidden_parking, "ofo_forbidden_parking_icon"));
        }
        return markerOptions;
    }

    public static final MarkerOptionWrapper createCommendMarker(double lat, double lon) {
        MarkerOptionWrapper markerOptions = new MarkerOptionWrapper().position(new LatLngWrapper(lat, lon));
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(MapUtils.loadMarkerIcon(R.drawable.icon_parking_commend, "ofo_parking_icon"));
        return markerOptions;
    }

    public static final MarkerOptionWrapper createForbiddenMarker(double lat, double lon) {
        MarkerOptionWrapper markerOptions = new MarkerOptionWrapper().position(new LatLngWrapper(lat, lon));
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(MapUtils.loadMarkerIcon(R.drawable.icon_forbidden_parking, "ofo_forbidden_parking_icon"));
        return markerOptions;
    }

    public static final MarkerOptionWrapper createMapMarker(LatLngWrapper position, String title) {
        // zIndex 2147483646 is Integer.MAX_VALUE minus one, which places this pin above markers
        // with any lower zIndex.
        return new MarkerOptionWrapper().position(position).title(title).zIndex(2147483646).anchor(0.5f, 0.5f)
                .icon(MapUtils.loadMarkerIcon(R.drawable.map_marker, "ofo_map_marker"));
    }


    public static final String PARKING_PILES_TYPE = "parking_piles";
    public static final String PARKING_PILES_HOME_TYPE = "parking_piles_home";
    public static final String COMMERCIAL_AD_TYPE = "commercialAd";
    public static final String NEARBY_CAR_TYPE = "nearbyCar";
    public static final String BUSINESS_INFO_TYPE = "business_info";
    public static final String PARK_FENCE_TYPE = "ParkFence";
    public static final String NEARBY_YELLOW_BEE_CAR_TYPE = "nearbyYellowBeeCar";
    private static final String SEPARATOR = "-";


    public static ParkFence findFenceByTag(String tag, ParkFence[] parkFences) {
        ParkFence fence = null;
        // A null or empty tag, a tag without "ParkFence-", or a null or empty fence array all
        // return null.
        if (!TextUtils.isEmpty(tag) && tag.contains(PARK_FENCE_TYPE + SEPARATOR)) {
            if (parkFences != null && parkFences.length != 0) {
                // Everything after the first "ParkFence-" is taken as the fence string, e.g. title
                // "2-ParkFence-abc" gives "abc". The first fence whose toString() equals it is
                // returned.
                String fenceHash = tag.substring(tag.indexOf(PARK_FENCE_TYPE + SEPARATOR) + PARK_FENCE_TYPE.length() + SEPARATOR.length());
                for (ParkFence f : parkFences) {
                    if (f.toString().equals(fenceHash)) {
                        return f;
                    }
                }
            }
        }
        return fence;
    }

    private static String buildFenceTag(ParkFence parkFence) {
        // For a fence of type 10 whose toString() is "xyz", the title is "10-ParkFence-xyz".
        return String.valueOf(parkFence.type).concat(SEPARATOR).concat(PARK_FENCE_TYPE).concat(SEPARATOR).concat(parkFence.toString());
    }

    public static boolean isForbiddenMarker(IMarker marker) {
        return marker.getTitle().startsWith(String.valueOf(10).concat(SEPARATOR));
    }

    public static boolean isCommendMarker(IMarker marker) {
        // Checking for "1-" excludes type 10 titles, because their second character is '0', not
        // '-'.
        return marker.getTitle().startsWith(String.valueOf(1).concat(SEPARATOR));
    }

    public static Bitmap loadMarkerIcon(int resId, String name) {
        return PatchInstaller.getInstance().getThemeBitmap(resId, name);
    }


    public static String formatDurationMinutes(int duration) {
        String timeCostString;
        // The divisions treat the input as seconds. Above one hour the result is whole hours times
        // 60 plus the leftover whole minutes, e.g. 3725 gives 60 + 2 = "62".
        if (duration > 3600) {
            timeCostString = String.valueOf(duration / 3600 * 60 + duration % 3600 / 60);
        } else {
            // Up to an hour the result is whole minutes with a floor of 1, so 30, 0 or a negative
            // value all give "1".
            timeCostString = String.valueOf(Math.max(duration / 60, 1));
        }
        return timeCostString;
    }

    public static String formatDistanceKm(int distance) {
        String distanceCostString;
        // Above 10000 the value is truncated to whole thousands with no decimal, e.g. 12345 gives
        // "12". Otherwise it keeps one decimal with a floor of 0.1, so 50 gives "0.1" and 2345
        // gives "2.3".
        if (distance > 10000) {
            distanceCostString = String.valueOf(distance / 1000);
        } else {
            float distanceCost = Math.max(distance / 1000.0f, 0.1f);
            distanceCostString = new DecimalFormat("##0.0").format(distanceCost);
        }
        return distanceCostString;
    }

    /**
     * 精度：100米以内 10米，1000米以内 50米，10公里以内 0.1公里，大于10公里 1公里
     */
    public static String formatDistanceShort(int distance) {
        String distanceString;
        // The branches return different units. 12345 gives "12" and 2345 gives "2.3" in
        // kilometres, while 437 gives "400" and 1000 gives "1000" in metres. Callers must choose
        // the unit label using these same thresholds.
        if (distance > 10000) {
            distanceString = String.valueOf(distance / 1000);
        } else if (distance > 1000) {
            float distanceCost = distance / 1000.0f;
            distanceString = new DecimalFormat("##0.0").format(distanceCost);
        } else if (distance > 100) {
            distanceString = String.valueOf(distance / 50 * 50);
        } else {
            int distanceMeters = distance / 10 * 10;
            // A zero result becomes 10, so 7 or 0 gives "10" while 100 gives "100".
            distanceMeters = distanceMeters == 0 ? 10 : distanceMeters;
            distanceString = String.valueOf(distanceMeters);
        }
        return distanceString;
    }

    public static float distanceBetweenPositions(@NonNull CommonPosition position1, @NonNull CommonPosition position2
    ) {
        return AMapUtils.calculateLineDistance(new LatLng(position1.getLatitude(), position1.getLongitude()), new LatLng(position2.getLatitude(), position2.getLongitude()));
    }

    public static float distanceBetweenWrappers(@NonNull LatLngWrapper position1, @NonNull LatLngWrapper position2
    ) {
        // Returns 0 when either wrapper is null, without calling the distance library.
        if (position1 == null || position2 == null) {
            return 0;
        }
        return AMapUtils.calculateLineDistance(new LatLng(position1.latitude, position1.longitude), new LatLng(position2.latitude, position2.longitude));
    }

    public static boolean isWithinDistance(@Nullable CommonPosition origin, CommonPosition target, float distance) {
        // A null origin or target gives false. The comparison is strict, so a distance exactly
        // equal to the limit is not within it.
        return origin != null && target != null && distanceBetweenPositions(origin, target) < distance;
    }

    public static IMapView createMapView(int type, FrameLayout mapViewWrappw) {
        // The container is cleared first so that it holds only the new map view.
        mapViewWrappw.removeAllViews();
        IMapView mapView;
        if (type == 0) {
            GDMapView aMap = new GDMapView(mapViewWrappw.getContext());
            mapView = aMap;
            // -1 is MATCH_PARENT for both width and height, so the map fills the container.
            mapViewWrappw.addView(aMap, new FrameLayout.LayoutParams(-1, -1));
        } else if (type == 1) {
            BDMapView mapView1 = new BDMapView(mapViewWrappw.getContext());
            mapView = mapView1;
            mapViewWrappw.addView(mapView1, new FrameLayout.LayoutParams(-1, -1));
        } else {
            // Any type other than 0 or 1 throws, after the container has already been emptied.
            throw new RuntimeException("not support map type for " + type);
        }
        return mapView;
    }
}
