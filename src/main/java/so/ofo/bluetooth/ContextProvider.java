/*
 * Static holder for the application context, set when BLEModule is built and cleared by its
 * releaseResources; getContext returns null outside that span.
 */
package so.ofo.bluetooth;

import android.content.Context;

public class ContextProvider {
    private static Context context;

    public static void setContext(Context mContext){
        context = mContext;
    }

    public static Context getContext(){
        return context;
    }

    public static void clearContext(){
        context = null;
    }
}
