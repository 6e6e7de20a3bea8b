/*
 * Names analytics event strings, with app launch, timing and resume events under AppTrack and
 * journey events under JourneyTrack.
 */
package so.ofo.labofo.constants;

public final class TrackConstants {

    /**
     * The nested classes only group names; each value is the event string itself, so changing it
     * changes the event everywhere the constant is used.
     */
    public static final class AppTrack {

        public static final String appLaunchTimeEvent = "app_launch_time";
        public static final String appLaunchEvent = "app_launch";
        public static final String appHomePageTimeEvent = "app_home_page_time";
        public static final String appWarmStartFirstPageTimeEvent = "app_warm_start_first_page_time";
        public static final String appResumeEvent = "app_resume";
    }

    public static final class JourneyTrack {

        public static final String useEvent = "use";
        public static final String videoLaunchEvent = "videoLaunch";
        public static final String normalEvent = "normal";
        public static final String changeEvent = "change";
    }
}
