package com.zenvevel.mobile.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView that carries the JS bridge (protocol in BridgeUtil). Pages call native handlers
 * registered with registerHandler; native code calls page handlers with callHandler. Messages sent
 * before the first page has finished loading wait in the startup list, which the WebViewClient
 * dispatches from onPageFinished.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

  public static final String toLoadJs = "WebViewJavascriptBridge.js";

  private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
  private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
  private BridgeHandler defaultHandler = new DefaultHandler();
  private List<Message> startupMessage = new ArrayList<>();
  private long uniqueId = 0;
  private final Gson gson = new Gson();

  public BridgeWebView(Context context) {
    super(context);
    init();
  }

  public BridgeWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false);
    getSettings().setJavaScriptEnabled(true);
    setWebViewClient(new BridgeWebViewClient(this));
  }

  public List<Message> getStartupMessage() {
    return startupMessage;
  }

  public void setStartupMessage(List<Message> startupMessage) {
    this.startupMessage = startupMessage;
  }

  public void setDefaultHandler(BridgeHandler handler) {
    this.defaultHandler = handler;
  }

  /**
   * Registers a native handler the page can call by name.
   */
  public void registerHandler(String handlerName, BridgeHandler handler) {
    if (handler != null) {
      messageHandlers.put(handlerName, handler);
    }
  }

  public void unregisterHandler(String handlerName) {
    if (handlerName != null) {
      messageHandlers.remove(handlerName);
    }
  }

  public BridgeHandler getHandler(String handlerName) {
    return messageHandlers.get(handlerName);
  }

  /**
   * Calls a page handler; the page's answer reaches callBack.
   */
  public void callHandler(String handlerName, String data, CallBackFunction callBack) {
    doSend(handlerName, data, callBack);
  }

  @Override
  public void callHandler(String tag, CallBackFunction function) {
    doSend(tag, null, function);
  }

  @Override
  public void sendMessage(String message) {
    send(message, null);
  }

  public void send(String data, CallBackFunction responseCallback) {
    doSend(null, data, responseCallback);
  }

  private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
    Message m = new Message();
    if (!TextUtils.isEmpty(data)) {
      m.setData(data);
    }
    if (responseCallback != null) {
      String callbackStr = String.format(BridgeUtil.CALLBACK_ID_FORMAT,
          ++uniqueId + (BridgeUtil.UNDERLINE_STR + SystemClock.currentThreadTimeMillis()));
      responseCallbacks.put(callbackStr, responseCallback);
      m.setCallbackId(callbackStr);
    }
    if (!TextUtils.isEmpty(handlerName)) {
      m.setHandlerName(handlerName);
    }
    queueMessage(m);
  }

  private void queueMessage(Message m) {
    if (startupMessage != null) {
      startupMessage.add(m);
    } else {
      dispatchMessage(m);
    }
  }

  /**
   * Hands one message to the page.
   */
  public void dispatchMessage(Message m) {
    // The JSON travels inside a single-quoted JS string literal, which gives it back unchanged.
    String messageJson = m.toJson()
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
        .replace("\u2028", "\\u2028")
        .replace("\u2029", "\\u2029");
    evaluate(String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, messageJson));
  }

  /**
   * Asks the page for its waiting messages ("yy://__QUEUE_MESSAGE__/" was loaded).
   */
  public void flushMessageQueue() {
    evaluate(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
  }

  /**
   * A "yy://return/..." url: the page's message queue (or another returned value) arrives.
   */
  public void handlerReturnData(String url) {
    String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
    String data = BridgeUtil.getDataFromReturnUrl(url);
    if ("_fetchQueue".equals(functionName)) {
      handleMessages(data);
      return;
    }
    CallBackFunction f = responseCallbacks.remove(functionName);
    if (f != null) {
      f.onResponse(parseResponse(data));
    }
  }

  /**
   * Runs the messages the page sent: answers to native calls go to their callbacks, calls go to
   * the registered handlers (or the default handler).
   */
  public void handleMessages(String data) {
    List<Message> list = Message.toArrayList(data);
    for (Message m : list) {
      String responseId = m.getResponseId();
      if (!TextUtils.isEmpty(responseId)) {
        CallBackFunction function = responseCallbacks.remove(responseId);
        if (function != null) {
          function.onResponse(parseResponse(m.getResponseData()));
        }
        continue;
      }
      CallBackFunction responseFunction = createResponder(m.getCallbackId());
      BridgeHandler handler = defaultHandler;
      if (!TextUtils.isEmpty(m.getHandlerName()) && messageHandlers.containsKey(m.getHandlerName())) {
        handler = messageHandlers.get(m.getHandlerName());
      }
      if (handler == null) {
        responseFunction.onResponse(new BaseResponse(ResponseCodeConstants.STATUS_ERROR_HANDLER,
            ResponseCodeConstants.FAILURE_MESSAGE));
        continue;
      }
      try {
        handler.handleRequest(toJsonObject(m.getData()), responseFunction);
      } catch (JSONException e) {
        LogUtil.logError("bridge handler " + m.getHandlerName() + " " + e.getMessage());
        responseFunction.onResponse(new BaseResponse(ResponseCodeConstants.STATUS_ERROR_PARAM,
            ResponseCodeConstants.FAILURE_MESSAGE));
      }
    }
  }

  private CallBackFunction createResponder(final String callbackId) {
    if (TextUtils.isEmpty(callbackId)) {
      return new CallBackFunction() {
        @Override
        public void onResponse(BaseResponse response) {
          // The page asked for no answer.
        }
      };
    }
    return new CallBackFunction() {
      @Override
      public void onResponse(BaseResponse response) {
        Message responseMsg = new Message();
        responseMsg.setResponseId(callbackId);
        responseMsg.setResponseData(gson.toJson(response));
        queueMessage(responseMsg);
      }
    };
  }

  private static JSONObject toJsonObject(String data) throws JSONException {
    if (TextUtils.isEmpty(data) || "null".equals(data)) {
      return new JSONObject();
    }
    String trimmed = data.trim();
    if (trimmed.startsWith("{")) {
      return new JSONObject(trimmed);
    }
    // A plain value is handed over under "data".
    JSONObject wrapper = new JSONObject();
    wrapper.put("data", data);
    return wrapper;
  }

  private BaseResponse parseResponse(String data) {
    if (TextUtils.isEmpty(data)) {
      return new BaseResponse();
    }
    try {
      BaseResponse response = gson.fromJson(data, BaseResponse.class);
      if (response != null) {
        return response;
      }
    } catch (Exception ignored) {
      // Not an envelope: the raw value becomes the data.
    }
    return new BaseResponse<Object>(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE, data);
  }

  /**
   * Runs a script built by the caller (window.ofoRequest.method(args)); args are for logging.
   */
  public void executeJs(String script, Object[] args) {
    evaluate(script);
  }

  /**
   * Runs a script whose argument is the given JSON text.
   */
  public void executeJsRaw(String script, String json) {
    evaluate(script);
  }

  private void evaluate(final String script) {
    if (TextUtils.isEmpty(script)) {
      return;
    }
    runOnMain(new Runnable() {
      @Override
      public void run() {
        boolean prefixed = script.startsWith(BridgeUtil.JAVASCRIPT_STR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          // evaluateJavascript takes the bare script; it is not url-decoded like loadUrl.
          evaluateJavascript(prefixed ? script.substring(BridgeUtil.JAVASCRIPT_STR.length()) : script, null);
        } else {
          loadUrl(prefixed ? script : BridgeUtil.JAVASCRIPT_STR + script);
        }
      }
    });
  }

  private void runOnMain(Runnable runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      post(runnable);
    }
  }
}
