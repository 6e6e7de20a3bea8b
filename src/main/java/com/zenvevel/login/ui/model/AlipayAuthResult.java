package com.zenvevel.login.ui.model;

public class AlipayAuthResult {
    //提示信息
    public String authMessage;

    //结果码
    public String authStatus;

    //返回的授权结果码
    public String authResult;
}
