/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, "share-core"), which no package registry serves.
 * Own code, written from the one caller (SocialShare.shareMiniProgram): a WeChat mini-program card.
 * The caller sets its fields under obfuscated names: 杏子 = title, 苹果 = description, 香蕉 = page path,
 * 槟榔 = mini-program user name; the getters are for the code that sends the card.
 */
package com.umeng.socialize.media;

public class UMMin {
    private final String webUrl;
    private UMImage thumb;
    private String title;
    private String description;
    private String path;
    private String userName;

    public UMMin(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void 杏子(String title) {
        this.title = title;
    }

    public void 苹果(String description) {
        this.description = description;
    }

    public void 香蕉(String path) {
        this.path = path;
    }

    public void 槟榔(String userName) {
        this.userName = userName;
    }

    public String toUrl() {
        return webUrl;
    }

    public UMImage getThumbImage() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }
}
