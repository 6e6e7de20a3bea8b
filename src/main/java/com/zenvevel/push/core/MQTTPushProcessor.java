/*
 * Keeps one MQTT push connection alive for the process. publish either reconnects to the current
 * gateway or rebinds a new cid. Rebinding disconnects any old client, fetches gateway info for the
 * app key, device id and cid, and then connects. connect builds a Paho async client for the
 * gateway address, derives credentials from the cid and the gateway session key, and subscribes to
 * the push topic once connected. Most failures end in scheduleReconnect, which rebinds the cid
 * within a retry limit. The client, gateway, cid and retry counter are instance state shared by
 * RxJava, Paho and Handler callbacks.
 */
package com.zenvevel.push.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvevel.push.MQTTPushModule;
import com.zenvevel.push.constant.Constants;
import com.zenvevel.push.exception.GatewayInfoInvalidException;
import com.zenvevel.push.exception.OverEffectiveTimeException;
import com.zenvevel.push.model.GatewayInfo;
import com.zenvevel.push.network.CommonSingleObserver;
import com.zenvevel.push.utils.AesCBC;
import com.zenvevel.push.utils.CommonUtils;
import com.zenvevel.push.utils.SharedPreferencesUtils;

import java.util.NoSuchElementException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * MQTT推送处理类
 */

public class MQTTPushProcessor implements IPushProxy {
    private Context context;
    /**
     * Created lazily once and handed to every client this instance builds.
     */
    private AlarmPingSender pingSender;
    private MqttAsyncClient mqttClient;
    /**
     * Last accepted gateway; null until the first fetch succeeds, which makes isSameCid false.
     */
    private GatewayInfo gatewayInfo;
    private String appKey;
    /**
     * Reset to zero by publish and by each successful connection; scheduleReconnect stops once it
     * passes maxRetryCount.
     */
    private int retryCount;
    public final int maxRetryCount = 10;
    /**
     * Wall-clock millis of the last bindCid, zero before any; getRetryDelay measures from it.
     */
    private long cidTime;
    /**
     * Last address built by buildServerUri; while empty, no gateway counts as the same server.
     */
    private String serverUri = "";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile MQTTPushProcessor instance;

    public MQTTPushProcessor(Context context) {
        this.context = context;
        cidTime = 0;
    }

    /**
     * Only the first call's context is kept; later calls return the same object and ignore their
     * argument.
     */
    public static MQTTPushProcessor getInstance(Context context) {
        if (instance == null) {
            synchronized (MQTTPushProcessor.class) {
                if (instance == null) {
                    instance = new MQTTPushProcessor(context);
                }
            }
        }

        return instance;
    }


    /**
     * Resets the retry budget and stores the app key that requestGateway sends.
     */
    @Override
    public synchronized void publish(String cid, String appKey) {
        retryCount = 0;
        this.appKey = appKey;
        if (isSameCid(cid)) {
            connect();
        } else {
            bindCid(cid);
        }
    }

    /**
     * True only for the cid already bound with a gateway that is present and unexpired; a null
     * gateway always forces a rebind.
     */
    private boolean isSameCid(final String cid) {
        return isCurrentCid(cid) && !isGatewayExpired(gatewayInfo);
    }

    private boolean isCurrentCid(String otherCid) {
        return this.cid.equals(otherCid);
    }

