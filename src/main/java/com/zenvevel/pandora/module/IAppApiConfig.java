/*
 * Declares where each backend service lives: one getter per service returns that service's host as
 * a String and takes no arguments. IOfoConfigModule.applyApiConfig accepts an instance of this
 * type.
 */
package com.zenvevel.pandora.module;

public interface IAppApiConfig extends IModule {
    String getAuthHost();

    String getCdnHost();

    String getCommunityHost();

    String getDownloadHost();

    String getFeedbackHost();

    String getH5Host();

    String getLogHost();

    String getMapHost();

    String getPayHost();

    String getPushHost();

    String getRideHost();

    String getApiHost();

    String getShareHost();

    String getSocketHost();

    String getStaticHost();

    String getSupportHost();

    String getUploadHost();

    String getWebHost();

    String getImageHost();
}
