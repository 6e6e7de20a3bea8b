package com.zenvevel.mobile.jsbridge;

/**
 * 自定义的回调函数
 */
public interface CallBackFunction {

  /**
   * Delivers a handler's result, e.g. DefaultHandler's fixed string value.
   */
  void onResponse(BaseResponse response);

  /**
   * The name the web activities call it by.
   */
  default void onCallBack(BaseResponse response) {
    onResponse(response);
  }

}
