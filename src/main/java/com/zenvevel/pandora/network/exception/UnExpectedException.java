package com.zenvevel.pandora.network.exception;

import com.zenvevel.pandora.network.model.BaseResponse;

import so.ofo.labofo.exceptions.OfoRuntimeException;

/**
 * 服务器返回了非成功的 errorCode：携带整个 BaseResponse，消息取服务器的 msg。
 * (The network-envelope form of so.ofo.labofo.exceptions.UnExpectedException; it extends the same
 * OfoRuntimeException, so a catch of that type sees it.)
 */
public class UnExpectedException extends OfoRuntimeException {
    private BaseResponse result;

    public UnExpectedException(BaseResponse result) {
        this.result = result;
    }

    public BaseResponse getResult() {
        return result;
    }

    public BaseResponse getResponse() {
        return result;
    }

    /**
     * Returns -1 when no response is attached, so callers need no null check.
     */
    public int getErrorCode() {
        return result == null ? -1 : result.getErrorCode();
    }

    @Override
    public String getMessage() {
        return result != null ? result.getMsg() : super.getMessage();
    }
}
