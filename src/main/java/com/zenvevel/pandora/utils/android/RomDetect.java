/*
 * Detects ROM variants by reading the system build.prop into a Properties table and checking
 * specific keys in it. Each detector extends LazyVal, whose get() runs compute() once and caches
 * the Boolean. compute() delegates to detect(), which calls BuildProperties.load() to read the
 * file again. As a result, each of the four static flags reads build.prop only on its first get().
 * A failed read is reported through NonFatalException and yields false, which is then cached like
 * any other answer.
 */
package com.zenvevel.pandora.utils.android;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.zenvevel.pandora.utils.NonFatalException;
import com.zenvevel.pandora.utils.common.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class RomDetect {
    /**
     * Wraps a Properties table filled from build.prop and exposes its query methods. Every method
     * forwards to the same method on that table, and instances can only be made through load(),
     * since the constructor is private.
     */
    public static class BuildProperties {
        private final Properties properties;

        /**
         * Loads the system "build.prop" file.
         *
         * @throws IOException if an error occurs while loading properties
         */
        private BuildProperties() throws IOException {
            properties = new Properties();
            FileInputStream stream = null;
            try {
                // The file is looked up in the directory returned by
                // Environment.getRootDirectory(). A missing or unreadable file throws here, and
                // the IOException passes through the constructor to load() and its caller.
                stream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                properties.load(stream);
            } finally {
                // Runs whether loading succeeded or threw, so a stream opened above is not left
                // open on either path.
                IOUtils.closeQuietly(stream);
            }
        }

        /**
         * Creates a new {@link BuildProperties} object, reading the file on every call.
         *
         * @return a {@link BuildProperties} object
         * @throws IOException if an error occurs while loading properties
         */
        public static BuildProperties load() throws IOException {
            return new BuildProperties();
        }

        /**
         * @see Properties#containsKey(Object)
         */
        public boolean containsKey(final Object key) {
            return properties.containsKey(key);
        }

        /**
         * @see Properties#containsValue(Object)
         */
        public boolean containsValue(final Object value) {
            return properties.containsValue(value);
        }

        /**
         * @see Properties#entrySet()
         */
        public Set<Map.Entry<Object, Object>> entries() {
            return properties.entrySet();
        }

        /**
         * @see Properties#getProperty(String)
         */
        public String getProperty(final String name) {
            return properties.getProperty(name);
        }

        /**
         * @see Properties#getProperty(String, String)
         */
        public String getPropertyOrDefault(final String name, final String defaultValue) {
            return properties.getProperty(name, defaultValue);
        }

        /**
         * @see Properties#isEmpty()
         */
        public boolean isEmpty() {
            return properties.isEmpty();
        }

        /**
         * @see Properties#keys()
         */
        public Enumeration<Object> keys() {
            return properties.keys();
        }

        /**
         * @see Properties#keySet()
         */
        public Set<Object> keySet() {
            return properties.keySet();
        }

        /**
         * @see Properties#size()
         */
        public int size() {
            return properties.size();
        }

        /**
         * @see Properties#values()
         */
        public Collection<Object> values() {
            return properties.values();
        }
    }

    /**
     * Shared flags, each evaluated on its first get() and answering from the cache after that.
     */
    public static final LazyVal<Boolean> isMiui = new IsMIUI();
    public static final LazyVal<Boolean> isEmui = new IsEMUI();
    public static final LazyVal<Boolean> isLeTv = new IsLeTvPhone();
    public static final LazyVal<Boolean> isMeizuM1 = new IsMeizuM1Phone();

    /**
     * Caches the result of compute() in value, with null marking "not computed yet". The cache
     * only takes effect when compute() returns non-null; a null result would make every get()
     * compute again.
     */
    public abstract static class LazyVal<T>
    {
        private T value = null;

        @NonNull
        public T get() {
            if (value == null) {
                value = compute();
            }
            return value;
        }

        @NonNull
        protected abstract T compute();
    }

    public static class IsMIUI extends LazyVal<Boolean>
    {
        private static final String uiVersionCodeKey = "ro.miui.ui.version.code";
        private static final String internalStorageKey = "ro.miui.internal.storage";
        private static final String uiVersionNameKey = "ro.miui.ui.version.name";

        @NonNull
        @Override
        protected Boolean compute() {
            return detect();
        }

        @NonNull
        protected Boolean detect() {
            try {
                BuildProperties props = BuildProperties.load();
                // With a null default, getPropertyOrDefault returns null only when the key is
                // absent. This is therefore true as soon as any of the three keys exists, even if
                // its value is empty. For example, a file holding only the version-name key yields
                // true.
                return props.getPropertyOrDefault(uiVersionCodeKey, null) != null
                        || props.getPropertyOrDefault(uiVersionNameKey, null) != null
                        || props.getPropertyOrDefault(internalStorageKey, null) != null;
            } catch (IOException e) {
                // A failed read becomes false, and since false is non-null, LazyVal caches it and
                // this flag never retries the read.
                NonFatalException.report(e);
                return false;
            }
        }
    }

    public static class IsEMUI extends LazyVal<Boolean>
    {
        private static final String emuiVersionKey = "ro.build.version.emui";
        private static final String hwSystemVersionKey = "ro.confg.hw_systemversion";

        @NonNull
        @Override
        protected Boolean compute() {
            return detect();
        }

        @NonNull
        protected Boolean detect() {
            try {
                BuildProperties props = BuildProperties.load();
                // True when either key exists, whatever its value.
                return props.getPropertyOrDefault(emuiVersionKey, null) != null
                        || props.getPropertyOrDefault(hwSystemVersionKey, null) != null;
            } catch (IOException e) {
                NonFatalException.report(e);
                return false;
            }
        }
    }

    public static class IsLeTvPhone extends LazyVal<Boolean>
    {
        private static final String manufacturerKey = "ro.product.manufacturer";
        private static final String buildUserKey = "ro.build.user";
        private static final String letvValue = "letv";
        private static final String leMobileValue = "LeMobile";

        @NonNull
        @Override
        protected Boolean compute() {
            return detect();
        }

        @NonNull
        protected Boolean detect() {
            try {
                BuildProperties props = BuildProperties.load();
                // Empty-string defaults let equalsIgnoreCase run on absent keys without a null
                // check, and an absent key never matches.
                String manufacturer = props.getPropertyOrDefault(manufacturerKey, "");
                String buildUser = props.getPropertyOrDefault(buildUserKey, "");
                // The match ignores case, so a manufacturer of "lemobile" matches, and so does a
                // build user of "LETV".
                return manufacturer.equalsIgnoreCase(leMobileValue)
                        || buildUser.equalsIgnoreCase(letvValue);
            } catch (IOException e) {
                NonFatalException.report(e);
                return false;
            }
        }
    }

    public static class IsMeizuM1Phone extends LazyVal<Boolean>
    {
        private static final String productNameKey = "ro.product.name";
        private static final String buildProductKey = "ro.build.product";
        private static final String m1Value = "m1metal";

        @NonNull
        @Override
        protected Boolean compute() {
            return detect();
        }

        @NonNull
        protected Boolean detect() {
            try {
                BuildProperties props = BuildProperties.load();
                // Either product key equal to m1Value, ignoring case, is enough. For example, a
                // product name of "M1METAL" matches even when the build product is missing and
                // defaults to "".
                String product = props.getPropertyOrDefault(productNameKey, "");
                String buildProduct = props.getPropertyOrDefault(buildProductKey, "");
                return product.equalsIgnoreCase(m1Value)
                        || buildProduct.equalsIgnoreCase(m1Value);
            } catch (IOException e) {
                // Handles failure like the other detectors: the error is reported and a cached
                // false is returned.
                NonFatalException.report(e);
                return false;
            }
        }
    }
}
