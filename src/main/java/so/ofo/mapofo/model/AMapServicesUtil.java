/*
 * Package-private static helpers that convert between the map LatLng type and the search services
 * LatLonPoint type, read an input stream fully into a byte array, and scale a bitmap by a factor.
 */
package so.ofo.mapofo.model;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图服务工具
 */
class AMapServicesUtil {

    /**
     * Public and mutable, so changing it alters the chunk size of every later readAll call.
     */
    public static int bufferSize = 2 * 1024;

    public static byte[] readAll(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buff = new byte[bufferSize];
        int rc;
        // Reads until read returns -1; the stream is not closed here, so the caller must close it.
        while ((rc = inputStream.read(buff, 0, bufferSize)) != -1) {
            output.write(buff, 0, rc);
        }
        return output.toByteArray();
    }

    // latlng 转换为 latLonPoint
    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    // latlonpoint 转换为 LatLng
    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    // latlonpoints 转换为 latlngs
    public static ArrayList<LatLng> toLatLngs(List<LatLonPoint> latLonPoints) {
        ArrayList<LatLng> list = new ArrayList<LatLng>();
        // Keeps the order of the points; an empty list gives an empty result.
        for (LatLonPoint latLonPoint : latLonPoints) {
            list.add(toLatLng(latLonPoint));
        }
        return list;
    }

    /**
     * 对图片进行缩放
     *
     * @param bitmap bitmap
     * @param densityScale rate
     * @return bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float densityScale) {
        // Width and height are truncated to int, so a 45x30 bitmap at scale 1.5 becomes 67x45. The
        // source bitmap is not recycled here.
        return (bitmap == null) ? null :  Bitmap.createScaledBitmap(
                bitmap,
                (int) (bitmap.getWidth() * densityScale),
                (int) (bitmap.getHeight() * densityScale),
                true);
    }
}
