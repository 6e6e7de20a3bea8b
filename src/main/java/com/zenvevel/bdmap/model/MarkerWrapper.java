/*
 * Adapts a map SDK marker to the IMarker interface: each setter forwards to the wrapped marker
 * only when it is non-null, and most getters return a default (0, false, an empty string or null)
 * when it is absent. The wrapper also owns the bitmaps last set as icons, so destroy can remove
 * the marker and then recycle them. Both icon setters and the recycler lock on that list. The last
 * position passed in is cached so getPosition can still answer without a marker. The adapter is
 * held weakly and is used only to reach the map when hiding its info window.
 */
package com.zenvevel.bdmap.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zenvevel.bdmap.BDMapAdapter;
import com.zenvevel.map.model.IMarker;
import com.zenvevel.map.model.LatLngWrapper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MarkerWrapper implements IMarker {
    // bundle key
    private static final String MARKER_DATA_KEY = "key_marker_data";
    /**
     * May be null; every method checks it before use, so a wrapper without a marker silently
     * ignores setters.
     */
    Marker marker = null;
    private LatLngWrapper position;
    private InfoWindow infoWindow;
    private WeakReference<BDMapAdapter> adapter;
    /**
     * Bitmaps currently used as icons, owned by this wrapper and recycled by destroy; access is
     * synchronized on the list itself.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public MarkerWrapper(BDMapAdapter bdMapAdapter, Marker marker) {
        this.marker = marker;
        adapter = new WeakReference<>(bdMapAdapter);
    }

    @Override
    public void setPeriod(int period) {
        if (marker != null) {
            marker.setPeriod(period);
        }
    }

    @Override
    public int getPeriod() {
        if (marker == null) {
            return 0;
        }
        return marker.getPeriod();
    }


    @Override
    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        // A null or empty list is ignored and leaves the current icons in place; the previous
        // bitmaps are dropped from the list without being recycled.
        if (marker != null && bitmaps != null && bitmaps.size() > 0) {
            ArrayList<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
            BitmapDescriptor bitmapDescriptor;
            synchronized (this.bitmaps) {
                // The incoming list is copied before clearing, so passing the list returned by
                // getBitmaps does not empty itself before it is read.
                ArrayList<Bitmap> incoming = new ArrayList<Bitmap>(bitmaps);
                this.bitmaps.clear();
                this.bitmaps.addAll(incoming);
                for (Bitmap bitmap : this.bitmaps) {
                    // Null or recycled bitmaps stay in the owned list but get no descriptor; for
                    // example, three bitmaps with the second recycled give the marker two icons.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                        if (bitmapDescriptor != null) {
                            bitmapDescriptors.add(bitmapDescriptor);
                        }
                    }
                }
                marker.setIcons(bitmapDescriptors);
            }
        }
    }

    @Override
    public ArrayList<Bitmap> getBitmaps() {
        // Returns the live internal list, so changes made by the caller also change what destroy
        // will recycle.
        return bitmaps;
    }


    @Override
    public void remove() {
        // Only takes the marker off the map; the bitmaps are kept and not recycled, unlike
        // destroy.
        if (marker != null) {
            marker.remove();
        }
    }

    @Override
    public void destroy() {
        if (marker != null) {
            marker.remove();
        }
        // After this, any bitmap the caller passed in is recycled and can no longer be drawn.
        recycleBitmaps();
    }

    private void recycleBitmaps() {
        synchronized (bitmaps) {
            for (Bitmap bitmap : bitmaps) {
                // Null or already recycled entries are skipped, and the list is cleared
                // afterwards, so a second destroy finds nothing to recycle.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }
    }


    @Override
    public String getId() {
        // Empty string rather than null when there is no marker.
        return (marker != null ? marker.getId() : "");
    }

    @Override
    public void setPerspective(boolean perspective) {
        if (marker != null) {
            marker.setPerspective(perspective);
        }
    }

    @Override
    public boolean isPerspective() {
        return (marker != null && marker.isPerspective());
    }

    @Override
    public void setPosition(LatLngWrapper position) {
        if (marker != null && position != null) {
            marker.setPosition(new LatLng(position.latitude, position.longitude));
        }
        // The position is cached even when it is null or there is no marker; getPosition falls
        // back to this cached value.
        this.position = position;
    }

    @Override
    public void setTitle(String title) {
        if (marker != null) {
            marker.setTitle(title);
        }
    }

    @Override
    public String getTitle() {
        return (marker != null ? marker.getTitle() : null);
    }

    @Override
    public void setSnippet(String snippet) {

    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored; otherwise the owned list is replaced by a
        // single-element list, and the old bitmaps are dropped without recycling.
        if (marker != null && bitmap != null && !bitmap.isRecycled()) {
            ArrayList<BitmapDescriptor> bitmapDescriptors = new ArrayList<>();
            BitmapDescriptor bitmapDescriptor;
            synchronized (bitmaps) {
                bitmaps.clear();
                bitmaps.add(bitmap);
                for (Bitmap bitmap2 : bitmaps) {
                    if (bitmap2 != null && !bitmap2.isRecycled()) {
                        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap2);
                        if (bitmapDescriptor != null) {
                            bitmapDescriptors.add(bitmapDescriptor);
                        }
                    }
                }
                marker.setIcons(bitmapDescriptors);
            }
        }
    }

    @Override
    public void setAnchor(float anchorU, float anchorV) {
        if (marker != null) {
            marker.setAnchor(anchorU, anchorV);
        }
    }

    @Override
    public void setDraggable(boolean draggable) {
        if (marker != null) {
            marker.setDraggable(draggable);
        }
    }

    @Override
    public boolean isDraggable() {
        return (marker != null && marker.isDraggable());
    }

    @Override
    public void showInfoWindow() {

    }

    @Override
    public void hideInfoWindow() {
        // Hides whatever info window the map is showing, not one tied to this marker; does nothing
        // once the adapter has been garbage collected.
        if (adapter.get() != null) {
            adapter.get().getBaiduMap().hideInfoWindow();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() {
        return (marker != null && marker.isVisible());
    }

    @Override
    public void setToTop() {
        if (marker != null) {
            marker.setToTop();
        }
    }

    @Override
    public void setFlat(boolean flat) {
        if (marker != null) {
            marker.setFlat(flat);
        }
    }

    @Override
    public boolean isFlat() {
        return (marker != null && marker.isFlat());
    }

    @Override
    public void setZIndex(int zIndex) {
        if (marker != null) {
            marker.setZIndex(zIndex);
        }
    }

    @Override
    public float getZIndex() {
        // The int z-index is widened to float; 0 without a marker.
        return (marker != null ? marker.getZIndex() : 0);
    }

    public Marker getMarker() {
        return marker;
    }


    @Override
    public LatLngWrapper getPosition() {
        // Prefers the marker's live position, which reflects dragging, and builds a new wrapper on
        // each call.
        if (marker != null && marker.getPosition() != null) {
            return new LatLngWrapper(marker.getPosition().latitude, marker.getPosition().longitude);
        } else {
            return position;
        }
    }

    @Override
    public void setObject(Serializable serializable) {
        if (marker != null) {
            // A fresh Bundle replaces any extra info previously set on the marker.
            Bundle bundle = new Bundle();
            bundle.putSerializable(MARKER_DATA_KEY, serializable);
            marker.setExtraInfo(bundle);
        }
    }

    @Override
    public Serializable getObject() {
        // Null if there is no marker or nothing was stored.
        if (marker != null && marker.getExtraInfo() != null) {
            return marker.getExtraInfo().getSerializable(MARKER_DATA_KEY);
        }
        return null;
    }
}
