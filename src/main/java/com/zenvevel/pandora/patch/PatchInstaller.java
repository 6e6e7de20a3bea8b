/*
 * Downloads a theme archive that is valid for a time window, unpacks it, maps resource keys to
 * image files and puts those images on views. checkAndInstallThemePatch fetches the patch list and
 * picks the first patch whose start and end window holds the current time. It then verifies or
 * downloads the archive by MD5, unzips it, reads index.json into a key-to-path map and persists
 * the patch in OfoCommonStorage. applyRegisteredPatches reloads that stored map on an io thread
 * and, on the main thread, repaints each registered view that is still alive before preloading
 * mapped images. Views and callbacks are held weakly, and both the registration list and the
 * in-memory map are written only on the main thread.
 */
package com.zenvevel.pandora.patch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.ThemePatches;
import com.zenvevel.pandora.network.OfoHttpClient;
import com.zenvevel.pandora.network.model.BaseResponse;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.utils.CollectionUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.MD5;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import java.nio.charset.StandardCharsets;
import com.zenvevel.pandora.utils.common.FileUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.Response;

public class PatchInstaller {

    /**
     * Reference density for artwork. The scale is densityDpi / 480, so a 320 dpi screen gets about
     * 0.667 and a 640 dpi screen about 1.333.
     */
    public static final int DENSITY_DPI_BASE = 480;
    /**
     * Storage key for the active ThemePatch, including its resolved resource map;
     * hasChristmasTheme, hasKumamonTheme and loadResourceLocationMap read it.
     */
    public static final String PATCH_INFO_KEY = "KEY_PATCH_INFO";
    /**
     * JSON file inside the unzipped archive that maps resource keys to paths relative to the unzip
     * folder.
     */
    private static final String INDEX_FILE_NAME = "index.json";
    /**
     * Separates a resource key from a state suffix, as with key "btn" and map entry "btn/press".
     */
    private static final String PATH_SEPARATOR = "/";
    /**
     * Resolved during class initialisation, so PandoraModule must already hold a context when this
     * class is first touched. All archives and unzip folders live below this directory.
     */
    private static final String themeDir = PandoraModule.getContext().getDir("theme", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "theme";
    /**
     * Built once at class load with the ratio from getDensityScale and shared by every image load
     * here, so preloaded, applied and bitmap images are all scaled alike.
     */
    private static final LoaderOptions loaderOptions = new LoaderOptions.Builder().scale(getDensityScale()).build();
    /**
     * Views asked to follow the theme. Entries are added and pruned only on the main thread in
     * registerPatchInfo and read on the main thread in applyRegisteredPatches.
     */
    private List<RegisterPatchInfo> registeredPatches = new ArrayList<>();
    /**
     * Maps each resource key to an absolute file path for the active patch. It stays null until
     * applyRegisteredPatches first succeeds, and getDrawableStates returns null while it is null.
     */
    private HashMap<String, String> resourceLocationMap;

    /**
     * Creates the theme directory off the main thread, so the constructor can return before the
     * directory exists.
     */
    public PatchInstaller() {
        RxSchedulers.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileUtils.createDir(themeDir);
            }
        });
    }

    /**
     * The single instance is created on the first call, through the holder class.
     */
    public static PatchInstaller getInstance() {
        return PatchInstallerHandler.INSTANCE;
    }

    /**
     * 当前是否拥有圣诞节特效.
     *
     * @return boolean
     */
    public boolean hasChristmasTheme() {
        // Reads the stored patch afresh on each call and checks only its resource_expand list, not
        // its time window; a missing patch or an empty list gives false.
        ThemePatch patch = OfoCommonStorage.getInstance().getObject(PATCH_INFO_KEY, ThemePatch.class);
        return patch != null && !CollectionUtils.isEmpty(patch.resource_expand) && patch.resource_expand.contains("christmas");
    }

    /**
     * 当前是否拥有熊本熊特效.
     *
     * @return boolean
     */
    public boolean hasKumamonTheme() {
        // Same check as hasChristmasTheme, for the "kumamon" tag.
        ThemePatch patch = OfoCommonStorage.getInstance().getObject(PATCH_INFO_KEY, ThemePatch.class);
        return patch != null && !CollectionUtils.isEmpty(patch.resource_expand) && patch.resource_expand.contains("kumamon");
    }

    /**
     * 应用已注册的补丁.
     */
    public void applyRegisteredPatches() {
        // The storage read runs on an io thread and the result is handled on the main thread,
        // where registeredPatches is also modified, so the loop below cannot run at the same time
        // as registerPatchInfo.
        loadResourceLocationMap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> stringStringHashMap) {
                        super.onSuccess(stringStringHashMap);
                        if (stringStringHashMap != null) {
                            // Replaces the whole map, so keys dropped by a new patch stop
                            // resolving in getDrawableStates.
                            resourceLocationMap = stringStringHashMap;
                            List<String> preloadList = new ArrayList<>();
                            preloadList.addAll(resourceLocationMap.values());
                            //设置主题特效
                            for (RegisterPatchInfo patchInfo : registeredPatches) {
                                if (patchInfo.viewRef != null && patchInfo.viewRef.get() != null) {
                                    // register is false because these views are already in the
                                    // list; passing true would add a duplicate entry on every
                                    // reload. callbackRef.get() may be null, which
                                    // applyThemeDrawable treats as no callback.
                                    applyThemeDrawable(patchInfo.viewRef.get(), patchInfo.defaultRes, patchInfo.key, patchInfo.callbackRef.get(), false);
                                    preloadList.remove(patchInfo.key);
                                }
                            }
                            //预加载资源
                            preloadDrawables(preloadList);
                        }
                    }
                });
    }

    /**
     * 预加载配置的资源.
     */
    private void preloadDrawables(List<String> preloadList) {
        // Each path is loaded in turn on an io thread with the shared density options. The
        // drawables go to a CommonFlowableObserver and are not kept here.
        Flowable.fromIterable(preloadList)
                .map(new Function<Object, Drawable>() {
                    @Override
                    public Drawable apply(Object o) throws Exception {
                        return loadDrawable((String) o);
                    }

                    private Drawable loadDrawable(String iconUrl) throws Exception {
                        return ImageLoaderHelper.getProxy().loadDrawableWithOptions(iconUrl, loaderOptions);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonFlowableObserver<Drawable>());
    }

    /**
     * 读取补丁文件内容.
     *
     * @return Single
     */
    public Single<HashMap<String, String>> loadResourceLocationMap() {
        // The storage read happens at subscription time, so it runs on whatever scheduler the
        // caller chooses with subscribeOn.
        return Single
                .just(PATCH_INFO_KEY)
                .map(new Function<String, ThemePatch>() {
                    @Override
                    public ThemePatch apply(@NonNull String s) throws Exception {
                        return OfoCommonStorage.getInstance().getObject(s, ThemePatch.class);
                    }
                })
                .map(new Function<Object, HashMap<String, String>>() {
                    @Override
                    public HashMap<String, String> apply(@NonNull Object str) throws Exception {
                        HashMap<String, String> map = null;
                        final ThemePatch patch = (ThemePatch) str;
                        if (patch != null) {
                            String downloadPath = getDownloadPath(patch.url);
                            // A patch outside its window has its downloaded archive deleted and
                            // yields no map. For example, startTime 1000, endTime 2000 and now
                            // 2500 fails the endTime check. Storage is not changed here.
                            if (patch.startTime > System.currentTimeMillis() || patch.endTime < System.currentTimeMillis()) {
                                FileUtils.delete(downloadPath);
                            } else {
                                // These values are the absolute paths written by
                                // checkAndInstallThemePatch.
                                map = patch.resourceLocationMap;
                            }
                        }
                        return map;
                    }
                });
    }

    /**
     * The folder name is the MD5 of the archive path. The trailing separator matters because
     * relative resource paths are appended to this string directly when the map is resolved.
     */
    private String getUnzipDir(File file) {
        return themeDir + File.separator + MD5.encode(file.getAbsolutePath()) + File.separator;
    }

    /**
     * The same URL always maps to the same file name, so downloading that URL again replaces the
     * old archive.
     */
    private String getDownloadPath(String url) {
        return themeDir + File.separator + MD5.encode(url);
    }

    /**
     * 检查本地补丁文件是否有效.
     *
     * @param patch ThemePatch
     * @param file  File
     * @return boolean
     */
    private static boolean isPatchFileValid(ThemePatch patch, File file) {
        // The hex comparison ignores letter case. A patch with no md5 counts as invalid, because
        // equalsIgnoreCase returns false for null.
        return MD5.getFileMd5(file).equalsIgnoreCase(patch.md5);
    }

    private static boolean isInsideDir(String dir, String path) throws IOException {
        // Canonical paths resolve ".", ".." and symbolic links before the comparison.
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // Appending the separator stops a sibling such as /t/abcX from matching base /t/abc. For
        // example, base /t/abc/ with entry "../x.png" resolves to /t/x.png and is rejected.
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * 开始下载补丁文件并完成初始化操作.
     */
    public void checkAndInstallThemePatch() {
        // The whole chain, including the blocking download, runs on an io thread because of the
        // subscribeOn call below.
        Single.just(PandoraModule.getContext())
                .flatMap(new Function<Context, Single<BaseResponse<ThemePatches>>>() {
                    @Override
                    public Single<BaseResponse<ThemePatches>> apply(Context context) throws Exception {
                        // Requests the patches that match the configured request parameter and the
                        // screen density factor.
                        return PandoraModule.getApi().getThemePath(PandoraModule.getOfoConfigModule().getThemeRequestParam(), PandoraModule.getContext().getResources().getDisplayMetrics().density);
                    }
                })
                .lift(new SingleRequestOperator<ThemePatches>())
                .map(new Function<ThemePatches, File>() {
                    @Override
                    public File apply(@NonNull ThemePatches themePatches) throws Exception {
                        File file = null;
                        // An empty list clears both the stored patch and the theme-switch flag, so
                        // later reads see no theme.
                        if (themePatches.info == null || themePatches.info.length == 0) {
                            OfoCommonStorage.getInstance().putObject(PATCH_INFO_KEY, null);
                            OfoCommonStorage.getInstance().putBoolean("key_is_change_theme", false);
                            return null;
                        }
                        ThemePatch patch = null;
                        // The first patch, in server order, whose window contains now is used;
                        // later overlapping patches are ignored.
                        for (ThemePatch themePatch : themePatches.info) {
                            if (themePatch.startTime <= System.currentTimeMillis() && themePatch.endTime >= System.currentTimeMillis()) {
                                //符合主题展示时间
                                patch = themePatch;
                                break;
                            }
                        }
                        // With no current patch, the stored patch is cleared but
                        // key_is_change_theme keeps its old value.
                        if (patch == null) {
                            OfoCommonStorage.getInstance().putObject(PATCH_INFO_KEY, null);
                            return null;
                        }
                        String downloadPath = getDownloadPath(patch.url);
                        file = new File(downloadPath);
                        String unzipDir = getUnzipDir(file);
                        File unzipFile = new File(unzipDir);
                        // A verified archive is re-unzipped when its folder is missing, the folder
                        // is newer than lastUnzipTime, or the patch has no map. Otherwise the
                        // archive counts as installed and is returned without storing or applying
                        // anything.
                        if (file.exists() && isPatchFileValid(patch, file)) {
                            if (!unzipFile.exists() || unzipFile.lastModified() > patch.lastUnzipTime || patch.resourceLocationMap == null) {
                                FileUtils.delete(unzipDir);
                            } else {
                                return file;
                            }
                        } else {
                            // When onlyWifi is 1 and Wi-Fi is not connected, nothing is downloaded
                            // or stored.
                            if (patch.onlyWifi == 1 && !NetworkUtils.isWifiConnected(PandoraModule.getContext())) {
                                // 只在WIFI 下载
                                return null;
                            }
                            // 开始下载
                            file = downloadPatchFile(patch.url).blockingGet();
                            // A failed or mismatched download is deleted, so the next check finds
                            // no file and downloads again instead of trusting it.
                            if (file == null || !isPatchFileValid(patch, file)) {
                                if (file != null) {
                                    FileUtils.delete(file.getAbsolutePath());
                                }
                                return null;
                            }
                        }
                        FileUtils.createDir(unzipDir);
                        // If unzipping fails, the archive is still returned, but no patch is
                        // stored and nothing is applied.
                        if (FileUtils.unzip(file.getAbsolutePath(), unzipDir)) {
                            String fileTo = unzipDir + File.separator + INDEX_FILE_NAME;
                            Gson gson = new Gson();
                            Type type = new TypeToken<HashMap<String, String>>() {
                            }.getType();
                            // index.json is read as UTF-8; a missing or unreadable file stops here
                            // with nothing stored.
                            StringBuilder stringBuilder = FileUtils.readFile(fileTo, StandardCharsets.UTF_8.name());
                            if (stringBuilder == null) {
                                return null;
                            }
                            String result = stringBuilder.toString();
                            patch.resourceLocationMap = gson.fromJson(result, type);
                            if (patch.resourceLocationMap == null) {
                                return null;
                            }
                            //key_is_change_theme表示是否切换到新主体包
                            OfoCommonStorage.getInstance().putBoolean("key_is_change_theme", Boolean.parseBoolean(patch.resourceLocationMap.get("is_change_theme")));
                            // Turns each relative value into an absolute path under unzipDir and
                            // removes entries whose resolved path leaves that folder, so the map
                            // only points at files from this archive.
                            Iterator<Entry<String, String>> locations = patch.resourceLocationMap.entrySet().iterator();
                            while (locations.hasNext()) {
                                Entry<String, String> location = locations.next();
                                String path = unzipDir + location.getValue();
                                if (isInsideDir(unzipDir, path)) {
                                    location.setValue(path);
                                } else {
                                    locations.remove();
                                }
                            }
                            // The patch is saved only after the map holds absolute paths, so
                            // loadResourceLocationMap returns usable paths. applyRegisteredPatches
                            // then reloads the map and repaints views.
                            OfoCommonStorage.getInstance().putObject(PATCH_INFO_KEY, patch);
                            applyRegisteredPatches();
                        }
                        return file;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSingleObserver<File>());
    }

    /**
     * 下载补丁文件.
     *
     * @param url String
     * @return Single
     */
    private Single<File> downloadPatchFile(final String url) {
        // The cast expects getAsync to emit an okhttp Response. Any existing file at the target
        // path is deleted first, so the write starts from an empty file.
        return OfoHttpClient.getInstance().getAsync(url).map(new Function<Object, File>() {
            @Override
            public File apply(@NonNull Object o) throws Exception {
                Response response = (Response) o;
                File file = new File(getDownloadPath(url));
                if (file.exists()) {
                    file.delete();
                }
                // A failed write yields null, which checkAndInstallThemePatch treats as a bad
                // download.
                if (!FileUtils.writeFile(file, response.body().byteStream())) {
                    response.close();
                    file = null;
                }
                return file;
            }
        });
    }

    /**
     * Registers the view for repainting on later patch loads and applies the current map now; a
     * defaultRes of 0 means there is no fallback image.
     */
    public void setThemeDrawable(View view, int defaultRes, String key) {
        applyThemeDrawable(view, defaultRes, key, null, true);
    }

    /**
     * Like the three-argument form, but the callback is held only weakly while the load runs
     * asynchronously, so the caller must keep its own reference for onResult to arrive.
     */
    public void setThemeDrawable(View view, int defaultRes, String key, PatchCallback patchCallback) {
        applyThemeDrawable(view, defaultRes, key, patchCallback, true);
    }

    /**
     * 获取每种状态的url.
     *
     * @return Map
     */
    public Map<DrawableState, String> getDrawableStates(String key) {
        // Returns null when no map is loaded or the key is empty; otherwise returns a map that may
        // be empty. For key "btn" and map keys "btn", "btn/press", "btn/foo" and "btn2", the
        // result holds only normal and press: "foo" is no state name, and "btn2" lacks the "btn/"
        // prefix.
        Map<DrawableState, String> drawableStates = null;
        if (resourceLocationMap != null && !TextUtils.isEmpty(key)) {
            drawableStates = new HashMap<>();
            String preKey = key + PATH_SEPARATOR;
            DrawableState state;
            for (String string : resourceLocationMap.keySet()) {
                if (string.equals(key)) {
                    drawableStates.put(DrawableState.normal, resourceLocationMap.get(string));
                } else if (string.startsWith(preKey)) {
                    try {
                        // The suffix must equal an enum constant name exactly, including case.
                        // "btn/normal" also maps to normal, and whichever of it and "btn" comes
                        // later in iteration wins.
                        state = DrawableState.valueOf(string.substring(preKey.length()));
                    } catch (IllegalArgumentException e) {
                        state = null;
                    }
                    if (state != null) {
                        drawableStates.put(state, resourceLocationMap.get(string));
                    }
                }
            }
        }
        return drawableStates;
    }

    /**
     * 应用资源.
     *
     * @param defaultRes int
     * @param key        String
     */
    private void applyThemeDrawable(View view, final int defaultRes, String key,
                                    PatchCallback callback, boolean register) {
        // A null view is neither registered nor painted, and the callback is not called.
        if (view == null) {
            return;
        }
        final WeakReference<View> viewRef = new WeakReference<>(view);
        // Registration is posted to the main thread, so it may take effect after this call
        // returns.
        if (register) {
            registerPatchInfo(new RegisterPatchInfo(new WeakReference<View>(view),
                    new WeakReference<>(callback), key, defaultRes));
        }
        Map<DrawableState, String> drawableStates = getDrawableStates(key);
        // With no themed images, the default resource is shown synchronously when it is non-zero,
        // and the callback receives false.
        if (drawableStates == null || drawableStates.isEmpty()) {
            if (defaultRes != 0) {
                setViewDrawable(viewRef.get(), PandoraModule.getContext().getResources().getDrawable(defaultRes));
            }
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            final WeakReference<PatchCallback> patchCallbackWeakReference = new WeakReference<>(callback);
            // Images are decoded on an io thread and set on the main thread. By then the view may
            // have been collected, and setViewDrawable ignores a null view.
            buildStateListDrawable(drawableStates)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSingleObserver<Drawable>() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            super.onSuccess(drawable);
                            // A null drawable still counts as success: the default resource is
                            // shown and onResult receives true.
                            if (drawable == null) {
                                setViewDrawable(viewRef.get(), PandoraModule.getContext().getResources().getDrawable(defaultRes));
                            } else {
                                setViewDrawable(viewRef.get(), drawable);
                            }
                            if (patchCallbackWeakReference.get() != null) {
                                patchCallbackWeakReference.get().onResult(true);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            // A load failure shows the default resource when it is non-zero and
                            // reports false.
                            if (defaultRes != 0) {
                                setViewDrawable(viewRef.get(), PandoraModule.getContext().getResources().getDrawable(defaultRes));
                            }
                            if (patchCallbackWeakReference.get() != null) {
                                patchCallbackWeakReference.get().onResult(false);
                            }
                        }
                    });
        }
    }

    /**
     * 根据状态构建StateListDrawable.
     *
     * @param drawableStates Map
     * @return Single
     */
    private Single<Drawable> buildStateListDrawable(Map<DrawableState, String> drawableStates) {
        // A single state returns its image as a plain drawable; two or more build a
        // StateListDrawable. For example, with normal, press and focus and collected ids [pressed,
        // focused], the specs are normal [-pressed, -focused, enabled], press [pressed, -focused,
        // enabled] and focus [-pressed, focused, enabled], and disabled would be [-enabled].
        return Single.just(drawableStates)
                .map(new Function<Object, Drawable>() {
                    @Override
                    public Drawable apply(Object o) throws Exception {
                        Map<DrawableState, String> drawableStates = (Map<DrawableState, String>) o;
                        Drawable drawable;
                        DrawableState state;
                        String value;
                        Set<Entry<DrawableState, String>> entries = drawableStates
                                .entrySet();
                        // selectedIds按照values顺序添加
                        List<Integer> selectedIds = collectStateIds(entries);
                        int size = selectedIds.size();
                        // Drawable的state可以组合，应添加到数组的尾部
                        StateListDrawable selector = new StateListDrawable();
                        Iterator<Entry<DrawableState, String>> store = entries
                                .iterator();
                        Entry<DrawableState, String> entry;
                        int[] stateIds;
                        while (store.hasNext()) {
                            entry = store.next();
                            state = entry.getKey();
                            value = entry.getValue();
                            // Images load one after another on the io thread, and any load
                            // exception fails the whole Single.
                            drawable = ImageLoaderHelper.getProxy().loadDrawableWithOptions(value, loaderOptions);
                            // The entry count does not change, so this test is true only when
                            // there is exactly one state, and then it returns on the first pass.
                            if (entries.size() == 1) {
                                // 只有一种状态时判断为图片
                                return drawable;
                            }
                            if (state == DrawableState.normal) {
                                // Normal requires every collected state to be absent, shown by
                                // negative ids, plus state_enabled, so it matches only when no
                                // other collected state is active.
                                stateIds = new int[size + 1];
                                for (int i = 0; i < size; i++) {
                                    stateIds[i] = -selectedIds.get(i);
                                }
                                stateIds[size] = state.toDrawableState();
                                selector.addState(stateIds, drawable);
                            } else if (state == DrawableState.disabled) {
                                // Disabled requires only that state_enabled be absent, while every
                                // other spec here requires it to be present.
                                selector.addState(new int[]{state.toDrawableState()},
                                        drawable);
                            } else {
                                stateIds = new int[size + 1];
                                for (int i = 0; i < size; i++) {
                                    // Comparing a boxed Integer with an int unboxes it, so this is
                                    // a value comparison. Each state requires itself to be present
                                    // and the others to be absent.
                                    if (selectedIds.get(i) == state
                                            .toDrawableState()) {
                                        stateIds[i] = selectedIds.get(i);
                                    } else {
                                        stateIds[i] = -selectedIds.get(i);
                                    }
                                }
                                stateIds[size] = DrawableState.normal
                                        .toDrawableState();
                                selector.addState(stateIds, drawable);
                            }
                        }

                        return selector;
                    }

                });
    }

    /**
     * 收集可组合的状态.
     *
     * @param sets
     */
    private List<Integer> collectStateIds(Set<Entry<DrawableState, String>> sets) {
        // Collects the attrs of the states that can combine, meaning every state except normal and
        // disabled, in the set's iteration order.
        List<Integer> selectedIds = new ArrayList<>();
        DrawableState state;
        Iterator<Entry<DrawableState, String>> iterator = sets.iterator();
        while (iterator.hasNext()) {
            state = iterator.next().getKey();
            if (state != DrawableState.disabled
                    && state != DrawableState.normal) {
                selectedIds.add(state.toDrawableState());
            }
        }
        return selectedIds;
    }

    /**
     * 注册图片资源.
     *
     * @param info RegisterPatchInfo
     */
    private void registerPatchInfo(final RegisterPatchInfo info) {
        // Runs on the main thread so registeredPatches is only touched there. Entries whose view
        // was collected are pruned first; registering the same view twice keeps two entries.
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // remove released weak ref
                Iterator<RegisterPatchInfo> iterator = registeredPatches.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().viewRef.get() == null) {
                        iterator.remove();
                    }
                }
                registeredPatches.add(info);
            }
        });
    }

    /**
     * An ImageView gets the drawable as its content, and any other view gets it as its background.
     * Animatable drawables are started once they are set.
     */
    private void setViewDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /**
     * Receives whether a themed image was shown; applyThemeDrawable decides which outcomes give
     * true.
     */
    public interface PatchCallback {
        /**
         * 结果返回.
         */
        void onResult(boolean success);
    }

    /**
     * Constant names are matched literally against the suffix after "key/" in the map, so renaming
     * a constant changes which resources are recognised.
     */
    enum DrawableState {
        /**
         * 普通状态, 其它状态都不符合时使用.
         */
        normal,
        /**
         * 触摸的状态.
         */
        press,
        /**
         * 拥有获取焦点的状态.
         */
        focus,
        /**
         * 不可用的状态.
         */
        disabled,
        /**
         * 选择的状态, 比如CheckBox.
         */
        selector;

        /**
         * 转换成ViewState.
         *
         * @return ViewState
         */
        int toDrawableState() {
            // normal takes the default branch and stays state_enabled; disabled uses the negated
            // enabled attr, which means "not enabled" in a state spec.
            int drawableState = android.R.attr.state_enabled;
            switch (this) {
                case press:
                    drawableState = android.R.attr.state_pressed;
                    break;
                case focus:
                    drawableState = android.R.attr.state_focused;
                    break;
                case selector:
                    drawableState = android.R.attr.state_selected;
                    break;
                case disabled:
                    drawableState = -android.R.attr.state_enabled;
                    break;
                default:
                    break;
            }
            return drawableState;
        }
    }

    /**
     * Registration record. The view and callback are weak references, so being registered keeps
     * neither alive.
     */
    private class RegisterPatchInfo {
        public WeakReference<View> viewRef;
        public WeakReference<PatchCallback> callbackRef;
        public String key;
        public int defaultRes;

        public RegisterPatchInfo(WeakReference<View> viewRef,
                                 WeakReference<PatchCallback> callbackRef, String key, int defaultRes) {
            super();
            this.viewRef = viewRef;
            this.callbackRef = callbackRef;
            this.key = key;
            this.defaultRes = defaultRes;
        }
    }

    /**
     * JVM class initialisation creates INSTANCE once, on the first getInstance call, with no
     * explicit locking.
     */
    private static class PatchInstallerHandler {
        public static final PatchInstaller INSTANCE = new PatchInstaller();
    }

    /**
     * 获取主题的 bitmap
     *
     * @param key 获取的朱体 key
     * @return bitmap为空，返回默认的bitmap
     */
    public Bitmap getThemeBitmap(int defaultId, String key) {
        // Returns the normal-state image for key when it is a file on disk and loads as a
        // BitmapDrawable, scaled by the shared options. Otherwise, including after any exception,
        // it falls back to defaultId, which must be a bitmap resource or the cast fails.
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(key)) {
                PatchInstaller patchInstaller = PatchInstaller.getInstance();
                Map<PatchInstaller.DrawableState, String> drawableStates = patchInstaller.getDrawableStates(key);
                if (drawableStates != null) {
                    String imageUrl = drawableStates.get(PatchInstaller.DrawableState.normal);
                    if (!TextUtils.isEmpty(imageUrl) && new File(imageUrl).exists()) {
                        Drawable drawable = ImageLoaderHelper.getProxy().loadDrawableWithOptions(imageUrl, loaderOptions);
                        if (drawable != null && drawable instanceof BitmapDrawable) {
                            return ((BitmapDrawable) drawable).getBitmap();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(e, "get bitmap from local %s failed !", key);
        }
        if (bitmap == null) {
            // The fallback is read from resources, with no extra scaling applied here.
            bitmap = ((BitmapDrawable) PandoraModule.getContext().getResources().getDrawable(defaultId)).getBitmap();
        } else {
            DisplayMetrics dm = PandoraModule.getContext().getApplicationContext().getResources().getDisplayMetrics();
            if (DENSITY_DPI_BASE != dm.densityDpi) {
                float scale = dm.densityDpi / (DENSITY_DPI_BASE * 1.0F);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                bitmap = Bitmap
                        .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    /**
     * 获取densityDpi和基准比例.
     *
     * @return float
     */
    private static float getDensityScale() {
        // A 480 dpi screen returns 1.0 directly. Multiplying by 1.0F forces float division: 320 /
        // 480 in ints would be 0, but here it gives about 0.667.
        DisplayMetrics dm = PandoraModule.getContext().getApplicationContext().getResources()
                .getDisplayMetrics();
        float ratio = 1.0F;
        if (DENSITY_DPI_BASE == dm.densityDpi) {
            return ratio;
        } else {
            ratio = dm.densityDpi / (DENSITY_DPI_BASE * 1.0F);
        }
        return ratio;
    }
}
