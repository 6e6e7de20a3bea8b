package com.zenvevel.map.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A marker on the map, independent of the map SDK.
 */
public interface IMarker {

    void setPeriod(int period);

    int getPeriod();

    /**
     * Frames of an animated marker.
     */
    void setBitmaps(ArrayList<Bitmap> bitmaps);

    ArrayList<Bitmap> getBitmaps();

    void remove();

    /**
     * Removes the marker and recycles its bitmaps.
     */
    void destroy();

    String getId();

    void setPerspective(boolean perspective);

    boolean isPerspective();

    void setPosition(LatLngWrapper latlng);

    LatLngWrapper getPosition();

    void setTitle(String title);

    String getTitle();

    void setSnippet(String snippet);

    String getSnippet();

    void setBitmap(Bitmap bitmap);

    void setAnchor(float anchorU, float anchorV);

    void setDraggable(boolean draggable);

    boolean isDraggable();

    void showInfoWindow();

    void hideInfoWindow();

    void setVisible(boolean visible);

    boolean isVisible();

    /**
     * Makes the marker visible.
     */
    default void show() {
        setVisible(true);
    }

    void setToTop();

    void setFlat(boolean flat);

    boolean isFlat();

    void setZIndex(int zIndex);

    float getZIndex();

    /**
     * Data bound to the marker (fence, ad, business point...).
     */
    void setObject(Serializable object);

    Serializable getObject();
}
