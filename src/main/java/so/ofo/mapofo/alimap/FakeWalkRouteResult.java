/*
 * Wraps an AMap walk route result, keeps its first path and exposes that path's distance and
 * duration along with the result's start and target positions.
 */
package so.ofo.mapofo.alimap;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.util.List;

public class FakeWalkRouteResult {
    private WalkPath path;

    private WalkRouteResult result;

    public FakeWalkRouteResult(WalkRouteResult result) {
        this.result = result;
        extractFirstPath();
    }

    private void extractFirstPath() {
        // path stays null when the result is null or has no paths; getDistance() and getDuration()
        // then throw NullPointerException, and the position getters also throw when the result
        // itself is null.
        if (result != null) {
            List<WalkPath> paths = result.getPaths();
            if (paths != null && paths.size() != 0) {
                this.path = paths.get(0);
            }
        }
    }

    public WalkPath getPath() {
        return path;
    }

    public LatLonPoint getStartPos() {
        return result.getStartPos();
    }

    public LatLonPoint getTargetPos() {
        return result.getTargetPos();
    }

    public float getDistance() {
        return path.getDistance();
    }

    public long getDuration() {
        return path.getDuration();
    }
}
