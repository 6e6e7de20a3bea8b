/*
 * Stores analytics events in a local database and uploads them in encrypted batches, fetching a
 * server-issued suid when none is stored. Callers get an instance through getInstance, and
 * enqueueEvent stores each event and decides whether to post a flush now, later or not at all. One
 * handler thread handles flush and suid-request messages one at a time. A flush uploads table 0
 * and then table 1, batch by batch, until the database reports none left or a request fails. Suid
 * requests run on a separate thread pool; on success they save the id and trigger another flush.
 */
package com.selvania.analytics.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.selvania.analytics.sdk.exceptions.ConnectErrorException;
import com.selvania.analytics.sdk.util.AES;
import com.selvania.analytics.sdk.util.DeviceInfo;
import com.selvania.analytics.sdk.util.HttpCallbackListener;
import com.selvania.analytics.sdk.util.HttpRequestUtil;
import com.selvania.analytics.sdk.util.L;
import com.selvania.analytics.sdk.util.SensorsDataUtils;
import com.selvania.analytics.sdk.util.TrackJsonBulider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class AnalyticsMessages {

    /**
     * 发送事件数据
     */
    private static final int MSG_FLUSH = 3;
    /**
     * 请求SUID
     */
    private static final int MSG_REQUEST_SUID = 4;
    /**
     * 保留，不用
     */
    private static final int MSG_RESERVED = 5;

    /**
     * One instance per application context. The map is also the lock for creating instances, and
     * this class never removes entries from it.
     */
    private static final Map<Context, AnalyticsMessages> instances = new HashMap<>();
    /**
     * Also used as the lock around each insert and batch query, so the two never interleave on
     * this adapter.
     */
    private final DbAdapter dbAdapter;
    private final Worker worker;
    private final Context context;
    /**
     * Sized to the processor count and used only by sendSuidRequest, which keeps suid network
     * calls off the handler thread.
     */
    private final ExecutorService executor;

    AnalyticsMessages(Context context, String path) {
        this.executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        this.context = context;
        this.dbAdapter = new DbAdapter(this.context, path);
        worker = new Worker();
    }

    /**
     * Keys on the application context, so every caller in one app shares a single instance. The
     * path only matters on the first call; later calls get the existing instance back unchanged.
     */
    public static AnalyticsMessages getInstance(Context context, String path) {
        synchronized (instances) {
            Context appContext = context.getApplicationContext();
            AnalyticsMessages ret;
            if (!instances.containsKey(appContext)) {
                ret = new AnalyticsMessages(appContext, path);
                instances.put(appContext, ret);
            } else {
                ret = instances.get(appContext);
            }
            return ret;
        }
    }

    public void enqueueEvent(int table, String eventType, JSONObject properties, boolean flush) {
        // A missing suid only queues a request. The event is still stored, and the handler skips
        // uploads while DeviceInfo.isIdentityReady is false.
        String suid = SpUtils.getString(context, Constants.SUID_KEY, null);
        if (suid == null) {
            requestSuid();
        }

        JSONObject data;
        // Table 0 selects the track format and any other value builds a profile record. The same
        // number goes to insertEvent and later picks the upload URL in sendEvents.
        if (table == 0) {
            data = TrackJsonBulider.buildTrackJson(eventType, properties, context);
        } else {
            data = TrackJsonBulider.buildProfileJson(eventType, properties, context);
        }

        try {
            synchronized (dbAdapter) {
                int ret = dbAdapter.insertEvent(data, DbAdapter.Table.EVENTS, table);
                Message m = Message.obtain();
                m.what = AnalyticsMessages.MSG_FLUSH;

                // A flush is queued at once when asked, on Wi-Fi, in debug mode, or when
                // insertEvent returns -2. For example, with bulk size 100 on mobile data, ret 101
                // queues a flush at once, while ret 100 falls through to the time-based branch.
                if (flush || DeviceInfo.isWifiConnected(context) || SelvaNia.getInstance(context).isDebugMode()
                        || ret == -2) {
                    this.worker.enqueue(m);
                    return;
                }
                if (ret > SelvaNia.getInstance(context).getFlushBulkSize()) {
                    this.worker.enqueue(m);
                } else if (SelvaNia.getInstance(context).isFlushByTime()) {
                    int flushInterval = SelvaNia.getInstance(context).getFlushInterval();
                    // enqueueDelayed drops this message if a flush is already pending, so a stream
                    // of events does not schedule one timed flush per event.
                    this.worker.enqueueDelayed(m, (long) flushInterval);
                }
            }
        } catch (Exception exception) {
            // Insert and scheduling failures are logged here and never reach the caller.
            L.error(exception.toString());
        }
    }

    public void requestSuid() {
        Message m = Message.obtain();
        m.what = MSG_REQUEST_SUID;
        this.worker.enqueue(m);
    }

    public void flush() {
        Message m = Message.obtain();
        m.what = MSG_FLUSH;
        this.worker.enqueue(m);
    }

    /**
     * Copies the whole stream into memory in 8 KB chunks until read returns -1. The caller closes
     * the stream.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];

        int readBytesNum;
        while ((readBytesNum = inputStream.read(buf, 0, buf.length)) != -1) {
            outputStream.write(buf, 0, readBytesNum);
        }

        outputStream.flush();
        return outputStream.toByteArray();
    }

    /**
     * Uploads the stored rows of one table in batches until the database has none left or a
     * request fails. The handler calls it once per table on each flush message.
     */
    public void sendEvents(int table) {
        try {
            // If the check itself throws, the upload goes ahead as if tracking were allowed.
            if (!SensorsDataUtils.isTrackAllowed(context)) {
                return;
            }
        } catch (Exception e) {
            L.error(e.toString());
        }

        // holds the number of events still waiting after each upload; 0 ends the loop
        int count = 100;
        while (count > 0) {
            String[] eventsData;
            synchronized (dbAdapter) {
                // Debug mode sends one row per request; otherwise up to 30 rows go in one batch.
                if (SelvaNia.getInstance(context).isDebugMode()) {
                    eventsData = dbAdapter.queryEvents(DbAdapter.Table.EVENTS, 1, table);
                } else {
                    eventsData = dbAdapter.queryEvents(DbAdapter.Table.EVENTS, 30, table);
                }
            }

            // A null result means no rows remain for this table, which ends the loop.
            if (eventsData == null) {
                break;
            }

            // Element 0 is the id passed to deleteEvents after a successful upload; element 1 is
            // the batch as JSON array text.
            String lastId = eventsData[0];
            String rawMessage = eventsData[1];
            URL url = null;
            // Table 0 posts to the server URL and table 1 to the debug URL.
            if (table == 0) {
                try {
                    url = new URL(SelvaNia.getInstance(context).getServerUrl());
                } catch (MalformedURLException exception) {
                    L.error(exception.toString());
                }
            } else if (1 == table) {
                try {
                    url = new URL(SelvaNia.getInstance(context).getDebugUrl());
                } catch (MalformedURLException exception) {
                    L.error(exception.toString());
                }
            }

            String postbody;
            try {
                postbody = TrackJsonBulider.buildBatchJson(NBSJSONArrayInstrumentation.init(rawMessage), context);
            } catch (JSONException exception) {
                L.error(exception.toString());
                postbody = null;
            }

            HttpURLConnection connection = null;
            BufferedOutputStream bout = null;
            OutputStream out = null;
            InputStream in = null;
            try {
                L.info(postbody);
                // The batch body is AES-encrypted and sent as a single form field named edata.
                String cipherBody = AES.encrypt(postbody);
                try {
                    connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                    try {
                        String ua = SensorsDataUtils.getUserAgent(context);
                        if (TextUtils.isEmpty(ua)) {
                            ua = "SensorsAnalytics Android SDK";
                        }
                        connection.addRequestProperty("User-Agent", ua);
                    } catch (Exception exception) {
                        L.error(exception.toString());
                    }

                    // In debug mode without data writing, the request is marked with a Dry-Run
                    // header.
                    if (SelvaNia.getInstance(context).isDebugMode() && !SelvaNia.getInstance(context).isDebugWriteData()) {
                        connection.addRequestProperty("Dry-Run", "true");
                    }

                    Uri.Builder builder = new Uri.Builder();
                    builder.appendQueryParameter("edata", cipherBody);
                    // Uri.Builder percent-encodes the ciphertext, so the query is plain ASCII. Its
                    // default-charset byte count therefore matches the UTF-8 bytes written below,
                    // as fixed-length streaming requires.
                    String query = builder.build().getEncodedQuery();
                    connection.setFixedLengthStreamingMode(query.getBytes().length);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    out = connection.getOutputStream();
                    bout = new BufferedOutputStream(out);
                    bout.write(query.getBytes("UTF-8"));
                    bout.flush();
                    // Each stream is set to null after closing so the finally block only closes
                    // what an exception left open.
                    bout.close();
                    bout = null;
                    out.close();
                    out = null;

                    // Reading the status code sends the request and waits for the reply.
                    // getInputStream throws IOException for error statuses, and then the error
                    // body is read instead so its JSON status can still be parsed.
                    connection.getResponseCode();
                    try {
                        in = connection.getInputStream();
                    } catch (IOException exception) {
                        in = connection.getErrorStream();
                    }
                    byte[] bytes = readStream(in);
                    in.close();
                    in = null;

                    // The reply must be JSON with an integer status. A missing field or another
                    // type throws, which the catch below turns into the end of the loop.
                    int status = (Integer) NBSJSONObjectInstrumentation.init(new String(bytes, "UTF-8")).get("status");
                    boolean success;
                    // Status 0 deletes the sent rows and carries on with the count still stored.
                    // Status 1 also queues a fresh suid request. Any non-zero status stops this
                    // flush and leaves the rows for a later attempt.
                    if (status == 0) {
                        success = true;
                    } else {
                        if (status == 1) {
                            requestSuid();
                        }
                        success = false;
                    }

                    if (!success) {
                        count = 0;
                    } else {
                        // For example, 45 stored rows with a batch of 30: the first upload leaves
                        // 15, the loop runs again, and the second returns 0.
                        count = dbAdapter.deleteEvents(lastId, DbAdapter.Table.EVENTS, table);
                    }
                } catch (IOException exception) {
                    L.error(exception.toString());
                    // Both the wrapped IOException and any other exception set count to 0, so a
                    // failing network ends the flush instead of retrying at once in a loop.
                    throw new ConnectErrorException(exception);
                }
            } catch (ConnectErrorException exception) {
                L.error(exception.toString());
                count = 0;
            } catch (Exception exception) {
                L.error(exception.toString());
                count = 0;
            } finally {
                // Closes whatever an exception left open, and disconnects whenever a connection
                // was opened.
                if (bout != null) {
                    try {
                        bout.close();
                    } catch (IOException exception) {
                        L.error(exception.toString());
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException exception) {
                        L.error(exception.toString());
                    }
                }

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException exception) {
                        L.error(exception.toString());
                    }
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Builds a JSON object with a header holding cuid and an empty suid, then encrypts its text.
     * Returns null if building the JSON fails.
     */
    private String buildHeader(String cuid) {
        String header = null;
        JSONObject content = new JSONObject();
        JSONObject info = new JSONObject();

        try {
            info.put("cuid", cuid);
            info.put("suid", "");
            content.put("header", info);
            header = AES.encrypt(NBSJSONObjectInstrumentation.toString(content));
        } catch (JSONException exception) {
            L.error(exception.toString());
        }
        return header;
    }

    /**
     * The value from DeviceInfo.getCuid becomes the cuid in the encrypted header. The request runs
     * on the executor so the handler thread keeps processing messages.
     */
    private void sendSuidRequest() {
        String url = SelvaNia.getInstance(context).getSuidUrl();
        String header = DeviceInfo.getCuid(context);
        executor.execute(new SendHttpRequestTask(url, header));
    }

    private class SendHttpRequestTask implements Runnable {
        private String url;

        private String cuid;

        private SendHttpRequestTask(String url, String cuid) {
            this.url = url;
            this.cuid = cuid;
        }

        @Override
        public void run() {
            // buildHeader runs here on the executor thread, at request time.
            HttpRequestUtil.request(url, buildHeader(cuid), new HttpCallbackListener() {
                @Override
                public void onSuccess(String response) {
                    String suid = null;

                    try {
                        // The suid is read from the reply's data object. If parsing fails it stays
                        // null, and that null is what gets stored.
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                        JSONObject dataObject = NBSJSONObjectInstrumentation.init(jsonObject.get("data").toString());
                        suid = (String) dataObject.get("suid");
                    } catch (JSONException exception) {
                        L.error(exception.toString());
                    }

                    SpUtils.putString(context, Constants.SUID_KEY, suid);
                    // Flushing right after storing the suid sends the events queued while no suid
                    // was stored.
                    flush();
                }

                @Override
                public void onFailure(Exception e) {
                    L.error(e.toString());
                }

                @Override
                public void onError(int errCode) {
                    // Error code 105 schedules a new request after the flush interval; a request
                    // already pending is not queued twice.
                    if (errCode == 105) {
                        Message m = Message.obtain();
                        m.what = MSG_REQUEST_SUID;
                        worker.enqueueDelayed(m, (long) SelvaNia.getInstance(context).getFlushInterval());
                    }
                }
            });
        }
    }

    private class Worker {
        /**
         * Guards the handler for enqueue and for the check-then-send in enqueueDelayed, so two
         * threads can't both see nothing pending and queue duplicates.
         */
        private final Object lock = new Object();
        private Handler handler;

        public Worker() {
            // A low-priority background thread with its own looper. Every message, and so every
            // upload and suid dispatch, runs there one at a time.
            HandlerThread thread = new HandlerThread(
                    "com.sensorsdata.analytics.android.sdk.AnalyticsMessages.Worker",
                    Thread.MIN_PRIORITY);
            thread.start();
            handler = new AnalyticsMessageHandler(thread.getLooper());
        }

        public void enqueue(Message m) {
            synchronized (lock) {
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        }

        public void enqueueDelayed(Message m, long delayed) {
            synchronized (lock) {
                // hasMessages matches on what alone, so any pending flush, immediate or delayed,
                // stops another delayed one being added.
                if (handler != null && !handler.hasMessages(m.what)) {
                    handler.sendMessageDelayed(m, delayed);
                }
            }
        }

        private class AnalyticsMessageHandler extends Handler {
            public AnalyticsMessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == AnalyticsMessages.MSG_FLUSH) {
                        // When identity isn't ready the upload is skipped, not rescheduled; the
                        // next flush message tries again. Table 0 is always sent before table 1.
                        boolean identified = DeviceInfo.isIdentityReady(context);
                        if (identified) {
                            sendEvents(0);
                            sendEvents(1);
                        } else {
                            L.error("cuid or suid is inValid");
                        }
                    } else if (msg.what == AnalyticsMessages.MSG_REQUEST_SUID) {
                        sendSuidRequest();
                    }
                } catch (RuntimeException exception) {
                    L.error(exception.toString());
                }
            }
        }
    }
}
