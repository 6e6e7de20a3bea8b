/*
 * Receives push broadcasts and, for payload messages, turns a JSON payload into a notification.
 * onReceive picks out action 10001, decodes the payload bytes to a string, parses it with Jackson
 * into a map, and passes that map to handlePush. handlePush chooses an Intent from the "type"
 * entry and posts a notification under one fixed id.
 */
package so.ofo.labofo.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenvevel.pandora.utils.NonFatalException;

import java.io.IOException;
import java.util.HashMap;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.EntryActivity;
import so.ofo.labofo.activities.journey.JourneyActivity;

public class PushHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A missing "action" key reads as 0 and falls to the default branch, which only logs.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    Log.i("GPushed","Received: " + data);
                    try {
                        // A malformed payload raises IOException, which is logged and reported,
                        // and no notification is posted.
                        handlePush(context, new ObjectMapper().readValue(data, HashMap.class));
                        Log.i("GPushed","Handle called!");
                    } catch (IOException e) {
                        Log.i("GPushed", "Error");
                        e.printStackTrace();
                        NonFatalException.report(e);
                    }
                }
                break;

            default:
                Log.i("GPushed", "Action "+bundle.getInt("action"));
                break;
        }
    }

    /**
     * Keeps null as null instead of the text "null" that String.valueOf would give.
     */
    private String stringOrNull(Object x) {
        return x == null ? null : x.toString();
    }

    private void handlePush(Context context, HashMap<String, Object> extra) {
        Intent intent = null;
        // A missing "type" becomes the string "null", which matches no case; intent then stays
        // null.
        switch (String.valueOf(extra.get("type"))) {
            case "app":
                intent = new Intent(context, JourneyActivity.class);
                break;
            case "link":
                String url = stringOrNull(extra.get("url"));
                // A link push without a url is reported and still notifies, but without a tap
                // action.
                if (url == null) {
                    NonFatalException.report(new NullPointerException("Push url is null"));
                } else {
                    intent = EntryActivity.createIntent(context, Uri.parse(url), stringOrNull(extra.get("title")));
                }
                break;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.push);
        // The large icon is decoded and scaled to 128 by 128 pixels on every push.
        builder.setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.square_icon), 128, 128, false));
        builder.setContentTitle(stringOrNull(extra.get("title")));
        builder.setContentText(stringOrNull(extra.get("content")));
        builder.setAutoCancel(true);
        if (intent != null) {
            // FLAG_UPDATE_CURRENT with request code 0 makes later pushes replace the extras of an
            // earlier pending intent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed notification id means each new push replaces the one still shown.
        manager.notify(20160402, builder.build());
    }
}
