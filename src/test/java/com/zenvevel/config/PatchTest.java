/*
 * Tests patch handling against the test backend. A Tinker patch is published once before all
 * tests, so it is already there when the app starts; the first test waits until the stored MD5
 * equals the patch's own digest and checks the download path named by that digest. The other two
 * build a zipped theme whose index.json maps drawable keys to files inside the archive. They
 * publish it as live from a minute ago to an hour ahead, log in and wait until the theme is
 * installed.
 */
package com.zenvevel.config;

import com.zenvevel.config.tinker.TinkerPatchUtils;
import com.zenvevel.pandora.patch.PatchInstaller;
import com.zenvevel.pandora.storage.OfoCommonStorage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertTrue;

/** Job N1 (patches): the start checks the Tinker patch and keeps the checked one; a login applies the live theme patch. */
@RunWith(RobolectricTestRunner.class)
public class PatchTest {

    private static final byte[] PATCH = "tinker patch 1".getBytes();

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get().patches().publishTinkerPatch(PATCH);
    }

    @Test
    public void startDownloadsAndKeepsTheCheckedTinkerPatch() throws Exception {
        // The digest is written as hex and zero-padded to 32 digits, because BigInteger drops
        // leading zeros; a digest starting with byte 0x0a would otherwise lose its leading 0.
        final String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(PATCH)));
        assertTrue(Screens.waitFor(() -> md5.equals(
                OfoCommonStorage.getInstance().getString(TinkerPatchUtils.MD5_KEY, ""))));
        // The download is expected under the digest's name, which ties the stored MD5 to the file
        // that was fetched.
        assertTrue(TestBackend.get().calls().contains("/ofo/patch/" + md5 + ".apk"));
    }

    @Test
    public void loginAppliesTheLiveThemePatch() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the zip, which finishes the archive before its bytes are read.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.json"));
            zip.write("{\"tab_user\":\"user.png\",\"is_change_theme\":\"true\"}".getBytes());
            zip.putNextEntry(new ZipEntry("user.png"));
            zip.write(new byte[]{1, 2, 3});
        }
        BackendServer backend = TestBackend.get();
        long now = System.currentTimeMillis();
        // The validity window starts one minute before now and ends one hour after, so the theme
        // is live at the login below.
        backend.patches().publishTheme(bytes.toByteArray(), now - 60000, now + 3600000, "christmas");
        TestBackend.logIn("13700137001");
        assertTrue(Screens.waitFor(() -> PatchInstaller.getInstance().hasChristmasTheme()));
        // The is_change_theme flag from index.json must be persisted under this storage key.
        assertTrue(OfoCommonStorage.getInstance().getBoolean("key_is_change_theme", false));
    }

    @Test
    public void themeWithAStateThisBuildDoesNotKnowStillThemesTheOthers() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.json"));
            // tab_user has three entries here, two of them with a state after a slash; the wait
            // below expects exactly two drawable states for it.
            zip.write(("{\"tab_user\":\"user.png\",\"tab_user/press\":\"user.png\",\"tab_user/selected\":\"user.png\","
                    + "\"is_change_theme\":\"true\"}").getBytes());
            zip.putNextEntry(new ZipEntry("user.png"));
            zip.write(new byte[]{1, 2, 3});
        }
        long now = System.currentTimeMillis();
        TestBackend.get().patches().publishTheme(bytes.toByteArray(), now - 60000, now + 3600000, "christmas");
        TestBackend.logIn("13700137002");
        assertTrue(Screens.waitFor(() -> PatchInstaller.getInstance().getDrawableStates("tab_user") != null
                && PatchInstaller.getInstance().getDrawableStates("tab_user").size() == 2));
    }
}
