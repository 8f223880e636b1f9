package com.mironix.stickercreator.events;

import com.mironix.stickercreator.provider.StickerPack;

/**
 * Posted by CreateNewPackIS once a new pack's folder was made, or could not be.
 */
public class StickerSelection {
    public final boolean success;
    /**
     * The pack whose folder was made. packCreated reads it only on success.
     */
    public final StickerPack pack;

    public StickerSelection(boolean success, StickerPack pack) {
        this.success = success;
        this.pack = pack;
    }
}
