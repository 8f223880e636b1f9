/*
 * Serves sticker packs to other apps through a read-only content provider. It returns metadata
 * cursors for all packs or for one pack, a cursor of sticker files per pack, and raw file streams
 * from pack storage. Packs are reloaded from StickerDao on every getStickerPacks call, and the
 * list is empty without storage permissions. onCreate registers on the main-thread bus so that a
 * FlagItem event reloads the packs. It also registers the URI patterns, including one per tray
 * image and per sticker file of the packs present at that moment. query dispatches on the matcher
 * code, while insert, update and delete always throw UnsupportedOperationException.
 */
package com.mironix.stickercreator.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.mironix.stickercreator.data.StickerDao;
import com.mironix.stickercreator.events.FlagItem;
import com.mironix.stickercreator.util.PermissionHelper;
import com.mironix.stickercreator.service.BusProvider;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class StickerContentProvider extends ContentProvider {

    /**
     * Points at the "metadata" path under the same authority string that onCreate registers.
     */
    public static Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.mironix.stickercreator.provider.stickercontentprovider")
            .appendPath("metadata")
            .build();

    /**
     * Match codes of the supported URIs
     */
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;
    private static final int STICKER_PACK_TRAY_ICON = 5;
    private static final int STICKERS_ASSET_FILE = 6;
    /**
     * Static, so the patterns added in onCreate are shared by every instance. The per-file asset
     * patterns reflect only the packs that existed when onCreate ran.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private List<StickerPack> stickerPacks;

    @Override
    public boolean onCreate() {

        // Registering here wires refreshInfo to bus events for the provider's lifetime.
        BusProvider.getMainThreadBus().register(this);

        final String authority = "com.mironix.stickercreator.provider.stickercontentprovider";
        // The fixed authority must start with the app's package name, otherwise the provider fails
        // to create by throwing.
        if (!authority.startsWith(Objects.requireNonNull(getContext()).getPackageName())) {
            throw new IllegalStateException("your authority (" + authority + ") for the content provider should start with your package name: " + getContext().getPackageName());
        }

        //the call to get the metadata for the sticker packs.
        URI_MATCHER.addURI(authority, "metadata", METADATA);

        //the call to get the metadata for single sticker pack. * represent the identifier
        URI_MATCHER.addURI(authority, "metadata/*", METADATA_SINGLE_PACK);

        //gets the list of stickers for a sticker pack, * respresent the identifier.
        URI_MATCHER.addURI(authority, "stickers/*", STICKERS);

        // Triggers a load from StickerDao. Without storage permission the list is empty and no
        // per-file asset patterns are registered.
        for (StickerPack stickerPack : getStickerPacks()) {
            URI_MATCHER.addURI(authority, "stickers_asset/" + stickerPack.identifier + "/" + stickerPack.trayImage, STICKER_PACK_TRAY_ICON);
            for (Sticker sticker : stickerPack.getStickers()) {
                URI_MATCHER.addURI(authority, "stickers_asset/" + stickerPack.identifier + "/" + sticker.name, STICKERS_ASSET);
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Tray-icon and per-sticker asset codes are not handled here and end in the
        // IllegalArgumentException branch. Those URIs are served by openFile instead.
        final int code = URI_MATCHER.match(uri);
        if (code == METADATA) {
            return queryMetadata(uri);
        } else if (code == METADATA_SINGLE_PACK) {
            return queryPackMetadata(uri);
        } else if (code == STICKERS) {
            return queryStickerFiles(uri);
        } else if (code == STICKERS_ASSET_FILE) {
            Log.e("FILE URI","Sticker file uri detected");
            return queryStickerFiles(uri);
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Otto calls this on the main thread for each posted FlagItem. It replaces the pack list but
     * leaves the registered URI patterns unchanged.
     */
    @Subscribe
    public void refreshInfo(FlagItem item) {
        loadStickerPacks(getContext());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri thisUri, String mode) throws FileNotFoundException {
        // Accepts URIs with exactly three path segments, taking the last as the file name and the
        // second-to-last as the pack identifier. It then opens packs-directory string + identifier
        // + "/" + fileName read-only, ignoring the mode argument and the URI matcher.
        synchronized (thisUri) {
            List<String> pathSegments = thisUri.getPathSegments();
            if (pathSegments.size() != 3) {
                throw new IllegalArgumentException("path segments should be 3, uri is: " + thisUri);
            }
            String fileName = pathSegments.get(pathSegments.size() - 1);
            String identifier = pathSegments.get(pathSegments.size() - 2);
            // Each segment must be a single plain name, so a URI ending in "/../x" or containing a
            // backslash fails with FileNotFoundException before any file is opened.
            if (!isPlainSegment(identifier) || !isPlainSegment(fileName)) {
                throw new FileNotFoundException("Invalid file uri: " + thisUri);
            }
            return ParcelFileDescriptor.open(new File(PackStorage.getPacksDirectory(getContext()) + identifier + "/" + fileName), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /**
     * True only for a non-empty string that is neither "." nor "..", and that has no '/', '\\' or
     * NUL character.
     */
    private static boolean isPlainSegment(String segment) {
        return segment != null && segment.length() > 0
                && !segment.equals(".") && !segment.equals("..")
                && segment.indexOf('/') < 0 && segment.indexOf('\\') < 0
                && segment.indexOf('\0') < 0;
    }

    @Override
    public String getType(Uri uri) {
        // Directory and item cursor types are used for metadata and sticker lists, WebP for
        // sticker images and PNG for tray icons. Unmatched URIs throw.
        final int matchCode = URI_MATCHER.match(uri);
        switch (matchCode) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd.com.amm.stickercreator.provider.stickercontentprovider.metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd.com.amm.stickercreator.provider.stickercontentprovider.metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd.com.amm.stickercreator.provider.stickercontentprovider.stickers";
            case STICKERS_ASSET:
                return "image/webp";
            case STICKER_PACK_TRAY_ICON:
                return "image/png";
            case STICKERS_ASSET_FILE:
                return "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Synchronized on the provider, so a bus-triggered reload and a query-triggered reload run one
     * after the other. The permission check decides between the database packs and an empty list.
     */
    private synchronized void loadStickerPacks(Context context) {
        if(PermissionHelper.getInstance(context).hasStoragePermissions()){
            stickerPacks = StickerDao.getInstance(context).getAllPacks();
        }
        else{
            stickerPacks = new ArrayList<>();
        }
    }

    /**
     * Reloads on every call, so each query reflects current storage rather than a list cached
     * earlier.
     */
    public List<StickerPack> getStickerPacks() {
        loadStickerPacks(Objects.requireNonNull(getContext()));
        return stickerPacks;
    }

    private Cursor queryMetadata(Uri uri) {
        final List<StickerPack> stickerPackList = getStickerPacks();
        return buildMetadataCursor(uri, stickerPackList);

    }

    private Cursor queryPackMetadata(Uri uri) {
        // The last path segment is the pack identifier. An unknown identifier yields an empty
        // cursor rather than an error.
        final String identifier = uri.getLastPathSegment();
        for (StickerPack stickerPack : getStickerPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                return buildMetadataCursor(uri, Collections.singletonList(stickerPack));
            }
        }
        return buildMetadataCursor(uri, new ArrayList<StickerPack>());
    }

    private Cursor buildMetadataCursor(Uri uri, List<StickerPack> stickerPackList) {
        // The column names line up by position with the builder.add calls below, so they must be
        // reordered together.
        final MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier",
                "sticker_pack_name",
                "sticker_pack_publisher",
                "sticker_pack_icon",
                "android_play_store_link",
                "ios_app_download_link",
                "sticker_pack_publisher_email",
                "sticker_pack_publisher_website",
                "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website"
        });
        for (StickerPack stickerPack : stickerPackList) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(stickerPack.identifier);
            builder.add(stickerPack.title);
            builder.add(stickerPack.publisher);
            builder.add(stickerPack.trayImage);
            builder.add(stickerPack.androidPlayStoreLink);
            builder.add(stickerPack.iosAppStoreLink);
            builder.add(stickerPack.publisherEmail);
            builder.add(stickerPack.publisherWebsite);
            builder.add(stickerPack.privacyPolicyWebsite);
            builder.add(stickerPack.licenseAgreementWebsite);
        }
        // Lets clients observing this URI be told when a change is notified on it.
        cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return cursor;
    }

    /**
     * For the pack whose identifier equals the last path segment, adds one row per sticker,
     * joining its emojis with commas. For example, a sticker with two emojis gets one string with
     * a comma between them. An unknown identifier gives an empty cursor.
     */
    private Cursor queryStickerFiles(Uri uri) {
        final String identifier = uri.getLastPathSegment();
        Log.d("FILE URI",identifier);
        final MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        for (StickerPack stickerPack : getStickerPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                for (Sticker sticker : stickerPack.getStickers()) {
                    Log.d("FILE URI",sticker.name);
                    cursor.addRow(new Object[]{sticker.name, TextUtils.join(",", sticker.emojis)});
                }
            }
        }
        cursor.setNotificationUri(Objects.requireNonNull(getContext()).getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
