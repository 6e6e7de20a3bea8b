/*
 * Wraps an ARouter Postcard, lets callers fill it through chained setters that write into the
 * postcard, and starts the navigation. navigate accepts null, an Activity or either kind of
 * Fragment. Any other object, including a Context that is not an Activity, is only logged and
 * reported to the callback as arrived. A fragment with a request code of 0 or more whose route is
 * an activity starts that activity itself, so the result comes back to the fragment. Every other
 * case goes through ARouter, with an adapter that forwards ARouter's events to OnRouteCallback
 * along with this container. The key and fromDefault values set by OfoRouter drive one fallback:
 * when ARouter reports the route as lost and the path did not come from the default table, the
 * postcard is pointed at the default table's path and navigation runs again.
 */
package com.zenvevel.route;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Page容器类
 */

public class PageContainer {

    /**
     * Public and mutable. The lost-route fallback rewrites its path, group and URI in place, so
     * anyone holding this container sees the default destination afterwards.
     */
    public Postcard postcard;   //明信片
    /**
     * Routing key from OfoRouter, passed to routeDefault during fallback. It is null for
     * containers that routeUri builds from a mapped URI.
     */
    private String key;
    /**
     * True when the path already came from the default table or the fallback has run once. While
     * it is true, a lost route is reported to the callback instead of retried.
     */
    private boolean fromDefault;

    public PageContainer(Postcard postcard) {
        this.postcard = postcard;
    }

    public Bundle getOptionsBundle() {
        return postcard.getOptionsBundle();
    }

    public int getTimeout() {
        return postcard.getTimeout();
    }

    public int getFlags() {
        return postcard.getFlags();
    }

    public boolean isGreenChannel() {
        return postcard.isGreenChannel();
    }

    public Object getTag() {
        return postcard.getTag();
    }

    public PageContainer withTag(Object tag) {
        postcard.setTag(tag);
        return this;
    }

    public Bundle getExtras() {
        return postcard.getExtras();
    }

    public int getEnterAnim() {
        return postcard.getEnterAnim();
    }

    public PageContainer withFlags(int flag) {
        postcard.withFlags(flag);
        return this;
    }

    public Uri getUri() {
        return postcard.getUri();
    }

    public PageContainer setUri(Uri uri) {
        postcard.setUri(uri);
        return this;
    }

    /**
     * Passes a null target, which navigate accepts and toContext turns into a null Context for
     * ARouter.
     */
    public Object navigate(){
        return navigate(null);
    }

    public Object navigate(Context context){
        return navigate(context,null);
    }

    /**
     * A request code of -1 keeps both fragment branches out, so such calls go either to the
     * unsupported-target branch or through ARouter.
     */
    public Object navigate(Object mContext,OnRouteCallback callback){
        return navigate(mContext,-1,callback);
    }

    /**
     * These overloads ask for a result and drop the return value. A negative requestCode also
     * sends fragments through ARouter.
     */
    public void navigate(Activity mContext, int requestCode){
        navigate(mContext,requestCode,null);
    }

    public void navigate(Fragment mContext, int requestCode){
        navigate(mContext,requestCode,null);
    }

    public void navigate(android.support.v4.app.Fragment mContext, int requestCode){
        navigate(mContext,requestCode,null);
    }

