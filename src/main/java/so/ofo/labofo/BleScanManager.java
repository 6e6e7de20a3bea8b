/*
 * Starts a Bluetooth scan through BLEModule when the remote config enables it, then turns each
 * lock scan result into a JSON array and uploads it with the current location. startScan records
 * the caller's scan type and registers bleObserver. The observer later reads that type, converts
 * the first result string with buildDeviceJson and calls uploadScanResult, which posts longitude,
 * latitude, type and device JSON on an IO thread. The scan type is shared state on the singleton,
 * so a later startScan changes the type sent with results arriving afterwards.
 */
package so.ofo.labofo;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.config.manager.ConfigManager;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.ResultBean;
import so.ofo.bluetooth.operation.ble.LockDevice;
import so.ofo.labofo.model.CollectorBleInfo;
import so.ofo.labofo.network.service.OfoHttpService;

/**
 * description： 蓝牙扫描并上报扫描结果，依赖 BLEModule
 */
@NBSInstrumented
public class BleScanManager {

    /**
     * Scan type values that startScan stores and uploadScanResult sends as the action field.
     */
    public static final int SCAN_TYPE_ONE = 1;
    public static final int SCAN_TYPE_TWO = 2;
    public static final int SCAN_TYPE_THREE = 3;

    private int sourceType = SCAN_TYPE_ONE;

    public static BleScanManager getInstance() {
        return BleScanManagerHandler.INSTANCE;
    }

    public void startScan(Context context, int type) {
        // Stored before the config check, so the type changes even when no scan is started.
        sourceType = type;
        // Scanning runs only on API 18 or later, and only when the config, its bluetooth section
        // and its active flag are all present and set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && null != ConfigManager.getInstance().getConfig()
                && null != ConfigManager.getInstance().getConfig().bluetooth
                && ConfigManager.getInstance().getConfig().bluetooth.active) {
            // The observer is added on every qualifying startScan call, and this class never
            // removes it.
            BLEModule.getInstance(context.getApplicationContext()).addObserver(bleObserver);
            // scanDuration is multiplied by 1000 before it is passed, so a config value of 10
            // becomes 10000; the final false argument is passed as is.
            BLEModule.getInstance(context.getApplicationContext()).startScan(ConfigManager.getInstance()
                            .getConfig().bluetooth.scanLimit,
                    ConfigManager.getInstance().getConfig().bluetooth.scanDuration * 1000, false);
        }
    }


    private Observer bleObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            ResultBean resultBean = (ResultBean) arg;
            // Only BT_SCAN_LOCK results lead to an upload; all other result codes are ignored.
            switch (resultBean.getResult()) {
                // 扫描结果
                case ResultBean.BT_SCAN_LOCK:
                    // Only the first string of the value array is used; the cast above expects
                    // every notification argument to be a ResultBean.
                    String[] deviceBeans = resultBean.getValue();
                    // The cached position may be null, which uploadScanResult maps to coordinates
                    // 0,0.
                    CommonPosition currentPosition = LocationCache.getInstance().getPosition();
                    uploadScanResult(currentPosition, sourceType,
                            buildDeviceJson(deviceBeans[0]));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 将扫描到的设备信息转换为上报用的 JSON 数组
     *
     * @param deviceInfo 设备信息
     */
    private String buildDeviceJson(String deviceInfo) {
        // Null or empty input returns null, and that null is then uploaded as the device field.
        if (deviceInfo == null || "".equals(deviceInfo)) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, LockDevice>>() {
        }.getType();
        // gson is always a Gson here, so the NBSGsonInstrumentation.fromJson branch is the one
        // taken; the input must be a JSON object mapping string keys to LockDevice entries.
        HashMap<String, LockDevice> deviceMap = (HashMap<String, LockDevice>) (!(gson instanceof Gson)
                ? gson.fromJson(deviceInfo, type)
                : NBSGsonInstrumentation.fromJson(gson, deviceInfo, type));
        JsonArray devices = new JsonArray();
        // Map keys are dropped and order follows HashMap iteration; each device becomes
        // {"rssi":r,"package":{name,mac,type,bytes}}, so two scanned locks give a two-element
        // array.
        for (Map.Entry<String, LockDevice> entry : deviceMap.entrySet()) {
            JsonObject jsonDevice = new JsonObject();
            JsonObject jsonPackage = new JsonObject();
            jsonDevice.addProperty("rssi", entry.getValue().getRssi());
            jsonPackage.addProperty("name", entry.getValue().getName());
            jsonPackage.addProperty("mac", entry.getValue().getMac());
            jsonPackage.addProperty("type", entry.getValue().getType());
            jsonPackage.addProperty("bytes", entry.getValue().getScanRecord());
            jsonDevice.add("package", jsonPackage);
            devices.add(jsonDevice);
        }
        return devices.toString();
    }

    /**
     * 上传蓝牙信息
     *
     * @param currentPosition 位置
     * @param action          上报类型
     * @param scanDeviceJson  设备info
     */
    public static void uploadScanResult(CommonPosition currentPosition, int action, String scanDeviceJson) {
        float latitude;
        float longitude;
        // Without a cached position both coordinates are sent as 0.
        if (currentPosition == null) {
            latitude = 0;
            longitude = 0;
        } else {
            latitude = currentPosition.getLatitude();
            longitude = currentPosition.getLongitude();
        }
        // Longitude is passed before latitude; the request runs on the IO scheduler, results
        // arrive on the main thread, and both callbacks only defer to CommonSingleObserver.
        OfoHttpService.getConfigApi().uploadBleInfo(longitude, latitude, action, scanDeviceJson)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(new SingleRequestTransform())
                .subscribe(new CommonSingleObserver<CollectorBleInfo>() {
                    @Override
                    public void onSuccess(CollectorBleInfo collectorBleInfo) {
                        super.onSuccess(collectorBleInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Holder, 用于单例模式
     */
    private static class BleScanManagerHandler {
        /**
         * Created on the first getInstance call, when the holder class loads.
         */
        public static final BleScanManager INSTANCE = new BleScanManager();
    }
}
