/*
 * Downloads an update APK on a background thread and resumes a partial temp file when the server's
 * ETag matches the one stored last time. It reports progress, failure and success to one
 * UpdateCallBack through a main-looper Handler. A finished download gets its MD5 stored and is
 * renamed to a name derived from the URL's MD5. A later startUpdate for the same URL reuses that
 * file if its MD5 still matches. installApk launches the system installer. The static helpers
 * record and check how often the prompt was shown for each strategy id.
 */
package com.zenvevel.pandora.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.model.AppUpdateInfo;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.utils.MD5;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import com.zenvevel.pandora.utils.common.FileUtils;
import com.zenvevel.pandora.utils.common.IOUtils;
import com.selvania.analytics.sdk.util.DeviceInfo;

import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

@NBSInstrumented
public class UpgradeManager {

    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    /**
     * Computed once when the class loads, so PandoraModule's context must already exist. APKs go
     * in an apk folder under the public Downloads directory, named after the package.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + PandoraModule.getContext().getPackageName() + File.separator;
    public static final String APK_DIR = DOWNLOAD_DIR + "apk" + File.separator;
    private static final String CLASS_NAME = UpgradeManager.class.getName();
    /**
     * Keys are prefixed with the class name; recordDialogShown writes all three and
     * shouldShowUpdate reads them.
     */
    private static final String KEY_STRATEGY_ID = CLASS_NAME + "key_upgrade_strategy_id";
    private static final String KEY_SHOW_TIME = CLASS_NAME + "key_upgrade_show_time";
    private static final String KEY_SHOW_COUNT = CLASS_NAME + "key_upgrade_show_count";
    private static final int NETWORK_TIMEOUT_MS = 10000;
    /**
     * Codes posted from the download thread and dispatched by handler on the main thread.
     */
    private static final int MSG_FAIL = 0;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_NO_SPACE = 3;

    /**
     * May be null; every use checks it, so clearing it silently drops events.
     */
    private UpdateCallBack callBack;
    /**
     * Set on the background thread in startUpdate and read by handler when delivering success.
     */
    private File downloadedFile;

    public void setCallBack(UpdateCallBack callBack) {
        this.callBack = callBack;
    }

    public void startUpdate(final AppUpdateInfo info) {
        final String url = info.url;
        // When offline, the failure is reported synchronously on the caller's thread and no
        // message is posted.
        if (!NetworkUtils.isNetworkAvailable(PandoraModule.getContext())) {
            if (callBack != null) {
                callBack.updateFail(PandoraModule.getContext().getString(R.string.pandora_error_tip_no_network));
            }
        } else {
            RxSchedulers.runInBackground(new Runnable() {
                @Override
                public void run() {
                    FileUtils.createDirs(APK_DIR);
                    String tempApkPath = getTempApkPath(url);
                    //下载之前先检测是否已经下过了，如果该包已经下载过了，直接返回，并返回下载完成状态；否则继续下载
                    downloadedFile = new File(APK_DIR + MD5.md5(url) + ".apk");

                    // Only one MD5 is stored, the one from the last completed download. A match
                    // reports success without any network request; a mismatch downloads again
                    // through the temp file.
                    if (downloadedFile.exists()) {
                        String fileMd5 = MD5.md5(downloadedFile);
                        String downloadedMd5 = OfoCommonStorage.getInstance().getString("key_downloaded_apk_md5", "");
                        if (downloadedMd5.equals(fileMd5)) {
                            handler.sendEmptyMessage(MSG_SUCCESS);
                            return;
                        }
                    }

                    // Writing always goes to the temp path; the final name is given only after the
                    // download completes.
                    downloadApk(info, new File(tempApkPath));
                }
            });
        }
    }

    /**
     * Uses the same MD5 stem as the final file, so a partial download of one URL is found again on
     * the next attempt.
     */
    private String getTempApkPath(String url) {
        return APK_DIR + MD5.md5(url) + ".apk.temp";
    }

    private void downloadApk(AppUpdateInfo info, File tempFile) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;

