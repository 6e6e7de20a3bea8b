/*
 * Groups response wrappers that each extend Base and carry one or more model payloads. Each nested
 * class has the same simple name as a model class in this package. Inside Response that name means
 * the nested class, so the fields spell out the full package name to reach the model.
 */
package com.zenvevel.config.model;

import com.zenvevel.pandora.model.Base;

public class Response {

    /**
     * The info field holds the model Config, not this nested Config.
     */
    public static class Config extends Base {
        public com.zenvevel.config.model.Config info;
    }

    /**
     * Wraps the model ActivityConfig under an info field.
     */
    public static class ActivityConfig extends Base {
        public com.zenvevel.config.model.ActivityConfig info;
    }

    /**
     * Holds nine separate image slots, each an AppResourceConfig from the model package, and any
     * of them may be null.
     */
    public static class AppResourceConfig extends Base {
        public com.zenvevel.config.model.AppResourceConfig campaignNoneImage;
        public com.zenvevel.config.model.AppResourceConfig campaignActiveImage;
        public com.zenvevel.config.model.AppResourceConfig whiteImage;
        public com.zenvevel.config.model.AppResourceConfig leftBottomImage;
        public com.zenvevel.config.model.AppResourceConfig rightBottomImage;
        public com.zenvevel.config.model.AppResourceConfig inputPageImage;
        public com.zenvevel.config.model.AppResourceConfig userBikeImage;
        public com.zenvevel.config.model.AppResourceConfig loadingWheelImage;
        public com.zenvevel.config.model.AppResourceConfig nearbyTipImage;
    }
}
