/*
 * Integer constants for codes found in a remote response, nested two levels deep inside a generic
 * Result type whose parameter is bound to the pandora Base model. There are no methods and no
 * state beyond these compile-time constants.
 */
package so.ofo.labofo.api;

import com.zenvevel.pandora.model.Base;

public class Api {

    /**
     * Any type argument must be a subclass of com.zenvevel.pandora.model.Base, but no member here
     * uses the parameter; RemoteResponse is the only member.
     */
    public static class Result<ResponseBody extends Base> {


        /**
         * Final, so it cannot be subclassed. Its fields are compile-time constants, which Java
         * inlines into the classes that use them, so code that reads them must be recompiled after
         * a value changes.
         */
        public static final class RemoteResponse {

            /**
             * Each name repeats its own value, so the name adds nothing to the number, and
             * changing a value would leave its name wrong.
             */
            public static final int CODE_40020 = 40020;
            public static final int CODE_40009 = 40009;
            public static final int CODE_40021 = 40021;
            public static final int CODE_40065 = 40065;
            public static final int CODE_40002 = 40002;
            public static final int CODE_10003 = 10003;
            public static final int CODE_30003 = 30003;
            public static final int CODE_30005 = 30005;
            public static final int CODE_30004 = 30004;
            public static final int CODE_40003 = 40003;
            public static final int CODE_40005 = 40005;
            public static final int CODE_80006 = 80006;
            public static final int CODE_10004 = 10004;
            public static final int CODE_15113 = 15113;
            public static final int CODE_40011 = 40011;
            public static final int CODE_10031 = 10031;
            public static final int CODE_40022 = 40022;
            public static final int CODE_40012 = 40012;
            public static final int CODE_40024 = 40024;
            public static final int CODE_80002 = 80002;
            public static final int CODE_200 = 200;
            public static final int CODE_91001 = 91001;
            public static final int CODE_19018 = 19018;
            public static final int CODE_40023 = 40023;

            public static final int CODE_11001 = 11001;

            public static final int CODE_40006 = 40006;

            public static final int CODE_19019 = 19019;

            public static final int CODE_10020 = 10020;

            public static final int CODE_10005 = 10005;


            public static final int CODE_13010 = 13010;

        }


    }

}
