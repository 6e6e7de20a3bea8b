/*
 * Routes each legacy request body to the Retrofit call serving its path and adapts the answer for
 * the callback layer. send picks the call by the body's runtime class in an instanceof chain; each
 * branch fills call, which is then subscribed on the io scheduler, mapped field by field into a
 * WrappedResponse and observed on the main thread. isSuccess is the test that ApiCall and
 * ApiRequester.Call use to tell a success from a refused request. Hosts come from ConfigModule,
 * PandoraModule's order base URL or the shared OfoHttpService getters, depending on the branch.
 */
package so.ofo.labofo.api;

import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.network.service.OfoHttpService;

/**
 * Joins the legacy callback request layer (ApiRequest, ApiRequester) to the Retrofit layer: each
 * legacy request body is sent by the network.api method serving the same path, and the answer comes
 * back on the main thread as a WrappedResponse (errorCode, msg, values).
 */
final class LegacyRoutes {

    private LegacyRoutes() {
    }

    /** The server answered; the response's errorCode tells success (200) from a refused request. */
    static boolean isSuccess(WrappedResponse<?> response) {
        // A null response counts as a failure; any errorCode other than 200, for example 400, is a
        // refused request.
        return response != null && response.errorCode == 200;
    }

    /** A text part of a multipart request; none for a field left null. */
    private static okhttp3.RequestBody part(Object value) {
        // Non-null values go through String.valueOf, so a Float 39.9f becomes the text "39.9"; a
        // null field gives a null part, which Retrofit leaves out of the multipart body.
        return value == null ? null
                : okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), String.valueOf(value));
    }

    /** network.api.OfoCommonApi, the older Retrofit interface holding the journey home's map paths, at a host. */
    private static so.ofo.labofo.network.api.OfoCommonApi common(String baseUrl) {
        // A service instance is created for the given base URL on each call; the map branches pass
        // the map or activity host.
        return com.zenvevel.pandora.network.OfoHttpService.createService(baseUrl, so.ofo.labofo.network.api.OfoCommonApi.class);
    }

    /**
     * The suppression covers the cast of call to the caller's payload type at the end of send.
     */
    @SuppressWarnings("unchecked")
    static <T extends Base> Single<WrappedResponse<T>> send(Request.Base request) {
        // Wildcard type so that one variable can hold each branch's Single, whose BaseResponse
        // payloads differ by endpoint.
        Single<? extends BaseResponse<? extends Base>> call;
        // The first matching instanceof wins, so if one body class extends another listed here,
        // the earlier branch takes it.
        if (request instanceof Request.Unfinished_v2) {
            // A missing timestamp defaults to the current time in milliseconds and a missing
            // refreshCount to 0; the third argument is always 0.
            Request.Unfinished_v2 r = (Request.Unfinished_v2) request;
            // /ofo/Api/v2/unfinished
            call = OfoHttpService.getOrderApi().getUnFinished(
                    r.timestamp != null ? r.timestamp : System.currentTimeMillis(),
                    r.refreshCount != null ? r.refreshCount : 0, 0);
        } else if (request instanceof Request.Deposit) {
            Request.Deposit r = (Request.Deposit) request;
            // /ofo/Api/deposit
            call = OfoHttpService.getDepositApi().deposit(r.payment, r.frcode);
        } else if (request instanceof Request.DepositByAlipay) {
            // The Alipay deposit and the claim code check both go to the deposit host from
            // ConfigModule.
            Request.DepositByAlipay r = (Request.DepositByAlipay) request;
            // /ofo/Api/depositByAlipay
            call = com.zenvevel.pandora.network.OfoHttpService.createService(
                    so.ofo.labofo.modules.ConfigModule.getInstance().getDepositUrl(), Endpoints.DepositByAlipayEndpoint.class)
                    .depositByAlipay(r.payment, r.frcode);
        } else if (request instanceof Request.CheckFrCode) {
            // /ofo/Api/checkFrCode
            call = com.zenvevel.pandora.network.OfoHttpService.createService(
                    so.ofo.labofo.modules.ConfigModule.getInstance().getDepositUrl(), Endpoints.CheckFrCodeEndpoint.class)
                    .checkFrCode(((Request.CheckFrCode) request).frcode);
        } else if (request instanceof Request.BondWithdrawApply) {
            // /ofo/Api/withdraw/apply
            call = OfoHttpService.getDepositApi().returnDeposit();
        } else if (request instanceof Request.AdoptedDays) {
            // /ofo/Api/adoptedDays
            call = OfoHttpService.getActivityApi().getAdoptedDays();
        } else if (request instanceof Request.ReportList) {
            Request.ReportList r = (Request.ReportList) request;
            // /ofo/Api/dict
            call = OfoHttpService.getConfigApi().getReportList(r.orderno, r.ordernum);
        } else if (request instanceof Request.Repair_v2) {
            // Repair, alert list and photo report branches share the order base URL from
            // PandoraModule's config module.
            Request.Repair_v2 r = (Request.Repair_v2) request;
            // /ofo/Api/v2/repair
            call = com.zenvevel.pandora.network.OfoHttpService.createService(
                    com.zenvevel.pandora.PandoraModule.getOfoConfigModule().getOrderBaseUrl(), ApiServices.RepairService.class)
                    .repair(r.ordernum, r.orderno, r.reason, r.path, r.lat, r.lng, r.address);
        } else if (request instanceof Request.AlertList) {
            // /ofo/Api/alertList
            call = com.zenvevel.pandora.network.OfoHttpService.createService(
                    com.zenvevel.pandora.PandoraModule.getOfoConfigModule().getOrderBaseUrl(), Endpoints.AlertListEndpoint.class)
                    .alertList();
        } else if (request instanceof Request.Alert_v2) {
            // Each text field becomes its own part; the photo part is named "file" with file name
            // "file", and is left out when no file is set.
            Request.Alert_v2 r = (Request.Alert_v2) request;
            // /ofo/Api/v2/alert
            call = com.zenvevel.pandora.network.OfoHttpService.createService(
                    com.zenvevel.pandora.PandoraModule.getOfoConfigModule().getOrderBaseUrl(), Endpoints.AlertV2Endpoint.class)
                    .alert(part(r.carno), part(r.reason), part(r.description), part(r.lng), part(r.lat), part(r.location),
                            r.file == null ? null : okhttp3.MultipartBody.Part.createFormData("file", "file", r.file.toRequestBody()));
        } else if (request instanceof Request.CampusList) {
            Request.CampusList r = (Request.CampusList) request;
            // /ofo/Api/campusList
            call = com.zenvevel.pandora.network.OfoHttpService.createService(
                    so.ofo.labofo.modules.ConfigModule.getInstance().getUserUrl(), CampusListApi.class)
                    .campusList(r.lat, r.lng, r.classify);
        } else if (request instanceof Request.NewStudentOauth) {
            Request.NewStudentOauth r = (Request.NewStudentOauth) request;
            // /ofo/Api/newStudentOauth
            call = com.zenvevel.pandora.network.OfoHttpService.createService(
                    so.ofo.labofo.modules.ConfigModule.getInstance().getUserUrl(), ApiError.class)
                    .newStudentOauth(r.name, r.school);
        } else if (request instanceof Request.Identification) {
            Request.Identification r = (Request.Identification) request;
            // /ofo/Api/identification
            call = OfoHttpService.getActivityApi().getIdentificationInfo(r.lat, r.lng);
        } else if (request instanceof Request.NearbyCarInfo) {
            // Float coordinates are widened to Double with null kept as null; 39.9f widens to
            // 39.900001525878906, not exactly 39.9.
            Request.NearbyCarInfo r = (Request.NearbyCarInfo) request;
            // /ofo/Api/nearbyofoCar
            call = common(so.ofo.labofo.modules.ConfigModule.getInstance().getMapUrl())
                    .getNearByCars(r.lat == null ? null : r.lat.doubleValue(), r.lng == null ? null : r.lng.doubleValue());
        } else if (request instanceof Request.Nearby) {
            Request.Nearby r = (Request.Nearby) request;
            // /ofo/Api/v2/nearby
            call = common(so.ofo.labofo.modules.ConfigModule.getInstance().getMapUrl())
                    .getNearbyNumber(r.lat == null ? null : r.lat.doubleValue(), r.lng == null ? null : r.lng.doubleValue());
        } else if (request instanceof Request.Gift) {
            // Radius is widened like the coordinates, and the gift query goes to the activity host
            // rather than the map host.
            Request.Gift r = (Request.Gift) request;
            // /ofo/Api/nearbyFriend
            call = common(so.ofo.labofo.modules.ConfigModule.getInstance().getActivityUrl())
                    .getNearbyGift(r.lat == null ? null : r.lat.doubleValue(), r.lng == null ? null : r.lng.doubleValue(),
                            r.radius == null ? null : r.radius.doubleValue());
        } else if (request instanceof Request.Email) {
            // /ofo/Api/email
            call = com.zenvevel.pandora.network.OfoHttpService.createService(
                    so.ofo.labofo.modules.ConfigModule.getInstance().getUserUrl(), ApiErrorType.class)
                    .email(((Request.Email) request).email);
        } else {
            // An error Single rather than a thrown exception, so the caller's error consumer runs
            // and shows the network error; a null body names "null" in the message.
            return Single.error(new UnsupportedOperationException(
                    "no endpoint for " + (request == null ? "null" : request.getClass().getName())));
        }
        // T must be the payload type of the branch taken, since this cast is not checked at run
        // time. subscribeOn moves the request and the map below onto the io scheduler; observeOn
        // comes last so only delivery happens on the main thread.
        return ((Single<BaseResponse<T>>) call)
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseResponse<T>, WrappedResponse<T>>() {
                    @Override
                    public WrappedResponse<T> apply(BaseResponse<T> base) {
                        // The wrapper is built for every answer, refused ones too, so msg reaches
                        // the toast shown for a refused request.
                        WrappedResponse<T> wrapped = new WrappedResponse<>();
                        wrapped.errorCode = base.errorCode;
                        wrapped.msg = base.msg;
                        // values takes getData() as it is; a refused answer may leave it unset,
                        // and success callbacks only run when errorCode is 200.
                        wrapped.values = base.getData();
                        return wrapped;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
