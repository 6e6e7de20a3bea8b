package com.unicom.xiaowo.login.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import com.unicom.xiaowo.login.util.Logger;

final class HostVerifier implements HostnameVerifier {

    // Taken before HttpClient installs this class as the default, so verify never calls itself.
    private static final HostnameVerifier PLATFORM = HttpsURLConnection.getDefaultHostnameVerifier();

    HostVerifier(HttpClient client) {
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        Logger.info("verify hostname:" + hostname);
        // Exact, case-sensitive match. Any other hostname fails verification, and the HTTPS
        // request fails with it.
        return "login.vendor.example".equals(hostname)
                && PLATFORM.verify(hostname, session);
    }
}
