package com.zenvevel.mobile.jsbridge;

/**
 * Reply of a native bridge handler to the page, sent as JSON: {"code":..,"msg":..,"data":..}.
 * setValue and setData both set the data part.
 */
public class BaseResponse<T> {
  public int code;
  public String msg;
  public T data;

  public BaseResponse() {
    this(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
  }

  public BaseResponse(int code, String msg) {
    this.code = code;
    this.msg = msg;
  }

  public BaseResponse(int code, String msg, T data) {
    this(code, msg);
    this.data = data;
  }

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }

  public void setValue(T value) {
    this.data = value;
  }
}
