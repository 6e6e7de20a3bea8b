package com.zenvevel.pandora.module;

/**
 * 功能模块基本接口.
 */
public interface IModule {
}
