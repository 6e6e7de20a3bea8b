package com.zenvevel.route;

public final class R {
    public static final class color {
        public static final int colorAccent = 2131623983;
        public static final int colorPrimary = 2131623984;
        public static final int colorPrimaryDark = 2131623985;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903041;
        public static final int ic_launcher_round = 2130903042;
    }

    public static final class string {
        public static final int app_name = 2131296299;
    }
}
