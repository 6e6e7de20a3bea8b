/*
 * Builds a scanner engine for a type constant. TYPE_MPAAS yields an MPaasScanner, and any other
 * value, including TYPE_ZXING, yields a ZXingScanner. createScanner asks for ZXing, and every call
 * builds a fresh scanner from the factory's context.
 */
package com.zenvevel.scan.factory;

import android.content.Context;

import com.zenvevel.scan.engine.zhifubao.MPaasScanner;
import com.zenvevel.scan.engine.zxing.ZXingScanner;
import com.zenvevel.scan.utils.QrScannerConstants;

/**
 * Factory for creating IQrScanner according to type
 */
public class QrScannerFactory {

    private static QrScannerFactory instance;
    private Context context;

    public QrScannerFactory(Context context) {
        this.context = context;
    }

    public IQrScanner createScanner() {
        return createScannerOfType(QrScannerConstants.TYPE_ZXING);
    }

    /**
     * An unknown type such as 7 falls to the default branch and gets a ZXing scanner rather than
     * an error.
     */
    public IQrScanner createScannerOfType(int type) {
        IQrScanner iQrScanner;
        switch (type) {
            case QrScannerConstants.TYPE_MPAAS:
                iQrScanner = createMPaasScanner();
                break;
            default:
                iQrScanner = createZXingScanner();
        }
        return iQrScanner;
    }

    private IQrScanner createMPaasScanner() {
        return new MPaasScanner(context);
    }

    private IQrScanner createZXingScanner() {
        return new ZXingScanner(context);
    }
}
