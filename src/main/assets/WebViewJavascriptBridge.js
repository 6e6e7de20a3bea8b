// Page side of the JS bridge (protocol: com.zenvevel.mobile.jsbridge.BridgeUtil).
// window.WebViewJavascriptBridge.callHandler(name, data, callback) calls a native handler;
// registerHandler(name, fn(data, respond)) lets native code call the page.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var QUEUE_URL = 'yy://__QUEUE_MESSAGE__/';
    var RETURN_URL = 'yy://return/_fetchQueue/';
    var outbox = [];
    var handlers = {};
    var callbacks = {};
    var serial = 1;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function signalNative(url) {
        frame.src = url;
    }

    function enqueue(message, callback) {
        if (callback) {
            var id = 'cb_' + (serial++) + '_' + new Date().getTime();
            callbacks[id] = callback;
            message.callbackId = id;
        }
        outbox.push(message);
        signalNative(QUEUE_URL);
    }

    function parse(value) {
        if (typeof value !== 'string') {
            return value;
        }
        try {
            return JSON.parse(value);
        } catch (e) {
            return value;
        }
    }

    var bridge = {
        registerHandler: function (name, fn) {
            handlers[name] = fn;
        },
        callHandler: function (name, data, callback) {
            if (typeof data === 'function') {
                callback = data;
                data = null;
            }
            var payload = (data === null || data === undefined) ? null
                : (typeof data === 'string' ? data : JSON.stringify(data));
            enqueue({handlerName: name, data: payload}, callback);
        },
        send: function (data, callback) {
            enqueue({data: typeof data === 'string' ? data : JSON.stringify(data)}, callback);
        },
        _fetchQueue: function () {
            var text = JSON.stringify(outbox);
            outbox = [];
            signalNative(RETURN_URL + encodeURIComponent(text));
        },
        _handleMessageFromNative: function (json) {
            var message = parse(json);
            if (message.responseId) {
                var cb = callbacks[message.responseId];
                if (cb) {
                    delete callbacks[message.responseId];
                    cb(parse(message.responseData));
                }
                return;
            }
            var respond = function (data) {
                if (message.callbackId) {
                    enqueue({responseId: message.callbackId,
                        responseData: typeof data === 'string' ? data : JSON.stringify(data)});
                }
            };
            var handler = handlers[message.handlerName];
            if (handler) {
                handler(parse(message.data), respond);
            }
        }
    };
    window.WebViewJavascriptBridge = bridge;
    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady');
    ready.bridge = bridge;
    document.dispatchEvent(ready);
})();
