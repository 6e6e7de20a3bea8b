/*
 * Fetches broker settings from the gateway. buildParams builds the JSON body, getGatewayUrl picks
 * the test or production endpoint by the debug flag, NetWorkUtils posts the request, and
 * parseGatewayInfo turns the HTTP response into a GatewayInfo. fetchGatewayInfo joins these steps
 * into a Single that runs on the IO scheduler and fails rather than emitting null.
 */
package com.zenvevel.push.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.push.MQTTPushModule;
import com.zenvevel.push.constant.Constants;
import com.zenvevel.push.model.GatewayInfo;
import com.zenvevel.push.network.BaseResponse;
import com.zenvevel.push.network.NetWorkUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

@NBSInstrumented
public class MQTTPushApiManager {
  /**
   * Returns null for a null or non-2xx response or for a read error. Otherwise it returns the
   * values field of the parsed BaseResponse wrapper, which is null if the JSON lacks that field.
   * The response is closed whenever it is present.
   */
  private static GatewayInfo parseGatewayInfo(Response response) {
    GatewayInfo result = null;
    if (response != null && response.isSuccessful()) {
      try {
        String body = response.body().string();
        Gson gson;
        BaseResponse<GatewayInfo> baseResponse = (gson = new Gson()).fromJson(body,
            new TypeToken<BaseResponse<GatewayInfo>>() {
            }.getType());
        MQTTPushModule.getLogger().info("GetGatewayInfo %s", body);
        result = baseResponse.values;
      } catch (IOException e) {
        e.printStackTrace();
        MQTTPushModule.getLogger().error("MQTTPushApiManager error");
      }
    }
    if (response != null) {
      response.close();
    }
    return result;
  }

  /**
   * 向网关请求broker配置
   *
   * @param token 用户身份token
   * @param deviceId 设备号
   * @return 网关返回的mqtt配置信息
   */
  public static Single<GatewayInfo> fetchGatewayInfo(String token, String deviceId,
      String cid) {
    HashMap<String, Object> jsonObject = buildParams(token, deviceId, cid);
    return NetWorkUtils.postJson(getGatewayUrl(), jsonObject)
        .subscribeOn(Schedulers.io())
        .map(new Function<Response, GatewayInfo>() {
          @Override public GatewayInfo apply(Response response) throws Exception {
            GatewayInfo info = parseGatewayInfo(response);
            // RxJava does not allow map to return null, so a missing result becomes an IOException
            // with the HTTP code, such as "GetGatewayInfo failed: 500", or with "no response".
            if (info == null) {
              throw new IOException("GetGatewayInfo failed: "
                  + (response != null ? response.code() : "no response"));
            }
            return info;
          }
        });
  }

  private static String getGatewayUrl() {
    return MQTTPushModule.getInstance().isDebug() ? Constants.testGatewayUrl
        : Constants.gatewayUrl;
  }

  /**
   * deviceType is always MSG_TYPE_PRODUCT, which is 1, and appid is the fixed Constants.appId.
   */
  private static HashMap<String, Object> buildParams(String token, String deviceId,
      String cid) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("token", token);
    params.put("deviceNo", deviceId);
    params.put("deviceType", Constants.MSG_TYPE_PRODUCT);
    params.put("appid", Constants.appId);
    params.put("cid", cid);
    return params;
  }
}
