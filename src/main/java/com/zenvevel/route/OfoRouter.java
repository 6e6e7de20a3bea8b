/*
 * Maps string keys to ARouter paths through two route tables and wraps each result in a
 * PageContainer that does the navigation. init must run first: it rejects a null default table,
 * reuses the default table as the override table when none is given, gives any table without a map
 * an empty one, and then initialises ARouter. route treats a key containing "://" as a URI for
 * routeUri; any other key is looked up in the override table before the default table, and the
 * container records which table answered. PageContainer later calls routeDefault with that key
 * when ARouter reports the page as lost, so the default table acts as the fallback. The remaining
 * static and instance methods pass straight through to ARouter.
 */
package com.zenvevel.route;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 核心Router核
 */

public class OfoRouter {

    /**
     * Non-null once init has returned, since init throws otherwise. addRoute, addRoutes and
     * register write only into this table's map, and routeDefault reads only from it.
     */
    private RouterTable defaultTable;
    /**
     * Consulted before the default table by route and routeUri. When init gets no override table
     * this is the same object as defaultTable, so routes added later show up in both lookups.
     */
    private RouterTable overrideTable;
    /**
     * Replaces a null or empty key in route. routeUri also opens this key's default-table path
     * when a URI's key has no path.
     */
    private String defaultKey = "default-router";

    /**
     * The JVM initialises this holder class on the first getInstance call, so the single instance
     * is created lazily and only once, even with concurrent callers.
     */
    private static class OfoRouterHolder {
        public static final OfoRouter INSTANCE = new OfoRouter();
    }

    private OfoRouter() {

    }

    public static OfoRouter getInstance() {
        return OfoRouterHolder.INSTANCE;
    }

    /**
     * Call once before any route or add method, because those methods dereference the tables
     * without checks. When isDebug is true, log and debug modes are switched on before
     * ARouter.init runs. Throws RuntimeException for a null default table.
     */
    public void init(Application application,RouterTable defaultTable,RouterTable overrideTable,boolean isDebug){
        if(isDebug){
            ARouter.openLog();           // Print log
            ARouter.openDebug();          // Turn on debugging mode
        }
        if(defaultTable == null){
            throw new RuntimeException("default router can not be null");
        }else if(defaultTable.getRoutes() == null){
            defaultTable.setRoutes(new HashMap<String, String>());
        }
        this.defaultTable = defaultTable;
        // With no override table both fields point at one table, so the null check below repeats
        // the one already done for the default table.
        if(overrideTable == null){
            this.overrideTable = this.defaultTable;
        }else{
            this.overrideTable = overrideTable;
        }
        if(this.overrideTable.getRoutes() == null){
            this.overrideTable.setRoutes(new HashMap<String, String>());
        }
        ARouter.init(application);
    }

    /**
     * Adds to or replaces in the default table only. A key that the override table also holds
     * still resolves to the override path in route.
     */
    public synchronized void addRoute(String key,String uri){
        defaultTable.getRoutes().put(key,uri);
    }

    public synchronized void addRoutes(Map<String,String> routes){
        defaultTable.getRoutes().putAll(routes);
    }

    /**
     * Same as addRoutes (the name modules use to register their routes).
     */
    public void register(Map<String,String> routes){
        addRoutes(routes);
    }

    /**
     * Null tables and tables whose override flag is false are ignored, and the current table
     * stays. An accepted table's map is not checked here, which is why route and routeUri test the
     * override map for null before using it.
     */
    public synchronized void setOverrideTable(RouterTable overrideTable){
        if(overrideTable == null || !overrideTable.isOverride()){
            return;
        }
        this.overrideTable = overrideTable;
    }

    public static synchronized void openLog() {
        ARouter.openLog();
    }

    public static boolean isDebuggable() {
        return ARouter.debuggable();
    }

    public static synchronized void openDebug() {
        ARouter.openDebug();
    }

    public void setLogger(ILogger logger){
        ARouter.setLogger(logger);
    }
    /**
     * The static destroy and the instance destroyRouter make the same ARouter call.
     */
    public static synchronized void destroy() {
        ARouter.getInstance().destroy();
    }

    public static synchronized void setExecutor(ThreadPoolExecutor tpe) {
        ARouter.setExecutor(tpe);
    }

    public synchronized void destroyRouter() {
        ARouter.getInstance().destroy();
    }

    @Deprecated
    public static synchronized void printStackTrace() {
        ARouter.printStackTrace();
    }

    public static boolean isMonitorMode() {
        return ARouter.isMonitorMode();
    }

    @Deprecated
    public static void monitorMode() {
        ARouter.monitorMode();
    }

