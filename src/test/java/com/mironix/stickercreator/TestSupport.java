/*
 * Tests call reset() in @After. It closes the database helper, then nulls the singleton fields
 * through reflection. It also empties the subscriber maps of both Otto buses and the set that
 * IabHelper.ownForTest fills. pack() builds a StickerPack with fixed metadata that the tests
 * assert on, writes its images under the packs directory, and saves it through StickerDao.
 */
package com.mironix.stickercreator;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.mironix.stickercreator.billing.IabHelper;
import com.mironix.stickercreator.data.StickerDao;
import com.mironix.stickercreator.data.StickerDatabaseHelper;
import com.mironix.stickercreator.provider.PackStorage;
import com.mironix.stickercreator.provider.Sticker;
import com.mironix.stickercreator.provider.StickerPack;
import com.mironix.stickercreator.service.BusProvider;
import com.mironix.stickercreator.util.PermissionHelper;
import com.squareup.otto.Bus;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The app keeps singletons in statics that outlive a test inside Robolectric's sandbox; reset()
 * clears them after each test. pack() saves a pack through the DAO with its image files.
 */
public class TestSupport {

    public static void reset() throws Exception {
        // The helper is closed before its field is nulled, so the next getInstance opens a fresh
        // database instead of reusing an open one.
        StickerDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        setStatic(StickerDatabaseHelper.class, "instance", null);
        setStatic(StickerDao.class, "instance", null);
        setStatic(PermissionHelper.class, "instance", null);
        // Clearing each Bus's private handlersByType map drops every object a test registered,
        // such as SyncDataISTest itself. IabHelper's static ownedForTest collection is then
        // emptied; get(null) works because the field is static.
        for (Bus bus : new Bus[]{BusProvider.getMainThreadBus(), BusProvider.getDefaultBus()}) {
            ((Map<?, ?>) field(Bus.class, "handlersByType").get(bus)).clear();
        }
        ((Collection<?>) field(IabHelper.class, "ownedForTest").get(null)).clear();
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, and it throws
     * NoSuchFieldException if the name no longer exists.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /** Saves a pack with stickers 1.webp..n.webp and tray.png, each image filled with color. */
    public static StickerPack pack(String id, int stickers, int color, String premium, String featured, String recent) throws Exception {
        // Every value here is fixed: title "Pack "+id, tray "tray.png", email "mail", license
        // "license"; StickerContentProviderTest reads these back.
        StickerPack pack = new StickerPack(id, "Pack " + id, "Publisher " + id, "tray.png", "mail", "web", "privacy", "license");
        List<Sticker> list = new ArrayList<>();
        for (int i = 1; i <= stickers; i++) {
            list.add(new Sticker(i + ".webp", new ArrayList<>()));
            // Sticker files get a .webp name but hold PNG-encoded bytes from writeImage.
            writeImage(id + "/" + i + ".webp", color);
        }
        writeImage(id + "/tray.png", color);
        pack.setStickers(list);
        // StickerDaoTest checks that the "store" link survives a re-save.
        pack.setIosAppStoreLink("1");
        pack.setAndroidPlayStoreLink("store");
        // The flags are strings; StickerDaoTest shows that only "true" selects a pack into a flag
        // query.
        pack.setPremium(premium);
        pack.setFeatured(featured);
        pack.setRecent(recent);
        StickerDao.getInstance(RuntimeEnvironment.getApplication()).savePack(pack);
        return pack;
    }

    public static File writeImage(String relative, int color) throws Exception {
        // The relative path is appended to the packs directory string, and mkdirs creates the
        // pack's folder first.
        File file = new File(PackStorage.getPacksDirectory(RuntimeEnvironment.getApplication()) + relative);
        file.getParentFile().mkdirs();
        // An 8x8 image keeps every written file small.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
