/*
 * Retrofit declarations for three repair reports: a form-encoded manual repair, and two multipart
 * uploads that send a file with order number, reason and location, each returning a single wrapped
 * response.
 */
package so.ofo.repair.api;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import so.ofo.repair.entity.BIRepairResponse;
import so.ofo.repair.entity.CameraRepairResponse;
import so.ofo.repair.entity.ManualRepairResponse;

public interface RepairApi {
    /**
     * The lat and lng floats and the isAfterMachine int are sent in their text form, and the
     * parameter named type is sent as the reason field.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/v2/repair")
    Single<BaseResponse<ManualRepairResponse>> repair(
            @Field("orderno") String orderno,
            @Field("reason") String type,
            @Field("url") String url,
            @Field("description") String description,
            @Field("lat") float lat,
            @Field("lng") float lng,
            @Field("isAfterMachine") int isAfterMachine);

    /**
     * Unlike the other two paths this one has no leading slash, so Retrofit resolves it against
     * the base URL's path instead of the host root.
     */
    @Multipart
    @POST("ofo/Api/order/newRepairBI")
    Single<BaseResponse<BIRepairResponse>> uploadBIRepairFile(
            @Part("orderno") RequestBody orderno,
            @Part("labels") RequestBody labels,
            @Part("reason") RequestBody type,
            @Part("lat") RequestBody lat,
            @Part("lng") RequestBody lng,
            @Part("url") RequestBody url,
            @Part MultipartBody.Part file );

    @Multipart
    @POST("/order/repairMachine")
    Single<BaseResponse<CameraRepairResponse>> uploadRepairFile(
            @Part("orderno") RequestBody orderno,
            @Part("reason") RequestBody type,
            @Part("lat") RequestBody lat,
            @Part("lng") RequestBody lng,
            @Part MultipartBody.Part file );
}
