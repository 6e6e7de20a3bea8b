/*
 * Retrofit service for app configuration: version and update checks, A/B test lookup, home-tab and
 * bottom-bar state, Bluetooth data upload, report options and download acknowledgement. Each call
 * is a form-encoded POST that returns a Single of BaseResponse. Boxed or String arguments that are
 * null are left out of the form, while primitive ones are always sent.
 */
package so.ofo.labofo.network.api;

import com.zenvevel.pandora.model.AppUpdateInfo;
import com.zenvevel.pandora.model.LoginABTest;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import so.ofo.labofo.api.Response;
import so.ofo.labofo.model.CollectorBleInfo;
import so.ofo.labofo.model.TabNewMsgResult;

public interface OfoConfigApi {

    /**
     * versionCode is an Integer, so passing null drops the field entirely.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/app/version")
    Single<BaseResponse<Response.Version_Android>> getAppVersion(@Field("versionCode") final Integer versionCode);

    @FormUrlEncoded
    @POST("/ofo/Api/app/abtest")
    Single<BaseResponse<LoginABTest>> getLoginABTest(
            @Field("abtestid") final String abtestid,
            @Field("deviceid") final String deviceid
    );


    /**
     * APP版本升级检测
     * @param channel 	    渠道名
     * @param model 	设备型号
     * @param network 	网络类型
     */
    @FormUrlEncoded
    @POST("/ofo/Api/app/checkUpdate")
    Single<BaseResponse<AppUpdateInfo>> getCheckUpdate(
            @Field("sourceVersion") final int sourceVersion,
            @Field("channel") final String channel,
            @Field("os") final String os,
            @Field("osVersion") final String osVersion,
            @Field("model") final String model,
            @Field("appId") final String appId,
            @Field("network") final String network,
            @Field("cid") final String cid
    );

    /**
     * newMsgData is sent as one opaque string field next to the position.
     */
    @FormUrlEncoded
    @POST("/webpage/newmsg/state")
    Single<BaseResponse<TabNewMsgResult>> getHomeTabNewMsg(@Field("lat") double lat, @Field("lng") double lng, @Field("newMsgData") String newMsgData);

    /**
     * messageTime and foundTime are primitive longs, so a value is always sent for both.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/homeInit")
    Single<BaseResponse<Response.HomeBottomBarInfo>> getHomeBottomBarInfo(
            @Field("lat") double lat,
            @Field("lng") double lng,
            @Field("messageTime") long messageTime,
            @Field("foundTime") long foundTime
    );

    /**
     * tag is always sent; lat and lng are boxed and omitted when null.
     */
    @FormUrlEncoded
    @POST("/app/upload/bluetooth")
    Single<BaseResponse<CollectorBleInfo>> uploadBleInfo(
            @Field("lat") Float lat,
            @Field("lng") Float lng,
            @Field("tag") int tag,
            @Field("data") String data
    );

    /**
     * Both arguments are boxed or String, so either one can be left out by passing null.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/dict")
    Single<BaseResponse<Response.ReportList>> getReportList(@Field("orderno") final Integer orderno, @Field("ordernum") final String ordernum);

    /**
     * Returns only the envelope, and downloadId is sent under the field name id.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/app/downloadSuccess")
    Single<BaseResponse> sendAppDownloadSuccess(@Field("cid") String cid, @Field("id") long downloadId);

}