    public static synchronized void openMonitor(){
        ARouter.monitorMode();
    }

    public static boolean isLogEnabled() {
        return ARouter.canAutoInject();
    }

    public void inject(Object context){
        ARouter.getInstance().inject(context);
    }

    /**
     * Example: with override {} and default {"login": "/user/login"}, the key "login" goes to the
     * else branch, gets the path "/user/login" and is marked as from default. An empty key becomes
     * "default-router" first. A key found in neither table is built as the ARouter path itself and
     * is also marked as from default, so PageContainer will not retry it. For URI keys the result
     * is null when the URI path is "" or "/".
     */
    public synchronized PageContainer route(String key){
        key = resolveKey(key);
        PageContainer pageContainer;
        if(key.contains("://")){  //uri
            Uri uri = Uri.parse(key);
            pageContainer = routeUri(uri);
        }else{
            boolean shouldGoDefault = false;
            String path = "";
            // setOverrideTable may install a table whose map is null, hence the check.
            if(overrideTable.getRoutes() != null && overrideTable.getRoutes().containsKey(key)){
                path = overrideTable.getRoutes().get(key);
            }else{
                // Setting shouldGoDefault to true stops PageContainer from retrying through
                // routeDefault, because the path already came from the default table.
                path = defaultTable.getRoutes().get(key);
                shouldGoDefault = true;
            }
            // TextUtils.isEmpty catches both a missing key (null) and a key mapped to "".
            if(TextUtils.isEmpty(path)){
                //降级做法 如果路由没找到默认跳转地址 这里直接用key做地址
                ARouter.logger.warning("OfoRouter",String.format("can not find path: %s for key: %s",key,key));
                path = key;
            }
            Postcard postcard = ARouter.getInstance().build(path);
            // An override hit leaves shouldGoDefault false. That lets PageContainer fall back to
            // the default table's path when ARouter reports the route as lost.
            pageContainer = new PageContainer(postcard).setKey(key,shouldGoDefault);
        }
        return pageContainer;
    }

    private String resolveKey(String key) {
        if(TextUtils.isEmpty(key)){
            key = defaultKey;
        }
        return key;
    }

    @Deprecated
    public Postcard build(String path, String group) {
        return ARouter.getInstance().build(path, group);
    }

    /**
     * Reads only the default table. Throws RuntimeException when the key is absent or mapped to an
     * empty string. PageContainer's lost handler calls this during fallback.
     */
    public synchronized PageContainer routeDefault(String key){
        String path = defaultTable.getRoutes().get(key);
        if(TextUtils.isEmpty(path)){
            throw new RuntimeException(String.format("can not find path: %s for key: %s",path,key));
        }
        Postcard postcard = ARouter.getInstance().build(path);
        return new PageContainer(postcard).setKey(key,true);
    }

    public PageContainer routeUri(Uri uri) {
        String uriPath = uri.getPath();
        // A length of 1 or less covers an empty path and a lone "/", neither of which leaves a
        // key.
        if(uriPath.length() <= 1){
            return null;
        }
        // Drops only the leading slash, so "/shop/cart" gives the key "shop/cart".
        String key = uriPath.substring(1,uriPath.length());
        String path = "";
        if(overrideTable.getRoutes() != null && overrideTable.getRoutes().containsKey(key)){
            path = overrideTable.getRoutes().get(key);
        }else{
            path = defaultTable.getRoutes().get(key);
        }
        PageContainer pageContainer;
        if(TextUtils.isEmpty(path)){
            path = defaultTable.getRoutes().get(defaultKey);
            Postcard postcard = ARouter.getInstance().build(path);
            // The default path itself is stored as the key.
            pageContainer = new PageContainer(postcard).setKey(path,true);
        }else{
            // Only the path is replaced; scheme, authority, query and fragment carry over from the
            // original URI.
            String newUriStr = uri.buildUpon().path(path).build().toString();
            // No key is set on this container, so key stays null and fromDefault stays false.
            pageContainer = new PageContainer(ARouter.getInstance().build(Uri.parse(newUriStr)));
        }
        return pageContainer;
    }

    /**
     * Looks up a service implementation by its class through ARouter.
     */
    public <T> T getService(Class<? extends T> service){
        return ARouter.getInstance().navigation(service);
    }

    /**
     * Hands the container's postcard straight to ARouter, so PageContainer's fragment handling and
     * default-table fallback are not applied.
     */
    public Object navigate(Context context,PageContainer pageContainer,int requestCode,final NavigationCallback navigationCallback){
        return ARouter.getInstance().navigation(context, pageContainer.postcard,requestCode,navigationCallback);
    }
}
