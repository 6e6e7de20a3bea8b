/*
 * Instance methods that record the sign-in popup: one view event when it appears and one click
 * event per button. All three use the event name SignPopup under module kankan_v2 and page
 * Newslist. The two clicks differ only in the id set on the builder, 01 or 02, while the view sets
 * no id. The class holds no fields beyond constants, so any instance gives the same result.
 */
package com.zenvevel.discovery.statistics;

import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;

import java.util.HashMap;

public class SignInStatistics {
    private static final String moduleName = "kankan_v2";
    private static final String newslistName = "Newslist";
    private static final String signPopupName = "SignPopup";

    public void trackPopupView() {
        HashMap<String, Object> info = new HashMap<>();
        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newslistName)
                .setName(signPopupName)
                .setType(EventTrack.EventType.VIEW)
                .setInfo(info);
        EventTrackSend.send(builder.build());
    }

    /**
     * The id 01 is the only thing that separates this click from the second button's click.
     */
    public void trackSignInButtonOne() {
        HashMap<String, Object> info = new HashMap<>();
        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newslistName)
                .setName(signPopupName)
                .setId("01")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info);
        EventTrackSend.send(builder.build());
    }

    public void trackSignInButtonTwo() {
        HashMap<String, Object> info = new HashMap<>();
        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newslistName)
                .setName(signPopupName)
                .setId("02")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info);
        EventTrackSend.send(builder.build());
    }
}