    /**
     * Stamps cidTime before anything else so retry delays count from this binding, then releases
     * the old client on the io scheduler before fetching a gateway.
     */
    private void bindCid(final String cid) {
        cidTime = System.currentTimeMillis();
        this.cid = cid;
        requestData().subscribeOn(Schedulers.io()).subscribe(new CommonSingleObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                requestGateway(cid);
            }
        });
    }


    /**
     * Builds the address in the same form as buildServerUri, so a gateway matches only when both
     * ip and port are unchanged.
     */
    private boolean isSameServerUri(GatewayInfo gatewayInfo) {
        return TextUtils.isEmpty(serverUri) ? false : ("tcp://" + gatewayInfo.ip + ":" + gatewayInfo.port).equals(serverUri);
    }

    /**
     * effectiveTime is read as seconds: with effectiveTime 100 the gateway counts as expired once
     * the clock passes 100000 ms.
     */
    private boolean isGatewayExpired(GatewayInfo gatewayInfo) {
        return gatewayInfo == null || System.currentTimeMillis() - gatewayInfo.effectiveTime * 1000L > 0L;
    }

    /**
     * Three filters vet the fetched gateway; throwing in one sends the chain to onError and a
     * reconnect, returning false ends it quietly.
     */
    private void requestGateway(String cid) {
        MQTTPushApiManager.fetchGatewayInfo(appKey, CommonUtils.getUniqueId(context), cid).filter(new Predicate<GatewayInfo>() {
            @Override
            public boolean test(GatewayInfo gatewayInfo) throws Exception {
                // A missing gateway is turned into an error so it reaches onError and schedules a
                // reconnect.
                if (gatewayInfo == null) {
                    throw new GatewayInfoInvalidException("GatewayInfo Invalid");
                }

                return true;
            }
        }).filter(new Predicate<GatewayInfo>() {
            @Override
            public boolean test(GatewayInfo gatewayInfo) throws Exception {
                // A gateway already past its effective time on arrival counts as a failure, not as
                // a usable address.
                if (isGatewayExpired(gatewayInfo)) {
                    throw new OverEffectiveTimeException("Over EffectiveTime");
                }

                return true;
            }
        }).filter(new Predicate<GatewayInfo>() {
            @Override
            public boolean test(GatewayInfo gatewayInfo) throws Exception {
                // Same server as before: keep the client and connect directly
                if (isSameServerUri(gatewayInfo)) {
                    MQTTPushProcessor.this.gatewayInfo = gatewayInfo;
                    connect();
                    return false;
                }

                return true;
            }
        }).toSingle().subscribe(new CommonSingleObserver<GatewayInfo>() {
            @Override
            public void onSuccess(final GatewayInfo gatewayInfo) {
                super.onSuccess(gatewayInfo);
                // Releases the client again before switching gateways; gatewayInfo is set only
                // afterwards, so connect builds a fresh client for the new address.
                requestData().subscribe(new CommonSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        MQTTPushProcessor.this.gatewayInfo = gatewayInfo;
                        MQTTPushProcessor.this.connect();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // When the same-server filter drops the gateway, toSingle reports
                // NoSuchElementException; that case is already connecting, so no reconnect.
                if (e instanceof NoSuchElementException) {
                    return;
                }
                MQTTPushProcessor.this.scheduleReconnect();
                MQTTPushModule.getLogger().error(e, "gateway or connect");
            }
        });
    }

    /**
     * Completes with an empty string on every path and never signals an error, so chained binding
     * and connecting always go on with mqttClient null.
     */
    @Override
    public Single<Object> requestData() {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(final SingleEmitter<Object> emitter) throws Exception {
                if (mqttClient != null) {
                    try {
                        mqttClient.disconnect(null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken iMqttToken) {
                                releaseClient();
                                emitter.onSuccess("");
                            }

                            @Override
                            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                releaseClient();
                                emitter.onSuccess("");
                            }
                        });
                    } catch (MqttException e) {
                        // already disconnected (e.g. the broker went away): nothing to wait for
                        releaseClient();
                        emitter.onSuccess("");
                    }
                } else {
                    mqttClient = null;
                    emitter.onSuccess("");
                }
            }
        });
    }

    /**
     * Clears the field even when close fails, so createClient will build a new client.
     */
    private void releaseClient() {
        try {
            if (mqttClient != null) {
                mqttClient.close();
            }
        } catch (MqttException e) {
            MQTTPushModule.getLogger().error(e, "mqtt close");
        }
        mqttClient = null;
    }

    @Override
    public boolean isConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    /**
     * Does nothing without a gateway; errors are caught here and end in a reconnect unless Paho
     * reports an existing or pending connection.
     */
    @Override
    public synchronized void connect() {
        try {
            if (gatewayInfo != null) {
                // Returns the existing client if one is still held, otherwise builds one for the
                // gateway address.
                mqttClient = createClient(gatewayInfo);
                if (mqttClient == null) {
                    return;
                }
                // Must follow createClient because buildConnectOptions installs the message
                // callback on mqttClient.
                MqttConnectOptions connOpts = buildConnectOptions(gatewayInfo.sessionKey, gatewayInfo.heatBeatInterval);
                IMqttActionListener connectionListener = new MQTTConnectionListener();
                if (mqttClient != null && !mqttClient.isConnected()) {
                    mqttClient.connect(connOpts, null, connectionListener);
                }
            }

        } catch (MqttException e) {
            // 32100: already connected, 32110: connect already in progress
            if (e.getReasonCode() == 32100 || e.getReasonCode() == 32110) {
                //just ignore
            } else {
                scheduleReconnect();
            }
        } catch (Throwable e) {
            MQTTPushModule.getLogger().error(e, "mqtt do connect");
            scheduleReconnect();
        }
    }

    /**
     * The class lock makes the null check and creation atomic, so concurrent callers share one
     * client; on failure it returns null and connect stops.
     */
    private synchronized MqttAsyncClient createClient(GatewayInfo gatewayInfo) {
        try {
            String serverUri = buildServerUri(gatewayInfo);
            synchronized (MQTTPushProcessor.class) {
                if (mqttClient != null) {
                    return mqttClient;
                }
                mqttClient = new MqttAsyncClient(serverUri, CommonUtils.randomUuid(),
                        null, getPingSender()
                );
                return mqttClient;
            }
        } catch (MqttException e) {
            // 已连接或正在连接时直接返回
            if (e.getReasonCode() == 32100 || e.getReasonCode() == 32110) {
                return null;
            } else {
                MQTTPushModule.getLogger().error(e, "get mqtt client");
                scheduleReconnect();
                return null;
            }
        } catch (Throwable e) {
            MQTTPushModule.getLogger().error(e, "get mqtt client");
            scheduleReconnect();
            return null;
        }
    }

    /**
     * A heartbeat of 0 falls back to a 10-second keep-alive; e.g. 30 gives 30.
     */
    private MqttConnectOptions buildConnectOptions(String sessionKey, int heartBeatInterval) {
        String username = buildUsername(getCid());
        String password = encryptPassword(sessionKey, username);
        MqttConnectOptions conOpt = new MqttConnectOptions();
        conOpt.setUserName(username);
        conOpt.setPassword(password.toCharArray());
        conOpt.setConnectionTimeout(80);
        conOpt.setKeepAliveInterval(heartBeatInterval == 0 ? 10 : heartBeatInterval);
        conOpt.setAutomaticReconnect(true);
        mqttClient.setCallback(new MQTTCallback(context, sessionKey));
        return conOpt;
    }

    /**
     * sessionKey must have at least 16 characters for the IV; a shorter one throws, which connect
     * catches and turns into a reconnect.
     */
    private String encryptPassword(String sessionKey, String username) {
        String pwd = AesCBC.encrypt(username, sessionKey, sessionKey.substring(0, 16)).replaceAll("\\n", "");
        MQTTPushModule.getLogger().info("ACME_MQTT%s", "username: " + username);
        return pwd;
    }

    private String buildServerUri(GatewayInfo gatewayInfo) {
        serverUri = "tcp://" + gatewayInfo.ip + ":" + gatewayInfo.port;
        return serverUri;
    }

    // cid:uniqueId:1:timestamp:1000000
    private static String buildUsername(String cid) {
        // The timestamp changes the username, and with it the password, on each connect; the
        // context is read through the static instance, so getInstance must have created it.
        StringBuilder usernameBuilder = new StringBuilder();
        usernameBuilder.append(TextUtils.isEmpty(cid) ? "" : cid)
                .append(":").append(CommonUtils.getUniqueId(instance.context))
                .append(":").append(1)
                .append(":").append(System.currentTimeMillis())
                .append(":").append(1000000);

        return usernameBuilder.toString();
    }

    /**
     * While retryCount is 0 to 10 each call retries, so publish allows eleven attempts. Example:
     * bound at T, failure at T+20s gives a 40s delay.
     */
    public void scheduleReconnect() {
        MQTTPushModule.getLogger().info("ACME_MQTT %s ", "handleErrorConnect: " + retryCount);
        if (retryCount <= maxRetryCount) {
            retryCount++;
            if (getRetryDelay() >= 0) {
                handler.removeCallbacks(reconnectTask);
                handler.postDelayed(reconnectTask, getRetryDelay());
            } else {
                // A minute or more has passed since the last binding, so rebind at once.
                bindCid(getCid());
            }
        }
    }

    /**
     * One shared task, so removeCallbacks cancels a pending retry and at most one stays queued.
     */
    Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            bindCid(getCid());
        }
    };

    /**
     * new Handler() binds to the constructing thread's Looper, so this object must be created on a
     * thread that has one.
     */
    private Handler handler = new Handler();

    /**
     * Confirms connections: success refills the retry budget and subscribes at QoS 1, failure
     * schedules a reconnect.
     */
    public class MQTTConnectionListener implements IMqttActionListener {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            MQTTPushModule.getLogger().info("ACME_MQTT connect onSuccess");
            retryCount = 0;
            // Messages arrive only on the subscribed topic, which MQTTCallback reads.
            try {
                if (mqttClient != null) {
                    mqttClient.subscribe(Constants.topic, 1);
                }
            } catch (MqttException e) {
                MQTTPushModule.getLogger().error(e, "mqtt subscribe");
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable e) {
            MQTTPushModule.getLogger().error(e, "mqtt connect on failure");
            scheduleReconnect();
        }
    }

    /**
     * If construction throws, the error is logged and null is returned, so the client is built
     * without an AlarmPingSender.
     */
    private AlarmPingSender getPingSender() {
        try {
            if (pingSender == null) {
                pingSender = new AlarmPingSender(context);
            }
        } catch (Throwable e) {
            MQTTPushModule.getLogger().error(e, "mqtt getAlarmPingSender failure");
        }
        return pingSender;
    }


    /**
     * Empty until bound or loaded; isCurrentCid compares against this field directly.
     */
    private String cid = "";

    /**
     * Falls back to the stored "push_cid" value only while the field is empty, caching it; on any
     * error the current field is returned.
     */
    private String getCid() {
        try {
            if (!TextUtils.isEmpty(cid)) {
                return cid;
            }
            cid = SharedPreferencesUtils.getInstance(context).getString("push_cid", "");
            return cid;
        } catch (Throwable e) {
            MQTTPushModule.getLogger().error(e, "mqtt getCid failure");
        }
        return cid;
    }


    // Time left until one minute has passed since the last cid binding
    private long getRetryDelay() {
        return cidTime + 60000L - System.currentTimeMillis();
    }
}
