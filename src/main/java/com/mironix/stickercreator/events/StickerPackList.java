package com.mironix.stickercreator.events;

import com.mironix.stickercreator.provider.StickerPack;

import java.util.ArrayList;

/**
 * Posted by SyncDataIS when a sync ends; success is false when the download failed.
 */
public class StickerPackList {
    public final boolean success;
    /**
     * Both fields are fixed at construction; the list itself stays mutable.
     */
    public final ArrayList<StickerPack> packs;

    public StickerPackList(boolean success, ArrayList<StickerPack> packs) {
        this.success = success;
        this.packs = packs;
    }
}
