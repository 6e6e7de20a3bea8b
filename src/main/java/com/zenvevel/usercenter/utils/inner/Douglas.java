/*
 * Reduces a list of timed points to fewer positions with the Ramer–Douglas–Peucker method.
 * simplify copies the list into an array, douglasPeucker recursively collects each interior point
 * whose deviation reaches the threshold, and triangleHeight measures that deviation from AMapUtils
 * line distances. The kept points and both endpoints are then sorted by TracePoint time and
 * returned as bare LatLng positions.
 */
package com.zenvevel.usercenter.utils.inner;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 抽稀算法： Ramer–Douglas–Peucker algorithm
 */
public class Douglas {
    /**
     * 轨迹抽稀
     * @param trackPoints 轨迹点
     * @param needBeDeleted 距离阈值，偏离小于该值的点被删掉
     * @return 抽稀后的坐标点
     */
    public static ArrayList<LatLng> simplify(List<TracePoint> trackPoints, double needBeDeleted) {
        // Fewer than two points cannot form a segment, so even a single point yields an empty list
        // rather than itself.
        if (trackPoints.size() < 2) {
            return new ArrayList<>();
        }

        int size = trackPoints.size();
        TracePoint[] points = trackPoints.toArray(new TracePoint[size]);
        ArrayList<TracePoint> sortList = new ArrayList<TracePoint>();
        // sortList fills in recursion order (split point, then left half, then right half), not in
        // trace order.
        douglasPeucker(points, sortList, 0, trackPoints.size() - 1, needBeDeleted);
        // 加上起点和终点
        sortList.add(trackPoints.get(0));
        // The endpoints are appended last; the time sort below puts them in place among the kept
        // points.
        sortList.add(trackPoints.get(size - 1));

        // 排序
        Collections.sort(sortList, new Comparator<TracePoint>() {
            @Override
            public int compare(TracePoint o1, TracePoint o2) {
                return o1.compareTo(o2);
            }
        });

        ArrayList<LatLng> resultList = new ArrayList<>();
        for (TracePoint dfsPoint : sortList) {
            resultList.add(dfsPoint.getPosition());
        }

        return resultList;
    }

    /**
     * Finds the point strictly between start and end that lies farthest from the start–end line.
     * If that distance reaches LIMIT, the point is kept and both halves are searched again,
     * sharing it as an endpoint; otherwise every point in between is dropped.
     */
    private static ArrayList<TracePoint> douglasPeucker(final TracePoint[] points, ArrayList<TracePoint> sortList, int start, int end, final double LIMIT) {
        if (start < end) {
            // 找到 start 和 end 之间距离 start-end 连线最远的点
            double max = 0;
            int index = 0;
            for (int i = start + 1; i < end; i++) {
                double d = triangleHeight(points[start], points[end], points[i]);
                if (d > max) {
                    index = i;
                    max = d;
                }
            }
            if (max >= LIMIT) {
                sortList.add(points[index]);
                douglasPeucker(points, sortList, start, index, LIMIT);
                douglasPeucker(points, sortList, index, end, LIMIT);
            }
        }
        return sortList;
    }

    /**
     * 算点到直线的垂直距离
     *
     * @param p1 起点
     * @param p2 终点
     * @param p  第三点
     * @return p到p1p2的距离
     */
    private static double triangleHeight(TracePoint p1, TracePoint p2, TracePoint p) {
        // 海伦公式
        final double a = Math.abs(AMapUtils.calculateLineDistance(p1.getPosition(), p2.getPosition()));
        final double b = Math.abs(AMapUtils.calculateLineDistance(p1.getPosition(), p.getPosition()));
        final double c = Math.abs(AMapUtils.calculateLineDistance(p2.getPosition(), p.getPosition()));
        final double s = (a + b + c) / 2D;

        // Heron's formula gives the area as the square root of s(s−a)(s−b)(s−c), and twice the
        // area over base a is the height. For a=5, b=3, c=4: s=6, area 6, height 2.4. Math.abs
        // stops rounding from putting a negative under the root.
        return  Math.sqrt(Math.abs((s - b) * ((s - a) * s) * (s - c))) * 2D / a;
    }
}
