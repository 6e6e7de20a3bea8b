package so.ofo.labofo.utils.common;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

/**
 * A walking route whose end marker carries a label (the journey home puts the walk's time and
 * distance there) in an open info window.
 */
public class LabeledWalkRouteOverlay extends WalkRouteOverlay {

    private final String label;

    public LabeledWalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint end,
                                   String label) {
        super(context, aMap, walkPath, start, end);
        this.label = label;
    }

    @Override
    public void addToMap() {
        super.addToMap();
        if (endMarker != null) {
            endMarker.setTitle(label);
            endMarker.showInfoWindow();
        }
    }
}
