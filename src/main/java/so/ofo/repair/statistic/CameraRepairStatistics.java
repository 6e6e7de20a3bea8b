/*
 * Callbacks that report view and click events on the photo page.
 */
package so.ofo.repair.statistic;

public interface CameraRepairStatistics {
    /**
     * 拍照页-"照片-进入页面":查看
     */
    void onPhotoView();

    /**
     * 拍照页-"照片-进入页面":点击
     */
    void onPhotoClick();
}
