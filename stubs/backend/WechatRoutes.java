package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer.Raw;
import backend.BackendServer.Req;

import static backend.BackendServer.UTF8;
import static backend.BackendServer.obj;

/**
 * Part of the backend stand-in (see BackendServer, whose lock guards this state too): WeChat's
 * sign-in web API (a sign-in service the app reaches at api.weixin.qq.com; the API host setting
 * points it here). A test plays the WeChat app: issueAuthCode(...) is the one-time code WeChat hands
 * the app once the user agrees.
 * <ul>
 * <li>/sns/oauth2/access_token?appid&secret&code&grant_type=authorization_code takes the code once
 * and answers an access token with the account's openid and unionid.</li>
 * <li>/sns/userinfo?access_token&openid answers the profile of the token's account.</li>
 * </ul>
 * Errors come as WeChat writes them: {"errcode": n, "errmsg": "..."}.
 */
public class WechatRoutes {

    private final BackendServer s;
    private final Map<String, JsonObject> codes = new HashMap<String, JsonObject>();   // code -> profile
    private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();  // access token -> profile

    WechatRoutes(BackendServer s) {
        this.s = s;
    }

    /** The code WeChat gives the app after the user agrees to sign in with this account. */
    public String issueAuthCode(String unionid, String nickname) {
        synchronized (s) {
            String code = s.newToken();
            codes.put(code, obj("openid", "o" + unionid, "unionid", unionid, "nickname", nickname,
                    "sex", 1, "province", "Beijing", "city", "Beijing", "country", "CN",
                    "headimgurl", s.baseUrl() + "_backend/ad.png"));
            return code;
        }
    }

    Raw raw(Req r) {
        if (r.path.equals("/sns/oauth2/access_token")) {
            JsonObject profile = r.p("code") == null ? null : codes.remove(r.p("code"));
            if (profile == null || !"authorization_code".equals(r.p("grant_type"))) {
                return json(obj("errcode", 40029, "errmsg", "invalid code"));
            }
            String token = s.newToken();
            tokens.put(token, profile);
            return json(obj("access_token", token, "expires_in", 7200, "refresh_token", s.newToken(),
                    "openid", profile.get("openid").getAsString(), "scope", "snsapi_userinfo",
                    "unionid", profile.get("unionid").getAsString()));
        }
        if (r.path.equals("/sns/userinfo")) {
            JsonObject profile = r.p("access_token") == null ? null : tokens.get(r.p("access_token"));
            if (profile == null || !profile.get("openid").getAsString().equals(r.p("openid"))) {
                return json(obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest"));
            }
            return json(profile);
        }
        return null;
    }

    private static Raw json(JsonObject o) {
        return new Raw(200, "application/json; charset=utf-8", o.toString().getBytes(UTF8));
    }
}
