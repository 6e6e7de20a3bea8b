/*
 * Holds the process-wide loader proxy behind a lazily created singleton whose constructor installs
 * the Glide implementation. getProxy forces that creation first, and setProxy ignores null. A
 * proxy set before the first getInstance or getProxy call is overwritten by the constructor.
 */
package com.zenvevel.pandora.utils.image;

/**
 * 图片加载的帮助类，默认使用Glide进行图片加载，其他图片加载工具使用时原理相似
 */
public class ImageLoaderHelper {
	private static volatile ImageLoaderHelper instance;
	private static ILoaderProxy proxy;

	//默认使用glide实现
	private ImageLoaderHelper() {
		proxy = new GlideLoaderProcessor();
	}

	public static ImageLoaderHelper getInstance() {
		if (instance == null) {
			synchronized (ImageLoaderHelper.class) {
				if (instance == null) {
					instance = new ImageLoaderHelper();
				}
			}
		}
		return instance;
	}

	public static ILoaderProxy getProxy() {
		getInstance();
		return proxy;
	}

	public static void setProxy(ILoaderProxy proxy) {
		if (proxy != null)
			ImageLoaderHelper.proxy = proxy;
	}
}