    /**
     * Example: a support Fragment, requestCode 5 and a postcard whose path is an activity route
     * take the third branch. The fragment starts the activity itself, onFound and onArrival fire,
     * and null is returned. The same fragment with requestCode -1 goes to ARouter from its
     * activity. Only the ARouter branch can return a non-null object.
     */
    public Object navigate(final Object mContext, final int requestCode, final OnRouteCallback callback){
        // A null target counts as supported and goes to ARouter.
        boolean isSupportNavigate = mContext == null || mContext instanceof Activity || mContext instanceof Fragment  || mContext instanceof android.support.v4.app.Fragment;
        Object instances = null;
        if(!isSupportNavigate){
            // An unsupported target is reported through onArrival alone, without onFound.
            Log.d(PageContainer.class.getName(), "can not navigate");
            if(callback != null){
                callback.onArrival(this);
            }
        } else if (requestCode >= 0 && mContext instanceof Fragment
                && startFromFragment((Fragment) mContext, requestCode)) {
            // When startFromFragment returns false, control falls through to the later branches,
            // so a route that is not an activity still reaches ARouter.
            if (callback != null) {
                callback.onFound(this);
                callback.onArrival(this);
            }
        } else if (requestCode >= 0 && mContext instanceof android.support.v4.app.Fragment
                && startFromFragment((android.support.v4.app.Fragment) mContext, requestCode)) {
            if (callback != null) {
                callback.onFound(this);
                callback.onArrival(this);
            }
        } else{
            // toContext turns a fragment into its activity. The adapter is created on each call
            // and captures mContext, requestCode and callback for a possible retry.
            instances = ARouter.getInstance().navigation(toContext(mContext), postcard, requestCode, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {
                    if(callback != null){
                        callback.onFound(PageContainer.this);
                    }
                }

                /**
                 * 此处有降级做法 如果当前跳转失败 会再次通过默认跳转 跳走
                 */
                @Override
                public void onLost(Postcard postcard) {
                    // fromDefault prevents a loop. This container is then marked as coming
                    // from the default table, so the retry's onLost handler skips this block. routeDefault
                    // throws if the key has no default path.
                    if(!fromDefault){
                        // Only the path, group and URI of this freshly built container are used.
                        // This container keeps its own extras, flags, transition and tag for the
                        // retry.
                        PageContainer pageContainer = OfoRouter.getInstance().routeDefault(key);
                        // These three values are copied from the default container's postcard onto
                        // this one. This container then navigates with the same context,
                        // request code and callback.
                        PageContainer.this.postcard.setPath(pageContainer.postcard.getPath());
                        PageContainer.this.postcard.setGroup(pageContainer.postcard.getGroup());
                        PageContainer.this.postcard.setUri(pageContainer.postcard.getUri());
                        // Re-enters navigate from the top, so a fragment with a request code of 0
                        // or more can take a startFromFragment branch on the retry. The retry's
                        // return value is dropped.
                        PageContainer.this.setKey(key,true).navigate(mContext, requestCode, callback);
                    } else if(callback != null){
                        // onLost is reported only when no fallback is left.
                        callback.onLost(PageContainer.this);
                    }
                }

                // Forwarded unchanged, with this container in place of ARouter's postcard.
                @Override
                public void onArrival(Postcard postcard) {
                    if(callback != null){
                        callback.onArrival(PageContainer.this);
                    }
                }

                @Override
                public void onInterrupt(Postcard postcard) {
                    if(callback != null){
                        callback.onInterrupt(PageContainer.this);
                    }
                }
            });
        }
        // Stays null for the unsupported-target and fragment branches.
        return instances;
    }

    /**
     * ARouter starts a page for a result from the fragment's activity, whose result would then not
     * reach the fragment: a fragment asking for a result starts the page itself, with the
     * postcard's options and transition as ARouter would. False when the
     * path is no activity of the route table (the ARouter path then handles it, fallback included).
     */
    private boolean startFromFragment(android.support.v4.app.Fragment fragment, int requestCode) {
        // The intent is null when the route cannot be resolved, is not an activity, or the
        // fragment has no activity. Returning false in those cases lets navigate use ARouter.
        android.content.Intent intent = activityIntent(fragment.getActivity());
        if (intent == null) {
            return false;
        }
        fragment.startActivityForResult(intent, requestCode, postcard.getOptionsBundle());
        // -1 means no transition was set, and both values must be set to apply one. For example,
        // an enter animation with exit -1 leaves the default transition.
        if (postcard.getEnterAnim() != -1 && postcard.getExitAnim() != -1) {
            fragment.getActivity().overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
        }
        return true;
    }

    /**
     * Runs the same steps as the support-library overload, for the platform Fragment.
     */
    private boolean startFromFragment(Fragment fragment, int requestCode) {
        android.content.Intent intent = activityIntent(fragment.getActivity());
        if (intent == null) {
            return false;
        }
        fragment.startActivityForResult(intent, requestCode, postcard.getOptionsBundle());
        if (postcard.getEnterAnim() != -1 && postcard.getExitAnim() != -1) {
            fragment.getActivity().overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
        }
        return true;
    }

    /**
     * The intent that starts the postcard's activity from the given one; null when the path is no
     * activity or there is no activity to start from.
     */
    private android.content.Intent activityIntent(android.app.Activity from) {
        try {
            // completion resolves the postcard's route and fills in its type and destination. A
            // route that cannot be resolved makes it throw, and returning null here sends
            // navigation to the ARouter branch instead.
            com.alibaba.android.arouter.core.LogisticsCenter.completion(postcard);
        } catch (RuntimeException e) {
            return null;
        }
        // Fragment, provider and other routes that are not activities return null and go through
        // ARouter. So does a fragment that is not attached to an activity.
        if (postcard.getType() != com.alibaba.android.arouter.facade.enums.RouteType.ACTIVITY || from == null) {
            return null;
        }
        android.content.Intent intent = new android.content.Intent(from, postcard.getDestination());
        // The postcard's extras, as filled by the with* setters, travel as intent extras.
        intent.putExtras(postcard.getExtras());
        // -1 is the unset value. Flags set through withFlags replace the intent's flags.
        if (postcard.getFlags() != -1) {
            intent.setFlags(postcard.getFlags());
        }
        return intent;
    }

    /**
     * ARouter navigates from a Context: a fragment navigates from its activity.
     */
    private static Context toContext(Object target) {
        if (target instanceof Context) {
            return (Context) target;
        } else if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        } else if (target instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) target).getActivity();
        }
        // Reached only for a null target, given the types that navigate lets through.
        return null;
    }

    /**
     * ARouter skips its interceptors for a postcard marked as green channel.
     */
    public PageContainer greenChannel() {
        postcard.greenChannel();
        return this;
    }

    /**
     * A null bundle is skipped and the current extras stay as they are. Any other bundle is handed
     * to postcard.with.
     */
    public PageContainer withExtras(Bundle bundle) {
        if (null != bundle) {
            postcard.with(bundle);
        }
        return this;
    }

    /**
     * The fallback also calls this, to set fromDefault to true before it retries.
     */
    public PageContainer setKey(String key,boolean fromDefault){
        this.key = key;
        this.fromDefault = fromDefault;
        return this;
    }

    public PageContainer withTimeout(int timeout) {
        postcard.setTimeout(timeout);
        return this;
    }

    public PageContainer withObject(@Nullable String key, @Nullable Object value) {
        postcard.withObject(key, value);
        return this;
    }

    public int getExitAnim() {
        return postcard.getExitAnim();
    }

    /**
     * These single-value setters write through the Bundle returned by postcard.getExtras(), the same call
     * getExtras uses.
     */
    public PageContainer withString(@Nullable String key, @Nullable String value) {
        postcard.getExtras().putString(key, value);
        return this;
    }

    public PageContainer withBoolean(@Nullable String key, boolean value) {
        postcard.getExtras().putBoolean(key, value);
        return this;
    }

    public PageContainer withShort(@Nullable String key, short value) {
        postcard.getExtras().putShort(key, value);
        return this;
    }

    public PageContainer withInt(@Nullable String key, int value) {
        postcard.getExtras().putInt(key, value);
        return this;
    }

    public PageContainer withLong(@Nullable String key, long value) {
        postcard.getExtras().putLong(key, value);
        return this;
    }

    public PageContainer withDouble(@Nullable String key, double value) {
        postcard.getExtras().putDouble(key, value);
        return this;
    }

    public PageContainer withByte(@Nullable String key, byte value) {
        postcard.getExtras().putByte(key, value);
        return this;
    }

    public PageContainer withChar(@Nullable String key, char value) {
        postcard.getExtras().putChar(key, value);
        return this;
    }

    public PageContainer withFloat(@Nullable String key, float value) {
        postcard.getExtras().putFloat(key, value);
        return this;
    }

    public PageContainer withCharSequence(@Nullable String key, @Nullable CharSequence value) {
        postcard.getExtras().putCharSequence(key, value);
        return this;
    }

    public PageContainer withParcelable(@Nullable String key, @Nullable Parcelable value) {
        postcard.getExtras().putParcelable(key, value);
        return this;
    }

    public PageContainer withParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
        postcard.getExtras().putParcelableArray(key, value);
        return this;
    }

    public PageContainer withParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
        postcard.getExtras().putParcelableArrayList(key, value);
        return this;
    }

    public PageContainer withSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {
        postcard.getExtras().putSparseParcelableArray(key, value);
        return this;
    }

    public PageContainer withIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
        postcard.getExtras().putIntegerArrayList(key, value);
        return this;
    }

    public PageContainer withStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        postcard.getExtras().putStringArrayList(key, value);
        return this;
    }

    public PageContainer withCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
        postcard.getExtras().putCharSequenceArrayList(key, value);
        return this;
    }

    public PageContainer withSerializable(@Nullable String key, @Nullable Serializable value) {
        postcard.getExtras().putSerializable(key, value);
        return this;
    }

    public PageContainer withByteArray(@Nullable String key, @Nullable byte[] value) {
        postcard.getExtras().putByteArray(key, value);
        return this;
    }

    public PageContainer withShortArray(@Nullable String key, @Nullable short[] value) {
        postcard.getExtras().putShortArray(key, value);
        return this;
    }

    public PageContainer withCharArray(@Nullable String key, @Nullable char[] value) {
        postcard.getExtras().putCharArray(key, value);
        return this;
    }

    public PageContainer withFloatArray(@Nullable String key, @Nullable float[] value) {
        postcard.getExtras().putFloatArray(key, value);
        return this;
    }

    public PageContainer withDoubleArray(@Nullable String key, @Nullable double[] value) {
        postcard.getExtras().putDoubleArray(key, value);
        return this;
    }

    public PageContainer withCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
        postcard.getExtras().putCharSequenceArray(key, value);
        return this;
    }

    /**
     * Nests the bundle under the key, unlike withExtras, which hands the whole bundle to the
     * postcard.
     */
    public PageContainer withBundle(@Nullable String key, @Nullable Bundle value) {
        postcard.getExtras().putBundle(key, value);
        return this;
    }

    /**
     * Both values must differ from -1 for startFromFragment to apply the transition.
     */
    public PageContainer withTransition(int enterAnim, int exitAnim) {
        postcard.withTransition(enterAnim, exitAnim);
        return this;
    }

    /**
     * A null compat is skipped. On the fragment path, the options it carries reach
     * startActivityForResult through getOptionsBundle.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public PageContainer withOptionsCompat(ActivityOptionsCompat compat) {
        if (null != compat) {
            postcard.withOptionsCompat(compat);
        }
        return this;
    }

    /**
     * Marker annotation with no members; source retention drops it at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlagInt {
    }
}
