package so.ofo.labofo.wxapi;

/**
 * Replies of the WeChat open-platform endpoints read by {@link WXEntryActivity}.
 */
public class WXApiResponse {

    /**
     * sns/oauth2/access_token: the code exchanged for a token.
     */
    public static class OAuthResponse {
        public String access_token;
        public String openid;
    }

    /**
     * sns/userinfo: the profile sent to loginByWechat / bindWechat.
     */
    public static class UserInfoResponse {
        public String openid;
        public String unionid;
        public String nickname;
        public String headimgurl;
        public String city;
        public String province;
        public String country;
        public Integer sex;
    }
}
