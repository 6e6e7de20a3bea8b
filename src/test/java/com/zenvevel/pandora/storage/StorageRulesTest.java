/*
 * Checks two stores. OfoCommonStorage returns the given default when a key is absent or holds
 * another type, reads a stored int through getLong, and round-trips a plain object. Putting null
 * removes a key. PreferencesManager is checked against its raw SharedPreferences file: the stored
 * "phone" value differs from what was put, yet getString returns the original.
 */
package com.zenvevel.pandora.storage;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.PreferencesManager;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Storage rules: typed reads with defaults in the common store; strings kept encrypted by PreferencesManager. */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {

    /**
     * A minimal object for the round-trip; its single field x carries the checked value 9.
     */
    public static class Point {
        int x;
    }

    @Test
    public void commonStoreReadsInTheDefaultsTypeAndKeepsObjectsAsJson() {
        OfoCommonStorage store = OfoCommonStorage.getInstance();
        // For an absent key the default comes back: 7 here, "d" below.
        assertEquals(7, (int) store.get("n", 7));
        assertEquals("d", store.getString("s", "d"));
        store.put("n", 3);
        store.put("b", true);
        assertEquals(3, (int) store.get("n", 7));
        // An int stored as 3 is read back by getLong as 3L.
        assertEquals(3L, store.getLong("n", 0L));
        assertTrue(store.get("b", false));
        assertEquals(5, store.getInt("b", 5)); // a value of another type gives the default
        Point p = new Point();
        p.x = 9;
        store.put("p", p);
        assertEquals(9, store.get("p", new Point()).x);
        // Putting null removes the key instead of storing null, so contains is false and getObject
        // gives null.
        store.put("p", null);
        assertFalse(store.contains("p"));
        assertNull(store.getObject("p", Point.class));
    }

    @Test
    public void preferenceStringsAreStoredEncryptedAndReadBack() {
        PreferencesManager prefs = PreferencesManager.getInstance();
        assertEquals("def", prefs.getString("phone", "def"));
        prefs.put("phone", "13800138000");
        // Reads the raw file directly; mode 0 is Context.MODE_PRIVATE.
        Map<String, ?> raw = PandoraModule.getContext()
                .getSharedPreferences("ofo_sharePreferences", 0).getAll();
        assertNotEquals("13800138000", raw.get("phone"));
        assertEquals("13800138000", prefs.getString("phone", "def"));
        // A map is stored as an object and read back with the raw Map type, still holding k to v.
        prefs.put("map", Collections.singletonMap("k", "v"));
        assertEquals("v", prefs.getObject("map", Map.class).get("k"));
        prefs.put("n", 4);
        assertEquals(4, prefs.getInt("n", 0));
        // After remove, the default is returned again.
        prefs.remove("phone");
        assertEquals("def", prefs.getString("phone", "def"));
    }
}
