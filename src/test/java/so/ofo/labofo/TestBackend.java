package so.ofo.labofo;

import backend.BackendServer;

/** Starts the backend stand-in once on a free loopback port and points the app's API hosts at it by the setting. */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer get() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("labofo.api.host", server.baseUrl()); // AppConfigUtils.API_HOST_SETTING
        }
        return server;
    }
}
