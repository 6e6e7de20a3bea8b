/*
 * Builds, once when the class loads, a Downloads subfolder named after the app package and an apk
 * folder inside it.
 */
package so.ofo.labofo.constants;

import android.os.Environment;

import java.io.File;

import so.ofo.labofo.OfoApp;

public final class FileConstants {

    public static final String downloadDirPath = Environment
        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
        + File.separator + OfoApp.getAppContext().getPackageName() + File.separator;
    /**
     * Both paths end in a separator, so a file name can be appended directly; for package p this
     * gives <Downloads>/p/apk/.
     */
    public static final String apkDirPath = downloadDirPath + "apk" + File.separator;
}
