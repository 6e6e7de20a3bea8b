package so.ofo.labofo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenvevel.pandora.BaseApp;

import java.lang.reflect.InvocationTargetException;

/**
 * The ApplicationLike behind {@link OfoApplication}: makes the app's set-up calls in onCreate
 * (see so.ofo.labofo.app.AppSetup) and holds the statics the rest of the app reads: the application
 * context, the log switch, and the torch / global light flags shared by the scan screens.
 */
public class OfoApp extends BaseApp {

    private static final String TAG = "OfoApp";

    private static final String SETUP_CLASS = "so.ofo.labofo.app.AppSetup";

    private static OfoApplication sApplication;

    private static OfoApp sInstance;

    /** Torch state of the legacy capture screen (CapturePresenter, JourneyActivity). */
    private static boolean sTorchOn = false;

    /** Flash light state shared by the scan/unlock screens. */
    private static boolean sGlobalLightStatus = false;

    public OfoApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                  long applicationStartElapsedTime, long applicationStartMillisTime,
                  Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
        sApplication = (OfoApplication) application;
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setUpApp();
    }

    /**
     * Runs so.ofo.labofo.app.AppSetup.setUp(this, application). It is looked up by name so that
     * this class builds while some module the set-up calls is not built yet; without AppSetup the
     * app starts with no module set up.
     */
    private void setUpApp() {
        try {
            Class.forName(SETUP_CLASS)
                    .getMethod("setUp", OfoApp.class, OfoApplication.class)
                    .invoke(null, this, sApplication);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "app set-up not in this build: " + SETUP_CLASS, e);
        }
    }

    public static OfoApplication getAppContext() {
        return sApplication;
    }

    public static OfoApplication getInstance() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static OfoApp getApplicationLikeInstance() {
        return sInstance;
    }

    public static void log(String message) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static boolean isTorchOn() {
        return sTorchOn;
    }

    public static void setTorchOn(boolean torchOn) {
        sTorchOn = torchOn;
    }

    public static boolean getGlobalLightStatus() {
        return sGlobalLightStatus;
    }

    public static void setGlobalLightStatus(boolean status) {
        sGlobalLightStatus = status;
    }

    @Override
    public String getChannel() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public boolean isProdEnv() {
        return "PROD".equals(BuildConfig.ENVIRONMENT);
    }

    @Override
    public boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }
}
