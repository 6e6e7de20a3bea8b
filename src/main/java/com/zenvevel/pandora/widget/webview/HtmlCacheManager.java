/*
 * Downloads web resources listed in a remote JSON manifest into an LRU disk cache and serves them
 * back as streams. init builds the cache on a background thread and then calls preload with the
 * configured manifest URL. preload parses the manifest, marks each entry page as cache-enabled,
 * evicts stored resources no longer listed and fetches those not yet stored, all on the io
 * scheduler. The cache storage holds two kinds of keys: prefixed page flags, written by markCached
 * and read by isCached, and plain resource URLs mapped to content length, which getCachedStream
 * checks before opening the disk file.
 */
package com.zenvevel.pandora.widget.webview;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.network.OfoHttpClient;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.storage.cache.LruDiskCache;
import com.zenvevel.pandora.storage.cache.Md5FileNameGenerator;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.UrlUtil;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import com.zenvevel.pandora.utils.common.IOUtils;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class HtmlCacheManager implements IHtmlCacheManager {

    /**
     * Prefix for page flags; cleanup skips keys that start with it, so a flag survives even after
     * its page leaves the manifest.
     */
    private static final String cachePrefix = "key_cache_prefix.";

    /**
     * Assigned only after the disk cache construction has been attempted, and preload treats a
     * null value as init not having run.
     */
    private File cacheDir;

    private LruDiskCache diskCache;

    /**
     * The holder class defers creating the singleton until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static class HtmlCacheManagerHolder {
        public static final HtmlCacheManager instance = new HtmlCacheManager();
    }

    private HtmlCacheManager() {
    }

    /**
     * The disk cache and directory are set up off the main thread, and the first preload starts
     * right after in the same task.
     */
    public void init(final File dir, final int maxSize) {
        RxSchedulers.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    diskCache = new LruDiskCache(dir, new Md5FileNameGenerator(), maxSize);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                cacheDir = dir;
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                preload(PandoraModule.getOfoConfigModule().getHtmlCacheConfigUrl());
            }
        });
    }

    public static HtmlCacheManager getInstance() {
        return HtmlCacheManagerHolder.instance;
    }

    /**
     * 根据配置文件预加载界面信息
     *
     * @param url 配置信息url
     */
    @Override
    public void preload(String url) {
        // Skips the manifest fetch when cacheDir is not set yet or no network is reachable;
        // nothing is queued for later.
        if (cacheDir == null || !NetworkUtils.isNetworkAvailable(PandoraModule.getContext())) {
            return;
        }
        OfoHttpClient.getInstance()
                .getAsync(url)
                .map(new Function<Response, String>() {
                    @Override
                    public String apply(Response response) throws Exception {
                        return response.body().string();
                    }
                })
                .map(new Function<String, HtmlManifest[]>() {
                    @Override
                    public HtmlManifest[] apply(String jsonRes) throws Exception {
                        Gson gson = new Gson();
                        // The body must be a JSON array of HtmlManifest objects; a null parse
                        // falls into the empty case below.
                        return gson.fromJson(jsonRes, HtmlManifest[].class);
                    }
                })
                .map(new Function<HtmlManifest[], List<String>>() {
                    @Override
                    public List<String> apply(HtmlManifest[] entities) throws Exception {
                        if (entities == null || entities.length == 0) {
                            return new ArrayList<>();
                        }
                        List<String> urlList = new ArrayList<>();
                        // 合并url
                        for (HtmlManifest entity : entities) {
                            // Manifests without a baseUrl are ignored; entries only become
                            // cache-enabled page flags, while media and statics form the download
                            // and keep list.
                            if (!TextUtils.isEmpty(entity.baseUrl)) {
                                List<String> list = resolveUrls(entity.baseUrl, entity.entries);
                                if (!ListUtils.isEmpty(list)){
                                    // 批量标记启用缓存
                                    for (String u:list){
                                        markCached(u);
                                    }
                                }
                                // Entries are not added to urlList, so they are neither downloaded
                                // nor kept from eviction unless they are also listed as media or
                                // statics.
                                list = resolveUrls(entity.baseUrl, entity.media);
                                if (list!=null){
                                    urlList.addAll(list);
                                }
                                list = resolveUrls(entity.baseUrl, entity.statics);
                                if (list!=null){
                                    urlList.addAll(list);
                                }
                            }
                        }
                        return urlList;
                    }
                })
                .map(new Function<List<String>, Boolean>() {
                    @Override
                    public Boolean apply(List<String> list) throws Exception {
                        // An empty list returns before eviction, so an empty manifest leaves
                        // existing cached files in place.
                        if (ListUtils.isEmpty(list)) {
                            return true;
                        }

                        // 每次处理时先删除不用的缓存
                        Map<String, ?> cache = OfoHtmlCacheStorage.getInstance().getAll();
                        // Every non-prefixed key missing from the new list is removed from both
                        // disk and storage; for example, a resource dropped from statics is
                        // deleted on the next preload.
                        for (String u:cache.keySet()){
                            if (!u.startsWith(cachePrefix)
                                    && !list.contains(u)){
                                try {
                                    // 删除过期缓存文件
                                    diskCache.remove(u);
                                    // 删除过期缓存标记
                                    OfoHtmlCacheStorage.getInstance().remove(u);
                                } catch (Exception e) {
                                    LogUtil.error(e, "check cache failed");
                                }
                            }
                        }

                        // 下载list中尚未缓存的url
                        for (String u : list) {
                            try {
                                // Checks the snapshot taken before eviction, so a URL stored
                                // earlier and still listed is not fetched again, even if its file
                                // has gone.
                                if (!cache.containsKey(u)){
                                    Request request = new Request.Builder()
                                            .url(u)
                                            .get()
                                            .build();
                                    // Runs synchronously on the io thread the chain is subscribed
                                    // on, one resource at a time.
                                    Response response = OfoHttpClient.getInstance().getClient().newCall(request).execute();
                                    try {
                                        if (response.isSuccessful()) {
                                            // The length stored after saving is what
                                            // getCachedStream checks; OkHttp reports -1 when the
                                            // length is unknown.
                                            diskCache.save(u, response.body().byteStream());
                                            // 记录缓存内容长度
                                            OfoHtmlCacheStorage.getInstance().put(u, response.body().contentLength());
                                        }
                                    } finally {
                                        // Closing in finally releases the connection whether or
                                        // not the save succeeded.
                                        response.close();
                                    }
                                }
                            } catch (Exception e) {
                                // A failed download is logged and skipped, leaving that URL
                                // unrecorded so the next preload tries it again.
                                LogUtil.error(e, "download %s failed", u);
                            }
                        }

                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSingleObserver());
    }

    /**
     * 根据Url, 获取该url缓存文件的inputstream
     */
    @Override
    public InputStream getCachedStream(String url) {
        InputStream snapshotStream = null;
        long preLoadStart = System.currentTimeMillis();

        // A missing or zero stored length counts as not cached, so a resource saved with a
        // reported length of 0 is never served.
        if (OfoHtmlCacheStorage.getInstance().getLong(url, 0L) == 0) {
            LogUtil.info("have no cache for %s time is %d", url, System.currentTimeMillis() - preLoadStart);
            return null;
        }

        try {
            snapshotStream = diskCache.get(url);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            IOUtils.closeQuietly(snapshotStream);
        }
        // A storage entry whose file is gone is dropped, so later lookups for that URL stop at the
        // length check.
        if (snapshotStream == null) {
            // 文件不存在移除缓存配置
            OfoHtmlCacheStorage.getInstance().remove(url);
            LogUtil.info("have no cache %s for is %d", url, System.currentTimeMillis() - preLoadStart);
        } else {
            LogUtil.info("get cache %s time is %d", url, System.currentTimeMillis() - preLoadStart);
        }
        return snapshotStream;
    }

    /**
     * 处理相对路径拼接绝对路径
     */
    private List<String> resolveUrls(String base, String[] entities) {
        // Returns null rather than an empty list for missing arrays, and both callers handle that.
        if (entities == null || entities.length == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String u : entities) {
            // Joins by plain concatenation, so the base needs its own trailing slash: a base
            // ending in '/' plus 'app.js' gives base + 'app.js', and without the slash the two run
            // together.
            list.add(base.concat(u));
        }
        return list;
    }

    /**
     * 标记缓存
     */
    public void markCached(String url) {
        // Marking and isCached both pass the URL through UrlUtil.stripQuery, so URLs that
        // normalize the same way share one flag.
        String match = UrlUtil.stripQuery(url);
        OfoHtmlCacheStorage.getInstance().put(cachePrefix + match, true);
    }

    /**
     * 检查是否命中缓存
     */
    public boolean isCached(String url) {
        String match = UrlUtil.stripQuery(url);
        return OfoHtmlCacheStorage.getInstance().getBoolean(cachePrefix + match, false);
    }
}