        String addressUrl = info.url;
        try {
            // 读取上次下载的文件对应的ETag
            String lastEtag = OfoCommonStorage.getInstance().getString("key_last_download_apk_etag", "");

            int len;
            int bytesRead = 0;
            connection = createConnection(addressUrl);
            // The existing temp length becomes the resume offset. For example, a 3,000 byte temp
            // file requests bytes=3000-.
            if (tempFile.exists()) {
                bytesRead = (int) tempFile.length();
            }
            // Range must be set before getHeaderField, because reading a header opens the
            // connection and sends the request. A missing ETag keeps this resumed request.
            connection.setRequestProperty("Range", "bytes=" + bytesRead + "-");

            // 获取文件ETag
            String serverEtag = connection.getHeaderField("Etag");
            // 如果本地文件的ETag与服务器端一致，不用新建connection，否则要新建
            if (serverEtag == null || serverEtag.equals(lastEtag)) {
                //本地 ETag 与服务器一致，可以复用 connection
            } else {  //否则说明，不是同一个文件，需要重新下载
                // 需要重新建立连接
                connection.disconnect();
                // A new connection without a Range header requests the whole file. The old temp
                // file is deleted and the new ETag is saved for the next resume.
                connection = createConnection(addressUrl);
                // 删除之前已缓存文件
                FileUtils.delete(tempFile.getAbsolutePath());
                bytesRead = 0;
                //保存新文件下载时的ETag
                OfoCommonStorage.getInstance().putString("key_last_download_apk_etag", serverEtag);
            }

            // 200 means the whole body was sent and 206 means a partial body from the offset. Any
            // other code falls through to MSG_FAIL.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK || connection.getResponseCode() == 206) {
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // A 200 response ignored the Range request, so writing restarts at offset 0.
                    bytesRead = 0;
                }
                // On a 206 the content length covers only the rest of the file. For example, 3,000
                // bytes on disk plus 7,000 returned gives totalLen 10,000.
                int totalLen = connection.getContentLength() + bytesRead; // 获取网络文件的完整长度
                // The size is compared in KB. Reaching the limit reports no space and keeps the
                // temp file.
                if (totalLen / 1024 >= FileUtils.getMaxDownloadSizeKb()) {
                    handler.sendEmptyMessage(MSG_NO_SPACE);
                    return;
                }
                inputStream = connection.getInputStream();
                randomAccessFile = new RandomAccessFile(tempFile, "rw");
                // Writing continues after the resumed part, or overwrites from the start after a
                // 200.
                randomAccessFile.seek(bytesRead);
                byte[] buffer = new byte[1024];
                long oldPercent = 0L;
                while ((len = inputStream.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, len);
                    bytesRead += len;
                    if (callBack != null) {
                        // The long cast stops bytesRead * 100 overflowing an int above about 21
                        // MB. A message is posted only when the whole percent rises, so at most
                        // about 100 are sent. For example, 5,000 of 10,000 bytes gives 50.
                        if ((long) bytesRead * 100 / totalLen > oldPercent) {
                            Message msg = Message.obtain();
                            msg.what = MSG_PROGRESS;
                            msg.arg1 = (int) ((long) bytesRead * 100 / totalLen);
                            handler.sendMessage(msg);
                            oldPercent = (long) bytesRead * 100 / totalLen;
                        }
                    }
                }

                //计算下载完成的文件的md5
                String fileMd5 = MD5.md5(tempFile);
                // 记录当前下载成功文件的MD5
                OfoCommonStorage.getInstance().putString("key_downloaded_apk_md5", fileMd5);

