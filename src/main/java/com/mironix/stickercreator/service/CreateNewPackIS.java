/*
 * Prepares storage for a new pack that arrives in the intent under StickerPack's class name. It
 * creates the pack's folder beneath the packs directory and copies the bundled tray_custom.png
 * into it. The pack is kept in a field so copyTrayImage can reach it. The outcome is posted as a
 * StickerSelection on the main-thread bus: true after a successful copy and false after a failed
 * one. An intent without the extra does nothing.
 */
package com.mironix.stickercreator.service;

import android.app.IntentService;
import android.content.Intent;

import com.mironix.stickercreator.events.StickerSelection;
import com.mironix.stickercreator.provider.PackStorage;
import com.mironix.stickercreator.provider.StickerPack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CreateNewPackIS extends IntentService {

    private StickerPack pack;

    public CreateNewPackIS(){
        super(CreateNewPackIS.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        pack = intent.getParcelableExtra(StickerPack.class.getName());

        if (pack != null){

            File storage = new File(PackStorage.getPacksDirectory(this) + pack.identifier);
            if (!storage.exists()){
                storage.mkdirs();
            }

            // Posted only when the tray copy succeeded; a failure has already sent a false selection.
            if (copyTrayImage())
                BusProvider.getMainThreadBus().post(new StickerSelection(true, pack));
        }

    }

    /**
     * Any exception, including a missing asset or folder, is caught here and reported as a false
     * selection.
     */
    private boolean copyTrayImage() {
        try (InputStream inputStream = getAssets().open("tray_custom.png");
             OutputStream out = new FileOutputStream(PackStorage.getPacksDirectory(this) + pack.identifier + "/" + "tray_custom.png")) {

            copyStream(inputStream, out);
            return true;

        } catch (Exception e){
            e.printStackTrace();
            BusProvider.getMainThreadBus().post(new StickerSelection(false, pack));
            return false;
        }
    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
