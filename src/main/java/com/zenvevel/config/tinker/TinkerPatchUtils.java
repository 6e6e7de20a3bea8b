/*
 * Asks the server about a hot patch, then applies it, skips it or flags a rollback. checkPatch
 * sends the channel value, OS release, model and device id to the patch-info endpoint and passes
 * the answer to handlePatchInfo. handlePatchInfo downloads the file with a blocking call and
 * checks its MD5 against the label before handing it to TinkerManager.loadPatch. The label of the
 * last accepted patch and a rollback flag are kept in common storage under the keys below.
 */
package com.zenvevel.config.tinker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenvevel.config.model.TinkerPatchInfo;
import com.zenvevel.config.modules.ConfigModule;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.network.OfoHttpClient;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.MD5;
import com.zenvevel.pandora.utils.common.FileUtils;
import com.selvania.analytics.sdk.util.DeviceInfo;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.Response;

public class TinkerPatchUtils {
    /**
     * One fixed file name inside Tinker's patch directory, so each new download replaces the
     * previous file.
     */
    public static final String PATCH_FILE_NAME = "patch_signed_7zip.apk";
    /**
     * Holds the label of the last patch whose MD5 check passed, and is read with an empty default.
     */
    public static final String MD5_KEY = "tinker_patch_md5";
    /**
     * Set to true when the server answers with count 2 while a patch label is stored.
     */
    public static final String ROLLBACK_KEY = "is_rollback_tinker";

    public static void checkPatch(final Context context) {
        String cityCode = PandoraModule.getOfoConfigModule().getCityCode();
        String osVersion = Build.VERSION.RELEASE;
        String phoneModel = Build.MODEL;
        String imei = DeviceInfo.getDeviceId(context);

        // subscribeOn(io) subscribes on an io thread. The map step calls handlePatchInfo, and the
        // File it emits is built whatever handlePatchInfo decided.
        ConfigModule.getInstance().getOfoConfigApi().getTinkerPatchInfo(cityCode, osVersion, phoneModel, imei)
                .lift(new SingleRequestOperator())
                .map(new Function<TinkerPatchInfo, File>() {
                    @Override
                    public File apply(@NonNull TinkerPatchInfo patchInfo) throws Exception {
                        handlePatchInfo(patchInfo, context);
                        return new File(SharePatchFileUtil.getPatchDirectory(context), PATCH_FILE_NAME);
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new CommonSingleObserver());
    }

    private static void handlePatchInfo(TinkerPatchInfo patchInfo, Context context) {
        StatisticEvent.trackClick(com.zenvevel.pandora.R.string._click_tinker_patch, "ofotinker_event_000001");

        // count picks the action: 1 applies a patch, 2 flags a rollback, and 0 is only tracked;
        // null or any other count does nothing beyond the first event.
        if (patchInfo != null && patchInfo.count == 1) {
            String md5 = OfoCommonStorage.getInstance().getString(MD5_KEY, "");
            // A new label triggers a download. For example, a stored "" and a label "abc" differ,
            // so the file is fetched; once the check passes, "abc" is stored, and the next
            // identical answer takes the else branch.
            if (md5 != null && !md5.equals(patchInfo.label)) {
                StatisticEvent.trackClick(com.zenvevel.pandora.R.string._click_tinker_patch, "ofotinker_event_000004");
                File patchFile = downloadPatch(context, patchInfo.path);
                if (patchFile != null && patchFile.exists()) {
                    StatisticEvent.trackClick(com.zenvevel.pandora.R.string._click_tinker_patch, "ofotinker_event_000006");
                    // The label doubles as the expected MD5 of the file. A matching file is
                    // recorded and loaded, and a mismatching one is deleted.
                    if (MD5.checkFileMd5(patchInfo.label, patchFile)) {
                        StatisticEvent.trackClick(com.zenvevel.pandora.R.string._click_tinker_patch, "ofotinker_event_000008");
                        // Stored before loading, so later checks with the same label load the
                        // local file instead of downloading again.
                        OfoCommonStorage.getInstance().putString(MD5_KEY, patchInfo.label);
                        TinkerManager.loadPatch(patchFile.getAbsolutePath());
                    } else {
                        StatisticEvent.trackClick(com.zenvevel.pandora.R.string._click_tinker_patch, "ofotinker_event_000009");
                        patchFile.delete();
                    }
                } else {
                    StatisticEvent.trackClick(com.zenvevel.pandora.R.string._click_tinker_patch, "ofotinker_event_000007");
                }
            } else {
                // Same patch as before: load the previously downloaded file if it is still there
                File localPatchFile = new File(SharePatchFileUtil.getPatchDirectory(context), PATCH_FILE_NAME);
                // If the file is gone, nothing is loaded, and nothing is downloaded until the
                // server sends a different label.
                if (localPatchFile.exists()) {
                    TinkerManager.loadPatch(localPatchFile.getAbsolutePath());
                }
            }
        } else if (patchInfo != null && patchInfo.count == 2) {
            // Mark the installed patch for rollback
            String md5 = OfoCommonStorage.getInstance().getString(MD5_KEY, "");
            // Flags rollback only when some patch label has been stored.
            if (!TextUtils.isEmpty(md5)) {
                StatisticEvent.trackClick(com.zenvevel.pandora.R.string._click_tinker_patch, "ofotinker_event_000005");
                OfoCommonStorage.getInstance().putBoolean(ROLLBACK_KEY, true);
            }
        } else if (patchInfo != null && patchInfo.count == 0){
            StatisticEvent.trackClick(com.zenvevel.pandora.R.string._click_tinker_patch, "ofotinker_event_000003");
        }
    }

    private static File downloadPatch(final Context context, String url) {
        // blockingGet makes the current thread wait for the mapped file or null.
        return OfoHttpClient.getInstance().getAsync(url).map(new Function<Response, File>() {
            @Override
            public File apply(@NonNull Response resp) throws Exception {
                File patchFile = new File(SharePatchFileUtil.getPatchDirectory(context), PATCH_FILE_NAME);
                // Removes any earlier patch first, so the body is written into a fresh file.
                if (patchFile.exists()) {
                    patchFile.delete();
                }
                // On a failed write, the response is closed and null is returned, which
                // handlePatchInfo treats as a missed download.
                if (!FileUtils.writeToFile(patchFile, resp.body().byteStream())) {
                    patchFile = null;
                    resp.close();
                }
                return patchFile;
            }
        }).blockingGet();
    }
}
