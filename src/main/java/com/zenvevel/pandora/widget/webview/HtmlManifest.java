package com.zenvevel.pandora.widget.webview;

import java.io.Serializable;

/**
 * Html资源配置表
 */

public class HtmlManifest implements Serializable{
    /**
     * 基准域名
     */
    public String baseUrl;
    /**
     * 文件入口
     */
    public String[] entries;
    /**
     * 媒体文件
     */
    public String[] media;
    /**
     * 静态文件
     */
    public String[] statics;
}