                //重命名为文件名
                if (tempFile.renameTo(downloadedFile)) {
                    // Reached only if the rename succeeds; a failed rename ends in MSG_FAIL. The
                    // MD5 just stored covers these same bytes. The report is sent on the io
                    // scheduler, and doFinally posts MSG_SUCCESS whether or not it succeeds.
                    Request.AppDownloadSuccess request = new Request.AppDownloadSuccess();
                    request.cid = DeviceInfo.getCuid(PandoraModule.getContext());
                    request.id = info.strategyId;
                    PandoraModule.getApi().sendAppDownloadSuccess(request.cid, request.id)
                            .subscribeOn(Schedulers.io())
                            .doFinally(new Action() {
                                @Override
                                public void run() throws Exception {
                                    handler.sendEmptyMessage(MSG_SUCCESS);
                                }
                            })
                            .subscribe(new CommonSingleObserver());
                    // Returning here skips the MSG_FAIL below; success is posted later by
                    // doFinally.
                    return;
                }
            }
            handler.sendEmptyMessage(MSG_FAIL);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives the generic failure, and the temp file stays so the next attempt
            // can resume.
            handler.sendEmptyMessage(MSG_FAIL);
        } finally {
            // Runs on every return path, including the no-space and success returns.
            IOUtils.closeQuietly(connection);
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(randomAccessFile);
        }
    }

    private HttpURLConnection createConnection(String addressUrl) throws IOException {
        URLConnection urlConnection = new URL(addressUrl).openConnection();
        HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection(urlConnection);
        // Both the connect and read timeouts are 10 seconds.
        connection.setConnectTimeout(NETWORK_TIMEOUT_MS);
        connection.setReadTimeout(NETWORK_TIMEOUT_MS);
        return connection;
    }

    public void installApk(File file) {
        String commd = "chmod 777 " + file.getAbsolutePath();
        try {
            Runtime.getRuntime().exec(commd);
        } catch (IOException e) {
            // chmod 失败不影响后续安装
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N a file URI cannot be handed to another app. The file is exposed through
        // the FileProvider at applicationId plus .fileProvider, with read permission granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(PandoraModule.getContext(),
                    PandoraModule.getOfoConfigModule().getApplicationId() + ".fileProvider", file);
            intent.setDataAndType(apkUri, APK_MIME_TYPE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
        }
        // Needed because the installer is started from the module context rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PandoraModule.getContext().startActivity(intent);
    }

    /**
     * Runs on the main looper, so callbacks touch views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callBack != null) {
                switch (msg.what) {
                    case MSG_FAIL:
                        // Every download failure shows the no-network text, HTTP errors and
                        // exceptions included.
                        callBack.updateFail(PandoraModule.getContext().getString(R.string.pandora_error_tip_no_network));
                        break;
                    case MSG_SUCCESS:
                        // Sending 100 first shows the success header before install handling
                        // starts.
                        callBack.updateProgress(100);
                        callBack.updateSuccess(downloadedFile);
                        break;
                    case MSG_PROGRESS:
                        callBack.updateProgress(msg.arg1);
                        break;
                    case MSG_NO_SPACE:
                        callBack.updateFail(PandoraModule.getContext().getString(R.string.pandora_error_tip_no_space));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The count restarts at 1 when the strategy id changes and otherwise increases. For example,
     * ids 7, 7, 8 give counts 1, 2, 1.
     */
    public static void recordDialogShown(long strategyId) {
        int count = 1;
        if (PreferencesManager.getInstance().getLong(KEY_STRATEGY_ID, 0L) == strategyId) {
            count = PreferencesManager.getInstance().getInt(KEY_SHOW_COUNT, 0) + 1;
        }
        PreferencesManager.getInstance().put(KEY_STRATEGY_ID, strategyId);
        PreferencesManager.getInstance().put(KEY_SHOW_TIME, System.currentTimeMillis());
        PreferencesManager.getInstance().put(KEY_SHOW_COUNT, count);
    }

    public static boolean shouldShowUpdate(AppUpdateInfo updateInfo) {
        boolean result = false;
        // Null info, no update, or update type 0 give false. Type 2 is always shown.
        if (updateInfo != null && updateInfo.haveUpdate && updateInfo.updateType != 0) {
            if (updateInfo.updateType == 2) {
                result = true;
            } else {
                long cacheStrategyId = PreferencesManager.getInstance().getLong(KEY_STRATEGY_ID, 0L);
                // A strategy not seen before is shown if it allows any dialogs, whatever count and
                // time are stored.
                if (cacheStrategyId != updateInfo.strategyId) {
                    result = updateInfo.dialogCount > 0;
                } else {
                    // 该策略对应的弹框还没到最大次数
                    if (PreferencesManager.getInstance().getInt(KEY_SHOW_COUNT, 0) < updateInfo.dialogCount) {

                        // 距上次弹出当日 0 点已超过间隔天数
                        long lastShownTime = PreferencesManager.getInstance().getLong(KEY_SHOW_TIME, 0L);

                        // The threshold is local midnight of the last-shown day plus
                        // dialogInterval days. For example, if it was shown at 15:00 with interval
                        // 1, it can show again after the next midnight.
                        Calendar sCalendar = Calendar.getInstance();
                        sCalendar.setTimeInMillis(lastShownTime);
                        sCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        sCalendar.set(Calendar.MINUTE, 0);
                        sCalendar.set(Calendar.SECOND, 0);
                        sCalendar.add(Calendar.DAY_OF_YEAR, updateInfo.dialogInterval);

                        // The current time must be strictly past the threshold. A stored time of 0
                        // puts the threshold near the epoch, so the check passes.
                        result = (System.currentTimeMillis() - sCalendar.getTimeInMillis()) > 0;
                    }
                }
            }
        }
        return result;
    }
}
