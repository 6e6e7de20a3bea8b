package so.ofo.mapofo;

public final class R {
    public static final class drawable {
        public static final int amap_bus = 2130837596;
        public static final int amap_car = 2130837597;
        public static final int amap_end = 2130837598;
        public static final int amap_man = 2130837599;
        public static final int amap_ride = 2130837600;
        public static final int amap_start = 2130837601;
        public static final int dir1 = 2130837709;
        public static final int dir10 = 2130837710;
        public static final int dir11 = 2130837711;
        /** Drawable resource ID. */
        public static final int dir12 = 2130837712;
        public static final int dir13 = 2130837713;
        /** Drawable resource ID. */
        public static final int dir14 = 2130837714;
        /** Drawable resource ID. */
        public static final int dir15 = 2130837715;
        /** Drawable resource ID. */
        public static final int dir16 = 2130837716;
        public static final int dir2 = 2130837717;
        public static final int dir3 = 2130837718;
        /** Drawable resource ID. */
        public static final int dir4 = 2130837719;
        public static final int dir5 = 2130837720;
        public static final int dir6 = 2130837721;
        public static final int dir7 = 2130837722;
        public static final int dir8 = 2130837723;
        public static final int dir9 = 2130837724;
        public static final int map_marker = 2130837940;
        public static final int nearby_car_big_point = 2130837966;
        public static final int start_center_point = 2130838163;
    }
    public static final class string {
        /** String resource ID. */
        public static final int app_name = 2131296299;
    }
}
