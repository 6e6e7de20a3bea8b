/*
 * Single shared controller for the scanner's torch and for the camera permission check. It builds
 * one QR scanner from the application context and turns the torch on or off through it.
 * toggleTorch chooses between on and off by reading the application's global light flag, and in
 * this class only turnOffFlashlight writes that flag. If the torch is switched some other way, the
 * flag must be updated as well, or the next toggle will do the wrong thing.
 */
package so.ofo.labofo.mvp.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.zenvevel.pandora.permissions.RxPermissions;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.scan.factory.IQrScanner;
import com.zenvevel.scan.factory.QrScannerFactory;
import com.zenvevel.scan.listeners.ITorchCallback;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import so.ofo.labofo.OfoApp;

public class JourneyCameraManager {
    private static JourneyCameraManager instance;
    private IQrScanner scanner;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA};
    private static final int REQUEST_CODE_CAMERA = 2320;

    /**
     * The scanner is created once here and reused for the life of the singleton.
     */
    private JourneyCameraManager(Context context) {
        QrScannerFactory qrScannerFactory = new QrScannerFactory(context);
        scanner = qrScannerFactory.createScanner();
    }


    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building a scanner. The
     * application context is used, so the instance holds no reference to an Activity.
     */
    public static JourneyCameraManager getInstance() {
        if (instance == null) {
            synchronized (JourneyCameraManager.class) {
                if (instance == null) {
                    instance = new JourneyCameraManager(OfoApp.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * The global flag is cleared before the torch call and is not restored if that call fails. A
     * null callback is passed, so a failure is only logged.
     */
    public void turnOffFlashlight() {
        if (OfoApp.getGlobalLightStatus()) {
            OfoApp.setGlobalLightStatus(false);
        }
        turnOffTorch(null);
    }
    
    /**
     * A null activity gives false at once, without asking the user. Otherwise the camera
     * permission is requested, and first(false) takes the first grant result, or false if the
     * request ends without giving one.
     */
    public Single<Boolean> checkCameraPermission(Activity context) {
        return context == null ? Single.just(false) : new RxPermissions(context).request(Manifest.permission.CAMERA).first(false).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(@NonNull Boolean granted) throws Exception {
                if (!granted) {
                    return false;
                }
                return true;
            }
        });
    }




    /**
     * 便捷开关方法，根据OfoApp.getGlobalLightStatus()开关状态来开关灯
     */
    public void toggleTorch(ITorchCallback mCallback) {

        // When the flag is false the torch is turned on, and when it is true it is turned off. The
        // flag itself is not changed here.
        if(!OfoApp.getGlobalLightStatus()){
            turnOnTorch(mCallback);
        }else {
            turnOffTorch( mCallback);
        }
    }

    /**
     * An exception from the scanner is caught and logged, so it never reaches the caller. The
     * callback is also handed to the scanner, and any result the scanner reports goes through it.
     */
    public void turnOnTorch(ITorchCallback mCallback) {
        boolean isSuccessful = true;
        try {
            scanner.turnOnTorch(mCallback);
        } catch (Exception e) {
            isSuccessful = false;
            LogUtil.error(e,  " turnOnTorch failed");
        }

        // onError is called only when the scanner call threw an exception; with a null callback
        // the failure is only logged.
        if (mCallback != null && !isSuccessful) {
            mCallback.onError();
        }

    }

    /**
     * Works like turnOnTorch: an exception is logged, then reported through onError if a callback
     * was given.
     */
    public void turnOffTorch( ITorchCallback mCallback) {
        boolean isSuccessful = true;

        try {
            scanner.turnOffTorch(mCallback);
        } catch (Exception e) {
            isSuccessful = false;
            LogUtil.error(e, " turnOffTorch failed");
        }

        if (mCallback != null &&  !isSuccessful) {
            mCallback.onError();
        }

    }

}
