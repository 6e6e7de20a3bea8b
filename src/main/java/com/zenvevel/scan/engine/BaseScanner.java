/*
 * Gives the scanner engines a common base: it holds the single decoder callback that subclasses
 * read through getDecoderCallback and clears on destroy, and it gives empty bodies for the
 * surface, torch, timeout and close hooks, so a subclass overrides only what its engine supports.
 */
package com.zenvevel.scan.engine;

import android.view.SurfaceHolder;

import com.zenvevel.scan.factory.IQrScanner;
import com.zenvevel.scan.listeners.IDecoderCallback;
import com.zenvevel.scan.listeners.ITorchCallback;

/**
 * 空实现，如果不需要实现相关的接口，继承BaseScanner，并重写相应的方法即可。但是基本的API控制最好不要去掉，如stop
 */

public abstract class BaseScanner implements IQrScanner {

    /**
     * Null until setDecoderCallback runs and again after destroy, so every caller must check it.
     */
    private IDecoderCallback decoderCallback;

    @Override
    public void setDecoderCallback(IDecoderCallback callback) {
        decoderCallback = callback;
    }

    protected IDecoderCallback getDecoderCallback() {
        return decoderCallback;
    }

    @Override
    public void destroy() {
        decoderCallback = null;
    }

    /**
     * From here down each hook ignores its input, so a call to one that a subclass does not
     * override has no effect.
     */
    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {

    }

    @Override
    public void turnOnTorch(ITorchCallback callback) {

    }

    @Override
    public void turnOffTorch(ITorchCallback callback) {

    }

    @Override
    public void stopScanWhenTimeout() {

    }

    @Override
    public void closeScanner() {

    }
}
