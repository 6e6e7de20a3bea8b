/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no package registry serves (its real map draws
 * with native code).
 * Own code, written from the callers (BDMapAdapter, MarkerWrapper): keeps the overlays, centre and
 * zoom; draws nothing. The loaded callback runs once the MapView is attached to a window.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMapLoadedCallback onMapLoadedCallback;
    private boolean loaded;
    private boolean compassEnabled = true;
    LatLng center;
    float zoom = 12f;
    int viewWidth;
    int viewHeight;

    BaiduMap() {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.onMapLoadedCallback = callback;
        if (loaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    void onLoaded() {
        if (!loaded) {
            loaded = true;
            if (onMapLoadedCallback != null) {
                onMapLoadedCallback.onMapLoaded();
            }
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setCompassEnable(boolean enabled) {
        compassEnabled = enabled;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.newOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    int topZIndex() {
        int top = 0;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                top = Math.max(top, ((Marker) overlay).getZIndex());
            }
        }
        return top;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            center = update.target;
        }
        zoom = update.zoomIsDelta ? zoom + update.zoom : update.zoom;
        zoom = Math.max(3f, Math.min(21f, zoom));
    }

    public void clear() {
        overlays.clear();
    }

    public void hideInfoWindow() {
    }

    /** Null until the map has a centre. */
    public Projection getProjection() {
        return center == null ? null : new Projection(this);
    }
}
