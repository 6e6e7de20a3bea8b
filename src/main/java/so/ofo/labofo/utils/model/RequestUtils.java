package so.ofo.labofo.utils.model;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

/**
 * The share requests of modules.ConfigModule (fetchData / fetchDataWithType), made on the base api.
 */
public class RequestUtils {

    public static Single<BaseResponse> fetch(String shareCode) {
        return PandoraModule.getApi().requestInviteShare(shareCode);
    }

    public static Single<BaseResponse> fetch(String shareCode, int type) {
        return PandoraModule.getApi().requestShare(shareCode, type);
    }
}
