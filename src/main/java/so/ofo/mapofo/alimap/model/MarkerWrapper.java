/*
 * Adapts an AMap Marker to the IMarker interface by forwarding each call to the wrapped marker.
 * When that marker is null, setters do nothing and getters return a fallback such as 0, false,
 * null or an empty string. The wrapper keeps its own list of the bitmaps last given as icons and
 * locks on that list for every change, so destroy can recycle them after the marker is destroyed.
 * A position given to setPosition is cached, and getPosition returns it whenever the marker cannot
 * report one.
 */
package so.ofo.mapofo.alimap.model;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zenvevel.map.model.IMarker;
import com.zenvevel.map.model.LatLngWrapper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Marker类的封装
 */
public class MarkerWrapper implements IMarker {
    /**
     * Package-private, so code in the same package can read it directly as well as through
     * getMarker; it may be null, which turns the calls below into no-ops or fallbacks.
     */
    Marker marker = null;
    private LatLngWrapper position;
    /**
     * Bitmaps currently used as icons; this instance recycles them in destroy, so a caller should
     * not keep using a bitmap after passing it in. The list also serves as the lock for every
     * change to itself.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public MarkerWrapper(Marker marker) {
        this.marker = marker;
    }
    /**
     * 设置marker图标轮播的周期
     */
    @Override
    public void setPeriod(int period) {
        if(marker!=null){
            marker.setPeriod(period);
        }
    }

    /**
     * 返回marker图标轮播的周期
     */
    @Override
    public int getPeriod() {
        if(marker!=null){
            return marker.getPeriod();
        }else{
            return 0;
        }
    }

