package com.zenvevel.usercenter.mvp;

/**
 * 顶级View接口
 */
public interface MvpView {

}
