/*
 * Foreground service that stores location updates for the current ride order. start launches it
 * with the order id in an extra, as a foreground service from Android O on. onCreate registers a
 * tracker with PositioningHub and posts an ongoing notification, and onStartCommand opens a
 * LocationDb for the order. Each position the hub then delivers is saved to that database.
 * onDestroy unregisters the tracker and closes the database; positions that arrive before any
 * order id has been received are dropped because locationDb is still null.
 */
package so.ofo.labofo.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.neogeo.LocationDb;
import com.zenvevel.pandora.neogeo.Logging;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.RomUtil;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.HomeActivity;

@NBSInstrumented
public class LocationTrackingService extends Service {

    /**
     * Both notification branches use this id, so the service keeps a single foreground
     * notification.
     */
    private static final int    NOTIFICATION_ID               = 0x3234;
    /**
     * Channel id used from Android O on, unless the ROM check in startForegroundNotification
     * assigns another id.
     */
    private static final String OFO_JOURNEY_NOTIFICATION_CHANNEL_ID = "so" +
            ".ofo.labofo.journey";
    /**
     * Opened per order in onStartCommand, and closed in onDestroy or when a new order id arrives;
     * null until the first order id arrives.
     */
    private                                         LocationDb locationDb;
    private final          PositioningHub           positioningHub = PositioningHub.getInstance();
    /**
     * Receives each position from PositioningHub and discards it while no database is open.
     */
    private final          PositioningHub.CallbackTracker callbackTracker = new PositioningHub.CallbackTracker() {
        @Override
        public void onPosition(@NonNull final CommonPosition position) {
            if (locationDb != null) {
                locationDb.savePosition(position);
                LogUtil.info("Location update insert into DB %f, %f",
                        position.getLatitude(), position.getLongitude());
            }
        }
    };

    /**
     * The order id travels in ORDER_ID_STRING_INTENT_EXTRA and is read back in onStartCommand.
     * From Android O a service started with startForegroundService must call startForeground soon
     * after, which onCreate does.
     */
    public static void start(@NonNull Context context, @NonNull String orderId) {
        try {
            Intent intent = new Intent(context, LocationTrackingService.class);
            intent.putExtra("ORDER_ID_STRING_INTENT_EXTRA", orderId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            // A failure to start the service is logged
            Logging.log("Failed to start LocationTrackingService", e);
        }
    }

    @Override
    public void onCreate() {
        // onCreate runs once per service instance, so repeated start calls reach onStartCommand
        // without registering the tracker again; removeTracker in onDestroy undoes this call.
        positioningHub.addTracker(callbackTracker);
        startForegroundNotification();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startForegroundNotification() {
        // From O on, a notification needs a channel, so a channel is set up before the
        // notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = OFO_JOURNEY_NOTIFICATION_CHANNEL_ID;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context
                            .NOTIFICATION_SERVICE);
            // For a ROM matched by RomUtil, id is reassigned and the channel is attached to a
            // group that is then registered; the notification below uses the reassigned id.
            if (RomUtil.isOppoRom()) {
                id = "OPPO PUSH";
                String name = "云消息";
                NotificationChannel channel = new NotificationChannel(id, name,
                        importance);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setShowBadge(true);
                channel.setLightColor(getResources().getColor(R.color.ofo_yellow));
                NotificationChannelGroup group = new NotificationChannelGroup("OPPO",
                        "OPPO");
                group.getChannels().add(channel);
                notificationManager.createNotificationChannelGroup(group);
            } else {
                String name = "云消息";
                NotificationChannel channel = new NotificationChannel(id, name,
                        importance);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setShowBadge(true);
                channel.setLightColor(getResources().getColor(R.color.ofo_yellow));
                notificationManager.createNotificationChannel(channel);
            }
            Intent notificationIntent = new Intent(this, HomeActivity.class);
            // Tapping the notification opens HomeActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            // The icon is decoded through the instrumentation wrapper and scaled to 128 by 128
            // pixels to serve as the large icon.
            Bitmap icon = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.square_icon);
            // Ongoing notification for the running ride; passing it to startForeground keeps the
            // service in the foreground.
            Notification notification = new Notification.Builder(this, id)
                    .setContentTitle(getString(R.string.app_name))
                    .setTicker(getString(R.string.app_name))
                    .setContentText(getString(R.string.cycling_trip_in_progress))
                    .setSmallIcon(R.drawable.push)
                    .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .build();

            startForeground(NOTIFICATION_ID, notification);

        } else {

            Intent notificationIntent = new Intent(this, HomeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Bitmap icon = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.square_icon);

            // Before O there are no channels, so HIGH priority on the compat builder plays the
            // part that the channel importance plays above.
            @SuppressWarnings("deprecation")
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setTicker(getString(R.string.app_name))
                    .setContentText(getString(R.string.cycling_trip_in_progress))
                    .setSmallIcon(R.drawable.push)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).build();

            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The tracker is removed before the database is closed and cleared, so later positions are
        // no longer saved.
        positioningHub.removeTracker(callbackTracker);
        if (locationDb != null) {
            locationDb.close();
            locationDb = null;
        }
        Logging.log("Destroyed LocationTrackingService", callbackTracker);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_REDELIVER_INTENT the system restarts a killed service with the last intent,
        // so the order id is available again; an empty id keeps the database that is already open.
        String orderNumber = intent.getStringExtra("ORDER_ID_STRING_INTENT_EXTRA");
        if (!TextUtils.isEmpty(orderNumber)) {
            // Any non-empty id, even the same one, closes the previous database before opening one
            // for the order, so at most one LocationDb is open at a time.
            if (locationDb != null) {
                locationDb.close();
            }
            locationDb = LocationDb.open(orderNumber);
        }

        return START_REDELIVER_INTENT;
    }
}
