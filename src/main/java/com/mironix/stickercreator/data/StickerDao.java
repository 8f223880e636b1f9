/*
 * Stores sticker packs and their stickers' file names in SQLite and reads them back as StickerPack
 * objects. savePack writes a pack row and replaces all of that pack's sticker rows. The query
 * methods select pack rows by a flag column and turn each row into a pack through packFromCursor,
 * which also loads that pack's stickers with a second query. All methods share one writable
 * database taken from StickerDatabaseHelper when the singleton is first built. The premium,
 * featured and recent flags are compared as the text "true".
 */
package com.mironix.stickercreator.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mironix.stickercreator.provider.Sticker;
import com.mironix.stickercreator.provider.StickerPack;

import java.util.ArrayList;
import java.util.List;

public class StickerDao {

    private static StickerDao instance;
    /**
     * Taken once in the constructor and kept for the singleton's lifetime.
     */
    private SQLiteDatabase database;

    private StickerDao(Context context) {
        this.database = StickerDatabaseHelper.getInstance(context).getDatabase(context);
    }

    /**
     * Creates the single instance on first use; the context from that first call opens the
     * database, and later contexts are ignored.
     */
    public static StickerDao getInstance(Context context) {
        if (instance == null) {
            instance = new StickerDao(context);
        }

        return instance;
    }

    /**
     * Several StickerPack fields are stored in columns with other names, e.g. androidPlayStoreLink
     * in ANDROID_APP and local in IS_LOCAL. packFromCursor reads them back
     * by the same mapping, so both must change together.
     */
    public void savePack(StickerPack pack) {
        ContentValues values = new ContentValues();
        values.put(DatabaseContract.PackTable.columnIdentifier, pack.identifier);
        values.put(DatabaseContract.PackTable.columnAndroidApp, pack.androidPlayStoreLink);
        values.put(DatabaseContract.PackTable.columnIosApp, pack.iosAppStoreLink);
        values.put(DatabaseContract.PackTable.columnIsLocal, pack.local ? 1 : 0);
        values.put(DatabaseContract.PackTable.columnLicenseWeb, pack.licenseAgreementWebsite);
        values.put(DatabaseContract.PackTable.columnName, pack.title);
        values.put(DatabaseContract.PackTable.columnPrivacy, pack.privacyPolicyWebsite);
        values.put(DatabaseContract.PackTable.columnPublisher, pack.publisher);
        values.put(DatabaseContract.PackTable.columnPublisherEmail, pack.publisherEmail);
        values.put(DatabaseContract.PackTable.columnPublisherWeb, pack.publisherWebsite);
        values.put(DatabaseContract.PackTable.columnTrayImage, pack.trayImage);
        values.put(DatabaseContract.PackTable.columnPremium, pack.premium);
        values.put(DatabaseContract.PackTable.columnFeatured, pack.featured);
        values.put(DatabaseContract.PackTable.columnRecent, pack.recent);
        String where = DatabaseContract.PackTable.columnIdentifier + "=? ";
        String[] whereArgs = new String[]{pack.identifier};
        // Tries an update first; update returns the number of rows changed, so 0 means no pack
        // with this identifier exists yet and the else branch inserts it.
        long result = database.update(DatabaseContract.PackTable.tableName, values, where, whereArgs);

        // Runs on both branches, so after saving, the pack's sticker rows are exactly
        // pack.getStickers(); a pack with a null or empty list ends up with no sticker rows.
        deleteStickersByPack(pack.identifier);

        if (result > 0) {
            if (pack.getStickers() != null && pack.getStickers().size() > 0) {
                insertStickers(pack, pack.getStickers());
            }

        } else {
            database.insert(DatabaseContract.PackTable.tableName, null, values);
            if (pack.getStickers() != null && pack.getStickers().size() > 0) {
                insertStickers(pack, pack.getStickers());
            }
        }
    }

    /**
     * Maps one sticker to a row: only its name is stored, keyed by the pack identifier passed in.
     */
    public ContentValues buildStickerValues(String packIdentifier, Sticker sticker) {
        ContentValues values = new ContentValues();
        values.put(DatabaseContract.StickerTable.columnPackId, packIdentifier);
        values.put(DatabaseContract.StickerTable.columnFileName, sticker.name);

        return values;
    }

