package com.zenvevel.login.ui.qqapi;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zenvevel.pandora.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
final class QQRestApi$1 implements Callback {
    final com.zenvevel.pandora.common.Callback resultCallback;

    QQRestApi$1(com.zenvevel.pandora.common.Callback callback) {
        this.resultCallback = callback;
    }

    /**
     * Failures are only logged, and resultCallback is not called in that case.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.error(e.toString());
    }

    /**
     * A non-success status or an unparsable body is rethrown as IOException. So resultCallback
     * only ever receives parsed JSON.
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            String message = response.toString();
            response.close();
            throw new IOException(message);
        }
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(response.body().string());
            this.resultCallback.onResult(object);
            return;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
