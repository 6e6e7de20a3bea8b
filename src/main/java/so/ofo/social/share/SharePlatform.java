/*
 * Share target platforms, looked up by exact constant name.
 */
package so.ofo.social.share;

public enum SharePlatform {
    QZONE,
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    ALIPAY,
    DINGTALK,
    SMS;

    public static SharePlatform convert(String name) {
        // Throws on null or unmatched names; matching is case-sensitive.
        return SharePlatform.valueOf(name);
    }

}