    /**
     * 设置显示在覆盖物上的图片列表（多于一张的时候会自动轮播)
     */
    @Override
    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        // A null marker or a null or empty list leaves both the stored list and the marker's icons
        // unchanged.
        if(marker != null && bitmaps!=null && bitmaps.size()>0){
            ArrayList<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
            synchronized (this.bitmaps){
                // The copy keeps this correct when the caller passes this wrapper's own list from
                // getBitmaps, because clear would otherwise empty it before addAll. Bitmaps that
                // are replaced are dropped from the list without being recycled.
                ArrayList<Bitmap> incoming = new ArrayList<Bitmap>(bitmaps);
                this.bitmaps.clear();
                this.bitmaps.addAll(incoming);
                // Null or recycled entries stay in the stored list but are skipped when
                // descriptors are built; for example, three bitmaps with one already recycled give
                // the marker two icons.
                for (Bitmap bitmap : this.bitmaps){
                    if(bitmap==null || bitmap.isRecycled()){
                        continue;
                    }
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    if(descriptor!=null){
                        bitmapDescriptors.add(descriptor);
                    }
                }
                // Runs inside the lock so the icons match the stored list at that moment; if every
                // entry was skipped, an empty icon list is passed.
                marker.setIcons(bitmapDescriptors);
            }
        }
    }

    /**
     * Returns the live internal list, not a copy; changing it bypasses the lock and changes what
     * destroy will recycle.
     */
    @Override
    public ArrayList<Bitmap> getBitmaps() {
        return bitmaps;
    }
    /**
     * 删除当前marker
     */
    @Override
    public void remove() {
        if(marker!=null){
            marker.remove();
        }
    }

    @Override
    public void destroy() {
        // Destroys the marker first and then recycles the stored bitmaps; the recycle still runs
        // when the marker is null.
        if(marker!=null){
            marker.destroy();
        }
        recycleBitmaps();
    }
    /**
     * 回收Bitmap
     */
    private void recycleBitmaps(){
        // Each non-null bitmap that is not yet recycled is recycled, and then the list is emptied
        // so a second destroy finds nothing.
        synchronized (bitmaps){
            for (Bitmap bitmap : bitmaps){
                if(bitmap!=null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }
    }

    /**
     * 获取当前marker的ID
     */
    @Override
    public String getId() {
        if(marker!=null)
        {
            return marker.getId();
        }
        // Returns an empty string when there is no marker, so this method never returns null
        // itself.
        return "";
    }
    /**
     * 设置marker是否可以根据地图倾斜角度的变化而产生近大远小的效果
     */
    @Override
    public void setPerspective(boolean perspective) {
        if(marker!=null){
            marker.setPerspective(perspective);
        }
    }
    /**
     * 判断当前marker是否可随地图倾斜角度的变化而产生近大远小的效果
     */
    @Override
    public boolean isPerspective() {
        if(marker!=null)
        {
            return marker.isPerspective();
        }
        return false;
    }

    /**
     * 设置marker覆盖物的位置坐标
     */
    @Override
    public void setPosition(LatLngWrapper latlng) {
        // The AMap LatLng is built from the wrapper's latitude and longitude fields. The value is
        // cached even when the marker is null, and a null argument also overwrites the cache with
        // null.
        if(marker!=null && latlng!=null){
            marker.setPosition(new LatLng(latlng.latitude, latlng.longitude));
        }
        position = latlng;
    }
    /**
     * 设置在Marker的InfoWindow 会显示的文字标题
     */
    @Override
    public void setTitle(String title) {
        if(marker!=null){
            marker.setTitle(title);
        }
    }

    /**
     * 获取marker覆盖物的InfoWindow显示的标题
     */
    @Override
    public String getTitle() {
        if(marker!=null){
            return marker.getTitle();
        }
        return null;
    }

    /**
     * 设置marker覆盖物的InfoWindow显示的子标题
     */
    @Override
    public void setSnippet(String snippet) {
        if(marker!=null){
            marker.setSnippet(snippet);
        }
    }
    /**
     * 获取marker覆盖物的InfoWindow显示的子标题
     */
    @Override
    public String getSnippet() {
        if(marker!=null){
            return marker.getSnippet();
        }
        return null;
    }
    /**
     * 设置显示在覆盖物上的图片
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        // Unlike setBitmaps, this rejects a null or already recycled bitmap up front and leaves
        // the stored list and icons untouched.
        if(marker != null && bitmap !=null && !bitmap.isRecycled()){
            ArrayList<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
            synchronized (bitmaps){
                // Replaces any earlier list with just this one bitmap, so a previous set of
                // several icons is swapped for a single icon.
                this.bitmaps.clear();
                this.bitmaps.add(bitmap);
                for (Bitmap bitmapItem : this.bitmaps){
                    if(bitmapItem==null || bitmapItem.isRecycled()){
                        continue;
                    }
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmapItem);
                    if(descriptor!=null){
                        bitmapDescriptors.add(descriptor);
                    }
                }
                marker.setIcons(bitmapDescriptors);
            }
        }
    }
    /**
     * 设置marker覆盖物的锚点比例
     */
    @Override
    public void setAnchor(float anchorU, float anchorV) {
        if(marker!=null){
            marker.setAnchor(anchorU, anchorV);
        }
    }
    /**
     * 设置当前Marker是否可拖拽
     */
    @Override
    public void setDraggable(boolean draggable) {
        if(marker!=null){
            marker.setDraggable(draggable);
        }
    }
    /**
     * 判断当前Marker是否可拖拽
     */
    @Override
    public boolean isDraggable() {
        if(marker!=null)
        {
            return marker.isDraggable();
        }
        return false;
    }
    /**
     * 显示当前Marker的infowindow 信息窗口
     */
    @Override
    public void showInfoWindow() {
        if(marker!=null)
        {
            marker.showInfoWindow();
        }
    }
    /**
     * 隐藏当前Marker的InfoWindow信息窗口
     */
    @Override
    public void hideInfoWindow() {
        if(marker!=null)
        {
            marker.hideInfoWindow();
        }
    }
    /**
     * 设置当前Marker覆盖物是否可见
     */
    @Override
    public void setVisible(boolean visible) {
        if(marker!=null){
            marker.setVisible(visible);
        }
    }

    /**
     * 判断当前Marker覆盖物是否可见
     */
    @Override
    public boolean isVisible() {
        if(marker!=null){
            return marker.isVisible();
        }
        return false;
    }
    /**
     * 置顶当前Marker
     */
    @Override
    public void setToTop() {
        if(marker!=null){
            marker.setToTop();
        }
    }
    /**
     * 设置当前Marker的底部位置是否以平面的方式覆盖于地图上
     */
    @Override
    public void setFlat(boolean flat) {
        if(marker!=null){
            marker.setFlat(flat);
        }
    }
    /**
     * 判断当前Marker的底部位置是否以平面的方式覆盖于地图上
     */
    @Override
    public boolean isFlat() {
        if(marker!=null){
            return marker.isFlat();
        }
        return false;
    }

    /**
     * 设置当前marker的zIndex
     */
    @Override
    public void setZIndex(int zIndex){
        if(marker!=null)
        {
            marker.setZIndex(zIndex);
        }
    }
    /**
     * 返回当前Marker的zIndex
     */
    @Override
    public float getZIndex(){
        if(marker!=null)
        {
            return marker.getZIndex();
        }
        // Returns 0 when there is no marker; the setter takes an int, while this returns the
        // marker's float z-index.
        return 0;
    }

    public Marker getMarker(){
        return marker;
    }

    @Override
    public LatLngWrapper getPosition() {
        // Prefers the marker's current position and builds a new LatLngWrapper on each call.
        // Otherwise it falls back to the value cached by setPosition, which is null if that was
        // never called.
        if(marker!=null && marker.getPosition()!=null){
            return new LatLngWrapper(marker.getPosition().latitude,marker.getPosition().longitude);
        }else{
            return position;
        }
    }

    @Override
    public void setObject(Serializable object) {
        if(marker!=null){
            marker.setObject(object);
        }
    }

    @Override
    public Serializable getObject() {
        if(marker!=null){
            // The cast holds for values stored through setObject, which only accepts Serializable.
            return (Serializable) marker.getObject();
        }
        return null;
    }
}
