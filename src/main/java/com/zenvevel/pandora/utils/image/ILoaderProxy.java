package com.zenvevel.pandora.utils.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import java.io.File;

/**
 * 简单的接口包装 方便底层Glide等工具换库
 *
 * @description: 图片加载的接口类
 */
public interface ILoaderProxy {

	/**
	 * 展示图片，图片默认以原图大小展示
	 *
	 * @param imageView 图片容器
	 * @param url       地址
	 */
	void display(ImageView imageView, String url);

	/**
	 * Loads the Uri with default options and no callback.
	 */
	void display(ImageView view, Uri uri);

	/**
	 * resId must be a drawable resource.
	 */
	void displayResource(ImageView view, @DrawableRes int resId);

	/**
	 * 展示图片，图片默认以原图大小展示，外加监听
	 *
	 * @param imageView 图片容器
	 * @param uri       地址
	 * @param callback  ui级主线程回调
	 */
	void displayWithCallback(ImageView imageView, String uri, LoaderOptions loaderOptions, final ICallback callback);

	/**
	 * 根据传入的options展示图片，支持图片裁剪，Circle，RoundedCorners
	 *
	 * @param imageView     图片容器
	 * @param url           图片地址
	 * @param loaderOptions 加载参数
	 */
	void display(ImageView imageView, String url, LoaderOptions loaderOptions);

	/**
	 * 展示图片，并回调加载结果
	 *
	 * @param imageView 视图
	 * @param url       地址
	 */
	void displayUrlWithCallback(String url, ImageView imageView, final ICallback callback);

	/**
	 * 展示本地file
	 *
	 * @param imageView 视图
	 * @param file      本地文件
	 */
	void displayFile(File file, ImageView imageView, final ICallback callback);

	/**
	 * 预加载
	 *
	 * @param url 图片地址
	 */
	void preload(String url);

	/**
	 * 下载文件，针对网络图片
	 *
	 * @param url 文件地址
	 */
	void downloadFile(String url, ICallback callback);

	/**
	 * 异步加载drawable，结果通过callback返回
	 *
	 * @param url 图片链接
	 */
	void loadDrawableAsync(String url, final ICallback callback, final LoaderOptions options);

	/**
	 * Blocks until the image is loaded. In the Glide implementation, a url containing ".gif" is
	 * loaded as an animated GIF, and null is returned on failure.
	 */
	Drawable loadDrawableOrGif(String url, LoaderOptions options);

	/**
	 * 阻塞返回 bitmap no callback
	 *
	 * @param url 图片链接
	 */
	Bitmap loadBitmap(String url);

	/**
	 * 阻塞返回 drawable no callback
	 *
	 * @param url 图片链接
	 */
	Drawable loadDrawable(String url);

	/**
	 * 阻塞返回 drawable no callback
	 *
	 * @param options 设置 bitmap 时的参数，比如 scale，corner_radius，size 等
	 * @param url     图片链接
	 */
	Drawable loadDrawableWithOptions(String url, LoaderOptions options);
}
