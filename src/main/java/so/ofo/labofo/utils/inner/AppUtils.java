package so.ofo.labofo.utils.inner;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.track.StatisticEvent;

import so.ofo.labofo.BuildConfig;
import com.zenvevel.usercenter.model.Identification;

/**
 * App facts for requests (channel, version code) and the report of the user's identification
 * state fetched on the home page.
 */
public class AppUtils {

    /** The build's distribution channel (its flavor); needs no context, so the build config can read it first. */
    public static String getChannel() {
        return BuildConfig.FLAVOR;
    }

    public static int getVersionCode() {
        Context context = PandoraModule.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Sends the identification state (auth, rule, bond, jump) as one tracking event.
     */
    public static void reportIdentification(Identification identification) {
        if (identification == null) {
            return;
        }
        StatisticEvent.trackEvent("identification", "state",
                "auth=" + identification.auth + ",rule=" + identification.rule
                        + ",bond=" + identification.bond + ",jump=" + identification.jump);
    }
}
