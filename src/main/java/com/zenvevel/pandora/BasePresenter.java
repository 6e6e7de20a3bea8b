/*
 * Presenter contract with a single start entry point that implementations define.
 */
package com.zenvevel.pandora;

public interface BasePresenter {
    void start();
}
