/*
 * SyncDataIS tests in which a TemporaryFolder serves as the storage bucket. The test itself
 * registers on the main-thread bus and collects every StickerPackList the service posts. sync()
 * points the bucket property at the folder, registers, runs the service synchronously and idles
 * the looper. The tests then check which lists were posted and whether they succeeded. They also
 * check the files written under the packs directory, the DAO contents and the time_refresh stamp.
 */
package com.mironix.stickercreator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.storage.FirebaseStorage;
import com.mironix.stickercreator.TestSupport;
import com.mironix.stickercreator.data.StickerDao;
import com.mironix.stickercreator.events.StickerPackList;
import com.mironix.stickercreator.prefs.AppPreferences;
import com.mironix.stickercreator.provider.PackStorage;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncDataISTest {

    /**
     * A new empty folder is made for each test and deleted afterwards.
     */
    @Rule
    public TemporaryFolder bucket = new TemporaryFolder();
    private final List<StickerPackList> posted = new ArrayList<>();

    /**
     * Otto calls this for each StickerPackList posted while the test is registered; reset() drops
     * the registration.
     */
    @Subscribe
    public void collect(StickerPackList list) {
        posted.add(list);
    }

    @After
    public void tearDown() throws Exception {
        // The property is cleared so a later test does not see this test's folder.
        System.clearProperty(FirebaseStorage.BUCKET_PROPERTY);
        TestSupport.reset();
    }

    private void sync() {
        // The bucket property is set to the folder path; the test writes contents.json and the
        // pack files there, and the sync is expected to download them.
        System.setProperty(FirebaseStorage.BUCKET_PROPERTY, bucket.getRoot().getPath());
        BusProvider.getMainThreadBus().register(this);
        Robolectric.buildIntentService(SyncDataIS.class).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncSavesBundledAndDownloadedPacksAndPostsTheList() throws Exception {
        // One pack, "remote", is flagged premium and has two stickers; the second has no emojis
        // key at all.
        Files.write(bucket.newFile("contents.json").toPath(), ("{\"sticker_packs\": [{\"identifier\": \"remote\", "
                + "\"name\": \"Remote\", \"tray_image_file\": \"t.png\", \"premium\": \"true\", "
                + "\"stickers\": [{\"image_file\": \"a.webp\", \"emojis\": []}, {\"image_file\": \"b.webp\"}]}]}").getBytes());
        bucket.newFolder("remote");
        for (String name : new String[]{"t.png", "a.webp", "b.webp"}) {
            // Each file holds its own name as bytes, so a downloaded copy can be checked by
            // content.
            Files.write(bucket.newFile("remote/" + name).toPath(), name.getBytes());
        }
        sync();
        // Advancing the main looper clock by 12 seconds lets delayed posts due within that time
        // run; afterwards exactly one list is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));

        Context app = RuntimeEnvironment.getApplication();
        String packs = PackStorage.getPacksDirectory(app);
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).success);
        assertEquals("remote", posted.get(0).packs.get(0).identifier);
        assertEquals("b.webp", new String(Files.readAllBytes(new File(packs + "remote/b.webp").toPath())));
        // The bundled "starter" pack is written although contents.json never names it, and a
        // "custom" folder gets its tray_custom.png.
        assertTrue(new File(packs + "starter/1.webp").length() > 0);
        assertTrue(new File(packs + "custom/tray_custom.png").exists());
        // The only premium pack is "remote"; it keeps both stickers, including the one without
        // emojis.
        assertEquals(2, StickerDao.getInstance(app).getPremiumPacks().get(0).getStickers().size());
        assertEquals("Starter", StickerDao.getInstance(app).getPackById("starter").title);
        // A successful sync stamps time_refresh.
        assertFalse(AppPreferences.getPref(app, "time_refresh").isEmpty());
    }

    @Test
    public void missingContentsPostsAFailedList() {
        sync();

        // The last list reports failure, while the first already carries the bundled "starter"
        // pack, so bundled packs are posted before the download fails.
        assertFalse(posted.get(posted.size() - 1).success);
        assertEquals("starter", posted.get(0).packs.get(0).identifier);
        // The stamp stays empty, which AppPreferencesTest shows is treated as an expired refresh.
        assertTrue(AppPreferences.getPref(RuntimeEnvironment.getApplication(), "time_refresh").isEmpty());
    }

    @Test
    public void unreadableContentsPublishesTheBundledPacks() throws Exception {
        // "{}" has no sticker_packs key, yet the first list is still a success carrying the
        // bundled "starter" pack.
        Files.write(bucket.newFile("contents.json").toPath(), "{}".getBytes());
        sync();

        assertTrue(posted.get(0).success);
        assertEquals("starter", posted.get(0).packs.get(0).identifier);
    }
}
