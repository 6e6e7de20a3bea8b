/*
 * Receives push SDK broadcasts, parses the JSON payload into a map and posts a system notification
 * from it, and also queues an in-app message while the app is in the foreground. onReceive reads
 * the action code and payload bytes, parses them with Jackson, and passes the map to
 * showNotification. showNotification picks the target activity from the "type" field, builds the
 * notification and logs a view event. Parse failures and link pushes without a URL are reported as
 * non-fatal errors instead of crashing.
 */
package so.ofo.labofo.utils.vendor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.ofopush.PushLifecycleCallbacks;
import com.zenvevel.ofopush.notification.Message;
import com.zenvevel.ofopush.notification.NotifyWindowView;
import com.zenvevel.pandora.track.StatisticEvent;

import java.io.IOException;
import java.util.HashMap;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.EntryActivity;
import so.ofo.labofo.activities.journey.MainActivity;
import so.ofo.labofo.utils.common.NonFatalException;

@NBSInstrumented
public class PushHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        int action = extras.getInt("action");

        switch (action) {
            // Message payload delivered by the push SDK
            case 10001:
                byte[] payload = extras.getByteArray("payload");
                if (payload != null) {
                    // Bytes are decoded with the platform default charset before JSON parsing.
                    String data = new String(payload);

                    try {
                        // A malformed payload throws IOException, which is reported, and no
                        // notification is shown.
                        showNotification(context, new ObjectMapper().readValue(data, HashMap.class));
                    } catch (IOException e) {
                        NonFatalException.report(e);
                    }
                }
                break;
            // Every action other than 10001 is ignored.
            default:
                break;
        }
    }

    /**
     * Returns null for a missing map entry rather than the string "null", so absent fields stay
     * null.
     */
    private String asString(Object obj) {
        return obj == null ? null : obj.toString();
    }

    private void showNotification(Context context, HashMap<String, Object> data) {
        Intent intent = null;

        // String.valueOf turns a missing type into "null", which falls to the default branch and
        // drops the push, as does any unrecognised type.
        switch (String.valueOf(data.get("type"))) {
            case "app":
                intent = new Intent(context, MainActivity.class);
                break;
            case "link":
                String url = asString(data.get("url"));
                if (url == null) {
                    NonFatalException.report(new NullPointerException("Push url is null"));
                    return;
                }

                intent = EntryActivity.createIntent(context, Uri.parse(url), asString(data.get("title")));
                break;
            default:
                return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.push);

        Bitmap icon = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.square_icon);
        // The large icon is scaled to 128 by 128 pixels without filtering.
        icon = Bitmap.createScaledBitmap(icon, 128, 128, false);
        builder.setLargeIcon(icon);

        builder.setContentTitle(asString(data.get("title")));
        builder.setContentText(asString(data.get("content")));
        builder.setAutoCancel(true);

        String id = asString(data.get("id"));
        if (intent != null) {
            intent.putExtra("enter_app_from_push", true);
            // The push id travels with the intent so the opened activity can tell it came from
            // this notification; it may be null.
            intent.putExtra("FROM_NOTIFICATION_ID_STRING_INTENT_EXTRA", id);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras with those of the latest push.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed notification id means each new push replaces the previous notification instead
        // of stacking.
        manager.notify(20160402, builder.build());

        // The view event needs the push id, so pushes without one are not tracked.
        if (id != null) {
            StatisticEvent.trackView(R.string._event_getui_push_view, id);
        }

        // Also show the message inside the app
        if (PushLifecycleCallbacks.foreground) {
            // The same intent, carrying the push extras, is handed to the in-app message.
            NotifyWindowView.getInstance().enqueue(new Message(id, asString(data.get("type")), asString(data.get("content")), intent));
        }
    }
}
