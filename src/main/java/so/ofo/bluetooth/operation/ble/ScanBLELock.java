/*
 * Runs repeated BLE scan cycles that each collect up to maxDevices devices and report them as one
 * JSON batch through BleObserverModel. Optionally only devices whose advertisement matches a known
 * lock format are kept. startScanWithFilter stores the settings and calls startLeScan, which posts
 * work that clears the batch, restarts the adapter scan and arms a stop timer of scanDuration. A
 * cycle ends on that timer or when the batch fills; stopScanAndReport then arms a restart after
 * scanInterval, prunes lastSeenTimes and posts the report. lastSeenTimes keeps an accepted MAC out
 * of later batches until deviceTimeout has passed, and stop() ends the loop.
 */
package so.ofo.bluetooth.operation.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observer;

import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.observers.BleObserverModel;
import so.ofo.bluetooth.utils.BleSystemUtils;
import so.ofo.bluetooth.utils.ByteUtils;
import so.ofo.bluetooth.utils.ThreadSchedulers;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ScanBLELock {

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the object must
     * be built on a looper thread; the timers and the JSON report run there.
     */
    private Handler handler = new Handler();
    private int maxDevices;
    /**
     * Milliseconds a cycle scans before stopScanTask fires; zero or less means no timed stop.
     */
    private long scanDuration;
    /**
     * Milliseconds between a stop and the next cycle; zero or less means no restart.
     */
    private long scanInterval;
    private long deviceTimeout;
    private Observer observer;

    /**
     * MAC to the time it was last accepted; while younger than deviceTimeout the MAC is skipped,
     * and stale entries are dropped in stopScanAndReport.
     */
    private Map<String, Long> lastSeenTimes = new HashMap<>();

    public static final int DEFAULT_SCAN_COUNT = 3;

    /**
     * Current batch keyed by MAC, so a device is added at most once per cycle.
     */
    private Map<String, LockDevice> foundDevices = new HashMap<>();
    private boolean checkVersion;
    /**
     * Guarded by this object's lock so a start task already posted sees a stop() made after it was
     * queued.
     */
    private boolean stopped;

    public ScanBLELock(Context context) {
        this.context = context;
        bluetoothAdapter = BleSystemUtils.getBluetoothAdapter(context);
    }

    public void startScan(int maxDevices, long scanDuration, long scanInterval, long deviceTimeout, Observer observer) {
        BLELogger.info("execute scan device time = %s", System.currentTimeMillis());
        startScanWithFilter(maxDevices, scanDuration, scanInterval, deviceTimeout, true, observer);
    }

    public void startScanWithFilter(int maxDevices, long scanDuration, long scanInterval, long deviceTimeout, boolean checkVersion, Observer observer) {
        BLELogger.info("execute scan device time = %s", System.currentTimeMillis());
        this.maxDevices = maxDevices;
        this.scanDuration = scanDuration;
        this.scanInterval = scanInterval;
        this.deviceTimeout = deviceTimeout;
        this.checkVersion = checkVersion;
        this.observer = observer;
        // Cleared here so a scanner that was stopped can be started again.
        this.stopped = false;

        startLeScan();
    }

    private synchronized void startLeScan() {
        if (bluetoothAdapter != null) {
            ThreadSchedulers.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task takes the same lock as stop(), so once stopped is set no new
                    // scan begins.
                    synchronized (ScanBLELock.this) {
                        if (stopped) {
                            return;
                        }
                        foundDevices.clear();
                        if (BleSystemUtils.isAdapterEnabled(bluetoothAdapter)) {
                            // Stopping first means a scan still running with this callback is
                            // restarted fresh instead of being started twice.
                            bluetoothAdapter.stopLeScan(leScanCallback);
                            bluetoothAdapter.startLeScan(leScanCallback);
                        }
                    }
                    // Armed even when the adapter is off, so the stop and restart timers keep the
                    // cycle going.
                    scheduleStopScan();
                }
            });
        }
    }

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String mac = device.getAddress();
            String version = null;
            boolean validDevice = true;
            // With checkVersion false, version stays null and every device passes the filter.
            if (checkVersion) {
                version = parseVersion(device.getName(), mac, scanRecord);
                validDevice = !TextUtils.isEmpty(version);
            }
            if (isExpired(mac) && validDevice) {
                synchronized (foundDevices) {
                    // Rejects a MAC already in this batch and anything beyond maxDevices; after
                    // stop() maxDevices is 0, so nothing more is accepted.
                    if (!foundDevices.containsKey(mac) && foundDevices.size() < maxDevices) {
                        lastSeenTimes.put(mac, System.currentTimeMillis());
                        BLELogger.info("scan success macKey=%s | name= %s | version = %s", mac, device.getName(), version);
                        LockDevice lockDevice = new LockDevice();
                        lockDevice.setRssi(rssi + "");
                        lockDevice.setName(device.getName());
                        lockDevice.setMac(mac);
                        lockDevice.setVersion(version);
                        lockDevice.setType(device.getType());
                        lockDevice.setScanRecord(ByteUtils.bytesToHex(scanRecord));
                        foundDevices.put(mac, lockDevice);
                        // Example: with maxDevices 3 the third accepted device ends the cycle
                        // early instead of waiting for the timer.
                        if (foundDevices.size() >= maxDevices) {
                            stopScanAndReport();
                        }
                    }
                }
            }
        }
    };

    private void stopScanAndReport() {
        // Removes the pending timer so an early stop is not followed by a second stop in the same
        // cycle.
        cancelStopScan();
        // Skipped when scanInterval is 0, which is how stop() prevents a new cycle.
        scheduleRestartScan();

        if (BleSystemUtils.isAdapterEnabled(bluetoothAdapter)) {
            try {
                bluetoothAdapter.stopLeScan(leScanCallback);
            } catch (Exception e) {
                BLELogger.error(e, "stopScan");
            }
        }

        Iterator<Map.Entry<String, Long>> it = lastSeenTimes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            Long lastSeen = entry.getValue();
            // Same test as isExpired; with deviceTimeout 10000 an entry seen 12000 ms ago is
            // removed, which keeps the map from growing.
            if (lastSeen != null && (System.currentTimeMillis() - lastSeen > deviceTimeout)) {
                it.remove();
            }
        }

        // An empty batch produces no notification.
        if (foundDevices.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // gson is always a Gson, so the NBSGsonInstrumentation branch is the one
                    // taken; the map is serialised as a JSON object keyed by MAC.
                    String json = !(gson instanceof Gson) ? gson.toJson(foundDevices) : NBSGsonInstrumentation.toJson(gson, foundDevices);
                    BleObserverModel.getInstance().notifyAll(13, new String[]{json});
                    foundDevices.clear();
                }
            });
        }
    }

    /**
     * True for a MAC never accepted or accepted more than deviceTimeout ms ago.
     */
    private boolean isExpired(String mac) {
        Long lastSeen = lastSeenTimes.get(mac);
        return lastSeen == null || System.currentTimeMillis() - lastSeen > deviceTimeout;
    }

    /**
     * Tries the formats in the order 2.0, 1.0, 3.0, 4.0 and keeps the first match; returns null
     * when none matches.
     */
    private String parseVersion(String name, String mac, byte[] scanRecord) {
        String version = null;

        //(v2.0) 根据设备名称判断
        if (name != null && name.startsWith("800C_")) {
            version = "2.0";
        }

        /**
         * (v1.0) scanRecord[7~12]
         * 广播中的MAC地址是反转过的，再反转一次得到正确的MAC
         */
        byte[] v1Byte = null;
        // Needs at least 13 bytes so that indices 7 to 12 exist.
        if (version == null && scanRecord != null && scanRecord.length >= 13) {
            v1Byte = new byte[6];
            System.arraycopy(scanRecord, 7, v1Byte, 0, 6);
            char[] array = ByteUtils.bytesToHex(v1Byte).toCharArray();
            // 反转
            for (int i = 0; i < array.length / 2; i++) {
                if (i % 2 == 0) {
                    char temp = array[i];
                    array[i] = array[array.length - i - 2];
                    array[array.length - i - 2] = temp;
                } else if (i % 2 == 1) {
                    char temp = array[i];
                    array[i] = array[array.length - i];
                    array[array.length - i] = temp;
                }
            }

            if (matchesMac(new String(array), mac)) {
                version = "1.0";
            }
        }

        //(v3.0) scanRecord[11~18]
        byte[] v3Byte = null;
        if (version == null && scanRecord != null && scanRecord.length >= 19) {
            v3Byte = new byte[8];
            System.arraycopy(scanRecord, 11, v3Byte, 0, 8);
            String v3mac = ByteUtils.bytesToHex(v3Byte);
            // The first two bytes must be 01 and 02; the remaining twelve hex characters are
            // compared with the MAC.
            if (v3mac.startsWith("0102")) {
                if (matchesMac(v3mac.substring(4), mac)) {
                    version = "3.0";
                }
            }
        }

        //(v4.0) scanRecord[18~23]
        byte[] v4Byte = null;
        // Bytes 18 to 23 are compared in the order they appear, without reversal.
        if (version == null && scanRecord != null && scanRecord.length >= 24) {
            v4Byte = new byte[6];
            System.arraycopy(scanRecord, 18, v4Byte, 0, 6);
            if (matchesMac(ByteUtils.bytesToHex(v4Byte), mac)) {
                version = "4.0";
            }
        }

        return version;
    }

    /**
     * Drops the colons from the MAC and ignores case, so "AA:BB:CC:DD:EE:FF" matches
     * "aabbccddeeff"; an empty or null value on either side never matches.
     */
    private boolean matchesMac(String str, String mac) {
        return (!TextUtils.isEmpty(str))
                && (!TextUtils.isEmpty(mac))
                && mac.replace(":","").toLowerCase().equals(str.toLowerCase());
    }

    /**
     * Kept as a single instance so removeCallbacks can cancel exactly this pending task.
     */
    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            stopScanAndReport();
        }
    };

    private Runnable startScanTask = new Runnable() {
        @Override
        public void run() {
            startLeScan();
        }
    };

    private void scheduleStopScan() {
        // Without a timed stop, a cycle ends only when the batch fills or stop() is called.
        if (scanDuration > 0) {
            handler.postDelayed(stopScanTask, scanDuration);
        }
    }

    private void cancelStopScan() {
        handler.removeCallbacks(stopScanTask);
    }

    private void scheduleRestartScan() {
        if (scanInterval > 0) {
            handler.postDelayed(startScanTask, scanInterval);
        }
    }

    private void cancelRestartScan() {
        handler.removeCallbacks(startScanTask);
    }

    /**
     * Zeroing the limits before stopScanAndReport blocks new devices and keeps it from arming a
     * restart; the batch gathered so far is still reported.
     */
    public void stop(){
        synchronized (this) {
            stopped = true;
        }
        maxDevices = 0;
        scanDuration = 0;
        scanInterval = 0;

        stopScanAndReport();
        cancelStopScan();
        cancelRestartScan();
    }
}
