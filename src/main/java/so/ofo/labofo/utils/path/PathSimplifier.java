package so.ofo.labofo.utils.path;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Thins a ride path with the Douglas-Peucker rule (道格拉斯抽稀): a point stays when it lies farther
 * than the tolerance, in metres, from the line between the points kept around it. The first and
 * last points always stay, as the same LatLng objects.
 */
public final class PathSimplifier {

    private static final double EARTH_RADIUS_M = 6371000d;

    private PathSimplifier() {
    }

    /** The kept positions in path order; empty for an empty or null path. */
    public static List<LatLng> simplify(List<PathPoint> points, double tolerance) {
        List<LatLng> kept = new ArrayList<>();
        if (points == null || points.isEmpty()) {
            return kept;
        }
        boolean[] keep = new boolean[points.size()];
        keep[0] = true;
        keep[points.size() - 1] = true;
        mark(points, 0, points.size() - 1, tolerance, keep);
        for (int i = 0; i < points.size(); i++) {
            if (keep[i]) {
                kept.add(points.get(i).getLatLng());
            }
        }
        return kept;
    }

    private static void mark(List<PathPoint> points, int first, int last, double tolerance, boolean[] keep) {
        if (last - first < 2) {
            return;
        }
        double farthest = -1;
        int at = -1;
        for (int i = first + 1; i < last; i++) {
            double d = distanceToSegment(points.get(i).getLatLng(), points.get(first).getLatLng(),
                    points.get(last).getLatLng());
            if (d > farthest) {
                farthest = d;
                at = i;
            }
        }
        if (farthest > tolerance) {
            keep[at] = true;
            mark(points, first, at, tolerance, keep);
            mark(points, at, last, tolerance, keep);
        }
    }

    /** Metres from p to the segment a-b, on a flat projection around a (fine at path scale). */
    private static double distanceToSegment(LatLng p, LatLng a, LatLng b) {
        double cos = Math.cos(Math.toRadians(a.latitude));
        double px = Math.toRadians(p.longitude - a.longitude) * cos * EARTH_RADIUS_M;
        double py = Math.toRadians(p.latitude - a.latitude) * EARTH_RADIUS_M;
        double bx = Math.toRadians(b.longitude - a.longitude) * cos * EARTH_RADIUS_M;
        double by = Math.toRadians(b.latitude - a.latitude) * EARTH_RADIUS_M;
        double len2 = bx * bx + by * by;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len2));
        double dx = px - t * bx;
        double dy = py - t * by;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
