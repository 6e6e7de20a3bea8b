package com.zenvevel.pandora.utils.image;

/**
 * @description: 图片加载时的回调接口
 */
public interface ICallback {
	/**
	 * 加载图片成功
	 *
	 * @param object   图片的 file,drawable 或 比特图
	 * @param isRemote 是否来自网络
	 */
	void onSuccess(Object object, boolean isRemote);

	/**
	 * 加载图片失败
	 *
	 * @param errorMsg 失败后提示信息
	 */
	void onError(String errorMsg);
}
