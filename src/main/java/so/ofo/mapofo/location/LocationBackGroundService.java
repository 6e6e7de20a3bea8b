/*
 * Runs a bound background location service that drives one continuous AMap location client for any
 * number of client messengers. A client binds, then sends message 1001 with replyTo set to
 * register itself, and message 1002 to unregister. Each fix is wrapped in a LocationParcel and
 * sent as message 1005 to every registered messenger. The messenger list and the locationIdle flag
 * are shared by the incoming handler, the location callback and the stop logic. The location
 * client is torn down only when the list becomes empty.
 */
package so.ofo.mapofo.location;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台服务 定位功能
 */
public class LocationBackGroundService extends Service implements AMapLocationListener {

    private AMapLocationClient locationClient;

    private ArrayList<Messenger> replyMessengers = new ArrayList<>();

    private ConcurrentHashMap<String, PendingIntent> pendingIntents = new ConcurrentHashMap<>();

    private boolean locationIdle = true;

    private boolean killProcessOnDestroy = true;


    /**
     * Built without a Looper argument, so it handles messages on the thread that creates the
     * service.
     */
    private Handler incomingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Registration: the most recent 1001 sets killProcessOnDestroy, which defaults to
                // true when the bundle lacks kill_process; a duplicate messenger is stored once.
                case 1001:
                    Bundle bundle = msg.getData();
                    killProcessOnDestroy = bundle.getBoolean("kill_process", true);
                    Messenger client = msg.replyTo;
                    if (!replyMessengers.contains(client)) {
                        replyMessengers.add(client);
                    }
                    startLocation();
                    break;
                // Unregistration: removing an unknown messenger leaves the list unchanged, and the
                // client keeps running while any messenger remains.
                case 1002:
                    Messenger removedClient = msg.replyTo;
                    replyMessengers.remove(removedClient);
                    stopLocationIfUnused(removedClient);
                    break;
                default:
                    break;
            }
        }


    };
    Messenger clientMessenger = new Messenger(incomingHandler);


    private void startLocation() {
        // The idle flag keeps repeated registrations from creating a second client; requests
        // continuous high-accuracy fixes with addresses every 2000 ms.
        if (locationIdle) {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            locationOption.setOnceLocation(false);
            locationOption.setWifiActiveScan(true);
            locationOption.setMockEnable(false);
            locationOption.setInterval(2000L);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
            locationIdle = false;
        }
    }

    /**
     * Resets locationIdle so that the next 1001 builds a fresh client.
     */
    private void stopLocationIfUnused(Messenger pair) {
        if (replyMessengers.size() == 0) {
            if (locationClient != null) {
                locationClient.unRegisterLocationListener(this);
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;
            }
            locationIdle = true;

        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Clients reach incomingHandler only through this binder.
        return clientMessenger.getBinder();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LocationParcel amapLocationParcel = new LocationParcel();
        amapLocationParcel.startLocation(amapLocation);

        Message message = Message.obtain();
        message.what = 1005;
        // Receivers read the fix from the bundle under "locationkey".
        Bundle bundle = new Bundle();
        bundle.putParcelable("locationkey", amapLocationParcel);
        message.setData(bundle);

        Iterator<Messenger> it = replyMessengers.iterator();
        while (it.hasNext()) {
            Messenger messenger = it.next();
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
                it.remove();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        // Ends the whole process unless the last registration passed kill_process as false.
        if (killProcessOnDestroy)
            System.exit(0);
    }
}
