package com.mironix.stickercreator.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;

import com.mironix.stickercreator.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Reads the provider as WhatsApp does, through a ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {

    /**
     * The same authority string appears in the WhatsApp intent checked by
     * StickerPackDetailsActivityTest.
     */
    private static final String AUTHORITY = "com.mironix.stickercreator.provider.stickercontentprovider";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    private int count(String path) {
        try (Cursor cursor = resolver.query(uri(path), null, null, null, null)) {
            // try-with-resources closes the cursor; a null cursor from the resolver would fail
            // here with a NullPointerException.
            return cursor.getCount();
        }
    }

    @Test
    public void whatsAppReadsPacksStickersAndFiles() throws Exception {
        // The second test omits this grant and gets no rows, so both storage permissions are
        // needed for packs to appear.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.pack("cats", 3, Color.RED, "", "", "");
        TestSupport.pack("dogs", 4, Color.BLUE, "", "", "");
        // Asset Uris are registered for the packs that exist when the provider is created.
        Robolectric.setupContentProvider(StickerContentProvider.class, AUTHORITY);

        // Two saved packs give two metadata rows, one per pack.
        assertEquals(2, count("metadata"));
        try (Cursor cursor = resolver.query(uri("metadata/dogs"), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("Pack dogs", cursor.getString(cursor.getColumnIndex("sticker_pack_name")));
            assertEquals("tray.png", cursor.getString(cursor.getColumnIndex("sticker_pack_icon")));
            assertEquals("mail", cursor.getString(cursor.getColumnIndex("sticker_pack_publisher_email")));
            assertEquals("license", cursor.getString(cursor.getColumnIndex("sticker_pack_license_agreement_website")));
        }
        // An unknown pack id gives an empty cursor, not an error.
        assertEquals(0, count("metadata/birds"));
        // One row per sticker: "dogs" was saved with four.
        assertEquals(4, count("stickers/dogs"));

        File sticker = new File(PackStorage.getPacksDirectory(RuntimeEnvironment.getApplication()) + "cats/2.webp");
        try (InputStream in = resolver.openInputStream(uri("stickers_asset/cats/2.webp"))) {
            assertArrayEquals(Files.readAllBytes(sticker.toPath()), in.readAllBytes());
        }
        // A file name missing from disk surfaces as FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(uri("stickers_asset/cats/9.webp")));
        // The MIME type follows the file extension: .webp gives image/webp and .png gives
        // image/png.
        assertEquals("image/webp", resolver.getType(uri("stickers_asset/cats/2.webp")));
        assertEquals("image/png", resolver.getType(uri("stickers_asset/dogs/tray.png")));
        assertEquals("vnd.android.cursor.dir/vnd.com.amm.stickercreator.provider.stickercontentprovider.metadata",
                resolver.getType(uri("metadata")));
        // A path matching none of the provider's patterns makes query throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri("unknown"), null, null, null, null));
    }

    @Test
    public void withoutStoragePermissionThereAreNoPacks() throws Exception {
        TestSupport.pack("cats", 3, Color.RED, "", "", "");

        // Permissions are never granted here, so even the saved pack yields zero rows.
        assertEquals(0, count("metadata"));
        assertEquals(0, count("stickers/cats"));
    }
}
