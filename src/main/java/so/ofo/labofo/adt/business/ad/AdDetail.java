/*
 * Serializable data holder for one ad: its id, show and click log URLs, target, image, slot
 * position, expiry time and text.
 */
package so.ofo.labofo.adt.business.ad;

import java.io.Serializable;

public class AdDetail implements Serializable {

    public String adId; // 广告id
    public String showUrl;  // 曝光日志地址
    public String clickUrl; // 点击日志地址
    public String targetUrl; // 点击后跳转地址
    public AdImage image;   // 广告图片
    public String position; //广告位置
    public long expireTime;//过期时间
    public String text;
}
