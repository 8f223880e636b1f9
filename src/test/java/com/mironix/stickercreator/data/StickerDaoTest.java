/*
 * StickerDao tests run against the Robolectric application's database, which TestSupport.reset
 * closes and forgets after each test. They cover re-saving a pack under the same id, the
 * flag-based pack queries and their result order, and sticker rows keyed by pack id and file name.
 * The ids helper turns query results into identifier lists so that order can be compared.
 */
package com.mironix.stickercreator.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Color;

import com.mironix.stickercreator.TestSupport;
import com.mironix.stickercreator.provider.Sticker;
import com.mironix.stickercreator.provider.StickerPack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private static List<String> ids(List<StickerPack> packs) {
        List<String> ids = new ArrayList<>();
        for (StickerPack pack : packs) {
            ids.add(pack.identifier);
        }
        return ids;
    }

    @Test
    public void savingAgainUpdatesThePackAndReplacesItsStickers() throws Exception {
        StickerPack pack = TestSupport.pack("cats", 3, Color.RED, "", "", "");
        // The same identifier is saved again with a new title and a one-sticker list, while the
        // other fields keep the values TestSupport.pack gave them.
        pack.title = "Renamed";
        pack.setStickers(Arrays.asList(new Sticker("new.webp", new ArrayList<>())));
        StickerDao dao = StickerDao.getInstance(context);
        dao.savePack(pack);

        // One pack remains, so the save updated the row instead of adding a second one; its three
        // old stickers are replaced, not merged.
        assertEquals(1, dao.getAllPacks().size());
        StickerPack saved = dao.getPackById("cats");
        assertEquals("Renamed", saved.title);
        assertEquals("mail", saved.publisherEmail);
        assertEquals("store", saved.androidPlayStoreLink);
        // The expected sticker is built with null emojis and compared through Sticker.equals.
        assertEquals(Arrays.asList(new Sticker("new.webp", null)), saved.getStickers());
        // An unknown id yields null, not an exception.
        assertNull(dao.getPackById("dogs"));
    }

    @Test
    public void flagQueriesSelectOnlyPacksMarkedTrue() throws Exception {
        TestSupport.pack("premium", 1, Color.RED, "true", "", "");
        TestSupport.pack("featured", 1, Color.RED, "false", "true", "");
        TestSupport.pack("recent", 1, Color.RED, "", "", "true");
        // "own" is marked local; "custom" is not, yet both are expected from getLocalPacks, so
        // that query is not decided by setLocal alone.
        StickerPack own = new StickerPack("own", "Own", "me", "tray_custom.png", "", "", "", "");
        own.setLocal(true);
        own.setStickers(new ArrayList<>());
        StickerDao dao = StickerDao.getInstance(context);
        dao.savePack(own);
        StickerPack custom = new StickerPack("custom", "Custom", "me", "tray_custom.png", "", "", "", "");
        custom.setStickers(new ArrayList<>());
        dao.savePack(custom);

        // Only "true" counts as premium. Both "false" and "" fall under non-premium, and every
        // list keeps save order.
        assertEquals(Arrays.asList("premium"), ids(dao.getPremiumPacks()));
        assertEquals(Arrays.asList("featured", "recent", "own", "custom"), ids(dao.getNonPremiumPacks()));
        assertEquals(Arrays.asList("featured"), ids(dao.getFeaturedPacks()));
        assertEquals(Arrays.asList("recent"), ids(dao.getRecentPacks()));
        assertEquals(Arrays.asList("own", "custom"), ids(dao.getLocalPacks()));
    }

    @Test
    public void stickersAreInsertedAndDeletedByPackAndName() {
        StickerDao dao = StickerDao.getInstance(context);
        Sticker sticker = new Sticker("a.webp", new ArrayList<>());
        dao.insertSticker("cats", sticker);
        // Inserting the same sticker twice is accepted; the single delete below is expected to
        // remove both rows, since only b.webp remains for "cats".
        dao.insertSticker("cats", sticker);
        dao.insertSticker("cats", new Sticker("b.webp", new ArrayList<>()));
        dao.insertSticker("dogs", sticker);

        dao.deleteSticker("cats", sticker);

        assertEquals(Arrays.asList(new Sticker("b.webp", null)), dao.getStickersByPack("cats"));
        // Deletion is limited to the given pack: "dogs" keeps its a.webp.
        assertEquals(1, dao.getStickersByPack("dogs").size());
    }
}
