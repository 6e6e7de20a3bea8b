/*
 * Sends prebuilt EventTrack objects through StatisticEvent.trackRaw. This can be done for a single
 * object, or for every EventTrack stored as a view tag in a visible view tree.
 */
package com.zenvevel.pandora.track;

import android.view.View;
import android.view.ViewGroup;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.utils.LogUtil;

public class EventTrackSend {

    /**
     * Uses the event's type label as the property key, with an empty value. A null eventTrack or a
     * synchronous error is logged instead of thrown.
     */
    public static void send(EventTrack eventTrack) {
        try {
            StatisticEvent.trackRaw(eventTrack.getEvent_name(), eventTrack.getEvent_type(), "", eventTrack);
        } catch (Throwable throwable) {
            LogUtil.error("track " + eventTrack.getEvent_type(), throwable);
        }
    }

    public static void sendViewTree(View view) {
        // A view that is not VISIBLE stops the walk for its whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        Object o = view.getTag(R.id.auto_track_view);
        if (o instanceof EventTrack) {
            send((EventTrack) o);
        }
        // The walk is pre-order and depth-first: a parent's event is posted before its children's,
        // in child index order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                sendViewTree(childView);
            }
        }
    }

}
