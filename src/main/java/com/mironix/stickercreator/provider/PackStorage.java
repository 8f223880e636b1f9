/*
 * Resolves where pack files are stored and turns contents.json into StickerPack objects. Every
 * pack lives in its own folder under getPacksDirectory, named by its identifier. parsePacks reads
 * the whole stream, builds one StickerPack per entry with its flags, links and stickers, and
 * returns them in file order.
 */
package com.mironix.stickercreator.provider;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the packs' files live, and the reading of contents.json.
 */
public class PackStorage {

    /**
     * The folder holding one sub-folder per pack; it ends with a separator, so callers append
     * identifier + "/".
     */
    public static String getPacksDirectory(Context context) {
        // This is the app's private files directory, so there is nothing to request or mount
        // before use.
        return context.getFilesDir().getAbsolutePath() + "/stickers/";
    }

    /**
     * Reads contents.json, {"sticker_packs": [...]}; each pack's sticker list is set, never null.
     * Flag keys hold the string "true" for a flagged pack.
     */
    public static List<StickerPack> parsePacks(InputStream inputStream) throws IOException, JSONException {
        // The whole stream is collected first and decoded as UTF-8 once, so a multi-byte character
        // split across two reads still decodes correctly. The stream is read to the end but not
        // closed here.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // If "sticker_packs" is missing or is not an array, a JSONException is thrown and no packs
        // are returned.
        JSONArray array = new JSONObject(out.toString("UTF-8")).getJSONArray("sticker_packs");
        List<StickerPack> packs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // identifier, name and tray_image_file are required and throw when missing. The
            // optString fields become "" when absent.
            StickerPack pack = new StickerPack(item.getString("identifier"), item.getString("name"),
                    item.optString("publisher"), item.getString("tray_image_file"),
                    item.optString("publisher_email"), item.optString("publisher_website"),
                    item.optString("privacy_policy_website"), item.optString("license_agreement_website"));
            pack.setAndroidPlayStoreLink(item.optString("android_play_store_link"));
            pack.setIosAppStoreLink(item.optString("ios_app_store_link"));
            // The flags are stored as strings; a missing flag becomes "", which is not "true".
            pack.setPremium(item.optString("premium"));
            pack.setFeatured(item.optString("featured"));
            pack.setRecent(item.optString("recent"));
            List<Sticker> stickers = new ArrayList<>();
            JSONArray stickerArray = item.optJSONArray("stickers");
            // A pack with no "stickers" array gets an empty list, because the loop condition
            // checks for null before reading the length.
            for (int j = 0; stickerArray != null && j < stickerArray.length(); j++) {
                JSONObject stickerItem = stickerArray.getJSONObject(j);
                List<String> emojis = new ArrayList<>();
                JSONArray emojiArray = stickerItem.optJSONArray("emojis");
                for (int k = 0; emojiArray != null && k < emojiArray.length(); k++) {
                    emojis.add(emojiArray.getString(k));
                }
                // image_file is required, and a sticker without it fails the whole parse. Missing
                // emojis give an empty list.
                stickers.add(new Sticker(stickerItem.getString("image_file"), emojis));
            }
            pack.setStickers(stickers);
            packs.add(pack);
        }
        return packs;
    }
}
