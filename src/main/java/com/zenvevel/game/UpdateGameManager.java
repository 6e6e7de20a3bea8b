/*
 * Keeps a local copy of the game package in step with the server. updateGame sends the stored
 * version, gets back a GameData, and downloads and md5-checks the zip when the version differs or
 * the local zip is missing or bad. It then unpacks the zip into the index folder and stores the
 * new version and unzip time. The folder is unpacked again when it is missing or was modified
 * after the stored time. The download blocks inside the io-thread map, every success path emits
 * getGameDirPath(), and failures reach the subscriber as errors on the main thread.
 */
package com.zenvevel.game;

import android.content.Context;

import com.zenvevel.game.constants.Constants;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.network.OfoHttpClient;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.utils.MD5;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import com.zenvevel.pandora.utils.common.FileUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Response;

public class UpdateGameManager {
    /**
     * Only the part up to its last '/' is used, to name the index folder.
     */
    private final String indexUrl;

    public UpdateGameManager() {
        indexUrl = "http://game.com/game/index.html";
    }

    /**
     * Computed once at class load, so the context must be ready by then. getDir("game") gives the
     * app-private folder, and the package lives in a further "game" subfolder.
     */
    private static final String gameRootDir = PandoraModule.getContext().getDir("game", Context.MODE_PRIVATE).getAbsolutePath()
            + File.separator + "game";

    public String getIndexFilePath() {
        return getIndexFilePath(getGameDirPath());
    }

    /** The folder the index page unpacks to inside the game folder gameDir (a getGameDirPath()). */
    public String getIndexFilePath(String gameDir) {
        return gameDir + urlToDirName(indexUrl);
    }

    private String getZipFilePath() {
        return gameRootDir + File.separator + "game.zip";
    }

    /**
     * Ends with a separator, so the folder name from urlToDirName can be joined to it directly.
     */
    public static String getGameDirPath() {
        return gameRootDir + File.separator;
    }

    @SuppressWarnings("all")
    private static boolean checkMd5(String md5, File file) {
        // Hex case is ignored, so upper- and lower-case digests from the server both match.
        return MD5.getFileMd5(file).equalsIgnoreCase(md5);
    }

    /**
     * 看看有没有必要更新
     *
     * @return 游戏文件目录路径
     */
    public Single<String> updateGame() {
        // "-1" is sent when no version has been saved yet, so the first run never equals a server
        // version and always downloads.
        final String currentVersion = OfoCommonStorage.getInstance().getString(Constants.GAME_VERSION_KEY, "-1");
        GameDataRequest gameDataRequest = new GameDataRequest();
        gameDataRequest.game_version = currentVersion;
        return GameHttpService
                .getGameApi()
                .downloadGameRes(gameDataRequest)
                .lift(new SingleRequestOperator<GameData>())
                .map(new Function<GameData, String>() {
                    @Override
                    public String apply(GameData gameData) throws Exception {
                        // With no package info, the existing files are kept and their folder is
                        // returned.
                        if (gameData == null) {
                            return getGameDirPath();
                        }

                        String downloadFilePath = getZipFilePath();
                        File gameFile = new File(downloadFilePath);

                        String indexFilePath = getIndexFilePath();
                        File indexFile = new File(indexFilePath);

                        if (!currentVersion.equals(gameData.gameVersion)
                                || !gameFile.exists() || !checkMd5(gameData.md5, gameFile)) {
                            // On a Wi-Fi-only package without Wi-Fi, the update is put off and the
                            // old files stay in use.
                            if ((gameData.onlyWifi == GameData.ONLY_DOWNLOAD_IN_WIFI && !NetworkUtils.isWifiConnected(PandoraModule.getContext()))) {
                                return getGameDirPath();
                            }
                            Single<File> downloadSingle = downloadZip(gameData.downURL);
                            // Blocks until the download finishes; this is allowed because the
                            // surrounding map runs on the io scheduler.
                            gameFile = downloadSingle.blockingGet();
                            // The freshly written zip is checked again, and a mismatch fails the
                            // whole Single before anything is unpacked.
                            if (!checkMd5(gameData.md5, gameFile)) {
                                throw new IOException("game zip md5 mismatch");
                            }
                        } else {
                            // Same version and a good zip: the files are unpacked again only if
                            // the folder is gone or was modified after the stored unzip time. The
                            // time is saved after each unzip, so an untouched folder stays older
                            // than it.
                            if (!indexFile.exists() || indexFile.lastModified() > OfoCommonStorage.getInstance().getLong(Constants.UPDATE_TIME_KEY, 0L)) {
                                FileUtils.deleteDir(indexFilePath);
                            } else {
                                return getGameDirPath();
                            }
                        }

                        // The folder must exist before canonical paths are built from it and files
                        // are unpacked into it.
                        FileUtils.makeDirs(indexFilePath);

                        // Any entry that resolves outside the index folder stops the unzip and
                        // fails the update.
                        if (entriesStayInside(gameFile, indexFilePath)
                                && FileUtils.unzip(gameFile.getAbsolutePath(), indexFilePath)) {
                            // The version and time are stored only after a successful unzip, so a
                            // failed run keeps the old version and the next call tries again.
                            OfoCommonStorage.getInstance().putLong(Constants.UPDATE_TIME_KEY, System.currentTimeMillis());
                            OfoCommonStorage.getInstance().putString(Constants.GAME_VERSION_KEY, gameData.gameVersion);
                        } else {
                            throw new IOException("unzip game failed");
                        }

                        return getGameDirPath();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 下载zip文件到本地
     */
    private Single<File> downloadZip(String zipUrl) {
        return OfoHttpClient.getInstance()
                .getAsync(zipUrl)
                .subscribeOn(Schedulers.io())
                .map(new Function<Response, File>() {
                    @Override
                    public File apply(@NonNull Response response) throws Exception {
                        // Always the same path, so a new download replaces the previous zip.
                        File zipFile = new File(getZipFilePath());
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                        if (!FileUtils.writeFile(zipFile, response.body().byteStream())) {
                            // The response is closed here only on a failed write.
                            response.close();
                            throw new IOException("write game zip failed");
                        }
                        return zipFile;
                    }
                });
    }

    /**
     * Checks whether every zip entry, once resolved against destDir, stays inside it. Any
     * IOException counts as a failure.
     */
    private static boolean entriesStayInside(File zip, String destDir) {
        ZipFile zipFile = null;
        try {
            String base = new File(destDir).getCanonicalPath();
            // The trailing separator makes a sibling such as base "/d/idx" versus "/d/idx2/a" fail
            // the prefix test.
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            zipFile = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                // Canonical paths resolve "..". With base "/d/idx", an entry "../x" becomes
                // "/d/x", which fails the prefix test.
                String target = new File(base, entries.nextElement().getName()).getCanonicalPath();
                // An entry that resolves to the base folder itself, such as "./", is allowed.
                if (!target.equals(base) && !target.startsWith(basePrefix)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String urlToDirName(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
    }

}
