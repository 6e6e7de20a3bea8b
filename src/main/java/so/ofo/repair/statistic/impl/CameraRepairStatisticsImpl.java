/*
 * Reports both photo page events through StatisticEvent.trackView, each with its own string
 * resource id and a fixed tag: "1" for the view and "2" for the click.
 */
package so.ofo.repair.statistic.impl;

import com.zenvevel.pandora.track.StatisticEvent;

import so.ofo.repair.R;
import so.ofo.repair.statistic.CameraRepairStatistics;

public class CameraRepairStatisticsImpl implements CameraRepairStatistics {
    @Override
    public void onPhotoView() {
        StatisticEvent.trackView(R.string.repair_event_photo_view_00002,"1");
    }

    @Override
    public void onPhotoClick() {
        StatisticEvent.trackView(R.string.repair_event_photo_click_00002, "2");
    }
}
