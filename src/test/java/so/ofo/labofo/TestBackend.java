package so.ofo.labofo;

import backend.BackendServer;

/** Starts the backend stand-in once on a free loopback port and points the app's API hosts at it by the setting. */
public final class TestBackend {

    /** A stored login, as the login screens leave it: the backend's SMS code and login for the phone, then the token kept. */
    public static void logIn(String phone) throws Exception {
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        String base = get().baseUrl();
        http.newCall(new okhttp3.Request.Builder().url(base + "ofo/Api/v5/getVerifyCode")
                .post(new okhttp3.FormBody.Builder().add("tel", phone).build()).build()).execute().close();
        okhttp3.Response response = http.newCall(new okhttp3.Request.Builder().url(base + "ofo/Api/login")
                .post(new okhttp3.FormBody.Builder().add("tel", phone).add("code", server.lastSmsCode(phone)).build())
                .build()).execute();
        com.google.gson.JsonObject values = new com.google.gson.JsonParser().parse(response.body().string())
                .getAsJsonObject().getAsJsonObject("values");
        com.zenvevel.login.ui.model.AuthToken token = new com.zenvevel.login.ui.model.AuthToken();
        token.token = values.get("token").getAsString();
        token.refreshToken = values.get("refreshToken").getAsString();
        token.isValid = true;
        com.zenvevel.login.ui.LoginManager.getInstance().onLoginSuccess(token);
        Screens.routeOnThisApp(org.robolectric.RuntimeEnvironment.getApplication());
    }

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