    /**
     * Inserts each sticker as its own statement; duplicates in the list become duplicate rows,
     * because the sticker table has no key.
     */
    public void insertStickers(StickerPack pack, List<Sticker> stickers) {
        ContentValues values;

        for (Sticker sticker : stickers) {
            values = buildStickerValues(pack.identifier, sticker);
            database.insert(DatabaseContract.StickerTable.tableName, null, values);
        }
    }

    /**
     * Adds one sticker row and leaves the existing ones alone, unlike savePack, which replaces
     * them all.
     */
    public void insertSticker(String packIdentifier, Sticker sticker) {
        ContentValues values = buildStickerValues(packIdentifier, sticker);
        database.insert(DatabaseContract.StickerTable.tableName, null, values);
    }

    public List<StickerPack> getAllPacks() {
        List<StickerPack> packs = new ArrayList<>();
        // Null columns and a null selection return every pack row.
        Cursor cursor = database.query(DatabaseContract.PackTable.tableName, null, null, null, null, null, null);
        StickerPack pack;
        if (cursor.moveToFirst()) {
            do {
                pack = packFromCursor(cursor);
                if (pack != null) {
                    packs.add(pack);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return packs;
    }

    public List<StickerPack> getNonPremiumPacks() {
        List<StickerPack> packs = new ArrayList<>();
        // Rows whose PREMIUM is NULL don't match, since in SQLite NULL != 'true' yields NULL
        // rather than true; only rows holding some other text come back.
        String query = DatabaseContract.PackTable.columnPremium + "!=? ";
        String[] args = new String[]{"true"};

        Cursor cursor = database.query(DatabaseContract.PackTable.tableName, null, query, args, null, null, null);
        StickerPack pack;
        if (cursor.moveToFirst()) {
            do {
                pack = packFromCursor(cursor);
                if (pack != null) {
                    packs.add(pack);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return packs;
    }

    public List<StickerPack> getLocalPacks() {
        List<StickerPack> packs = new ArrayList<>();
        // Matches the 1 that savePack writes for local packs; the argument is bound as text, and
        // SQLite converts it to a number when comparing against the INTEGER column.
        String query = DatabaseContract.PackTable.columnIsLocal + "=? ";
        String[] args = new String[]{"1"};

        Cursor cursor = database.query(DatabaseContract.PackTable.tableName, null, query, args, null, null, null);
        StickerPack pack;
        if (cursor.moveToFirst()) {
            do {
                pack = packFromCursor(cursor);
                if (pack != null) {
                    packs.add(pack);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        //Also add the custom pack if it exists
        StickerPack custom = getPackById("custom");
        if (custom != null && !packs.contains(custom)) {
            packs.add(custom);
        }

        return packs;
    }

    public List<StickerPack> getPremiumPacks() {
        List<StickerPack> packs = new ArrayList<>();
        // An exact text match, so a value stored as "True" or "1" does not count as premium.
        String query = DatabaseContract.PackTable.columnPremium + "=? ";
        String[] args = new String[]{"true"};

        Cursor cursor = database.query(DatabaseContract.PackTable.tableName, null, query, args, null, null, null);
        StickerPack pack;
        if (cursor.moveToFirst()) {
            do {
                pack = packFromCursor(cursor);
                if (pack != null) {
                    packs.add(pack);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return packs;
    }

    public List<StickerPack> getFeaturedPacks() {
        List<StickerPack> packs = new ArrayList<>();
        // Uses the same text test as premium: only the exact string "true" in DESTACADO selects a
        // pack.
        String query = DatabaseContract.PackTable.columnFeatured + "=? ";
        String[] args = new String[]{"true"};

        Cursor cursor = database.query(DatabaseContract.PackTable.tableName, null, query, args, null, null, null);
        StickerPack pack;
        if (cursor.moveToFirst()) {
            do {
                pack = packFromCursor(cursor);
                if (pack != null) {
                    packs.add(pack);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return packs;
    }

    public List<StickerPack> getRecentPacks() {
        List<StickerPack> packs = new ArrayList<>();
        // RECIENTE is matched the same way as the other flags.
        String query = DatabaseContract.PackTable.columnRecent + "=? ";
        String[] args = new String[]{"true"};

        Cursor cursor = database.query(DatabaseContract.PackTable.tableName, null, query, args, null, null, null);
        StickerPack pack;
        if (cursor.moveToFirst()) {
            do {
                pack = packFromCursor(cursor);
                if (pack != null) {
                    packs.add(pack);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return packs;
    }

    /**
     * IDENTIFIER is the primary key, so at most one row matches; the cursor is closed on both the
     * found and the not-found paths, and null is returned when no pack has this id.
     */
    public StickerPack getPackById(String id) {
        String query = DatabaseContract.PackTable.columnIdentifier + "=? ";
        String[] args = new String[]{id};
        Cursor cursor = database.query(DatabaseContract.PackTable.tableName, null, query, args, null, null, null);
        StickerPack pack;
        if (cursor.moveToFirst()) {
            do {
                pack = packFromCursor(cursor);
                if (pack != null) {
                    cursor.close();
                    return pack;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return null;
    }

    public List<Sticker> getStickersByPack(String packId) {
        List<Sticker> stickers = new ArrayList<>();
        String query = DatabaseContract.StickerTable.columnPackId + "=? ";
        String[] args = new String[]{packId};
        // No ORDER BY is given, so sticker order is whatever SQLite returns for these rows.
        Cursor cursor = database.query(DatabaseContract.StickerTable.tableName, null, query, args, null, null, null);
        Sticker sticker;
        if (cursor.moveToFirst()) {
            do {
                sticker = stickerFromCursor(cursor);
                if (sticker != null) {
                    stickers.add(sticker);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stickers;
    }

    /**
     * Removes every row with this pack id and file name, including duplicates.
     */
    public void deleteSticker(String packId, Sticker sticker) {
        String query = DatabaseContract.StickerTable.columnPackId + "=? " +
                "AND " + DatabaseContract.StickerTable.columnFileName + "=? ";
        String[] args = new String[]{packId, sticker.name};
        database.delete(DatabaseContract.StickerTable.tableName, query, args);
    }

    /**
     * Column indexes are looked up by name, so the column order in the table doesn't matter. For
     * each pack row this runs getStickersByPack, one extra query per pack, while the outer cursor
     * stays open.
     */
    private StickerPack packFromCursor(Cursor cursor) {
        String identifier = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnIdentifier));
        String name = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnName));
        String androidApp = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnAndroidApp));
        String iosApp = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnIosApp));
        String licenseWeb = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnLicenseWeb));
        String privacy = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnPrivacy));
        String publisherName = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnPublisher));
        String publisherEmail = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnPublisherEmail));
        String publisherWebsite = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnPublisherWeb));
        String trayImage = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnTrayImage));
        String premium = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnPremium));
        String featured = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnFeatured));
        String recent = cursor.getString(cursor.getColumnIndex(DatabaseContract.PackTable.columnRecent));
        // Only the stored value 1 makes the pack local.
        boolean isLocal = cursor.getInt(cursor.getColumnIndex(DatabaseContract.PackTable.columnIsLocal)) == 1;
        StickerPack pack = new StickerPack(identifier, name, publisherName, trayImage,
                publisherEmail, publisherWebsite, privacy, licenseWeb);
        pack.setLocal(isLocal);
        pack.setAndroidPlayStoreLink(androidApp);
        pack.setIosAppStoreLink(iosApp);
        // The flags are passed on as their stored text, which is null for rows that existed before
        // the upgrade added these columns.
        pack.setPremium(premium);
        pack.setFeatured(featured);
        pack.setRecent(recent);
        pack.setStickers(getStickersByPack(identifier));
        return pack;
    }

    private Sticker stickerFromCursor(Cursor cursor) {
        String fileName = cursor.getString(cursor.getColumnIndex(DatabaseContract.StickerTable.columnFileName));
        // Only the file name is stored, so the sticker is rebuilt with an empty list as its second
        // argument.
        return new Sticker(fileName, new ArrayList<>());
    }

    /**
     * Deletes all sticker rows for the pack; savePack calls this before reinserting them.
     */
    public void deleteStickersByPack(String packIdentifier) {
        String query = DatabaseContract.StickerTable.columnPackId + "=? ";
        String args[] = new String[]{packIdentifier};
        database.delete(DatabaseContract.StickerTable.tableName, query, args);
    }
}
