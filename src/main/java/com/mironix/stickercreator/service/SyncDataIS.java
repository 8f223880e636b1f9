/*
 * Builds the app's list of sticker packs from two sources and publishes it on the main-thread bus.
 * loadLocalPacks copies the bundled packs from assets into the packs directory. In parallel, an
 * anonymous Firebase sign-in leads to downloading contents.json and then each listed pack's tray
 * image and stickers, one pack after another. Two flags shared under the instance lock, infoLoaded
 * for the bundled side and syncFinished for the remote side, let whichever side finishes second
 * post the list, and a timer posts an empty list if both have not finished in time. Packs are
 * saved through StickerDao, and the stickers of the pack with id "custom" may be imported from an
 * old external folder.
 */
package com.mironix.stickercreator.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.mironix.stickercreator.data.StickerDao;
import com.mironix.stickercreator.events.StickerPackList;
import com.mironix.stickercreator.provider.PackStorage;
import com.mironix.stickercreator.provider.Sticker;
import com.mironix.stickercreator.provider.StickerPack;
import com.mironix.stickercreator.prefs.AppPreferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SyncDataIS extends IntentService {

    private final String TAG = SyncDataIS.class.getName();
    /**
     * Root of the default Firebase Storage bucket; each pack's files are read from a child named
     * by its identifier.
     */
    private StorageReference storageRef;
    private InputStream contentsStream;
    /**
     * Packs to publish; it starts empty, gains the bundled packs, and is replaced by the parsed
     * remote list once contents.json downloads.
     */
    private List<StickerPack> packs;
    private FirebaseAuth auth;

    /**
     * Set once the bundled packs are in packs; paired with syncFinished to decide which side
     * publishes.
     */
    private boolean infoLoaded = false;
    private boolean syncFinished = false;
    /**
     * Index into packs of the pack being downloaded; it only grows, one step per finished pack.
     */
    private int packIndex = 0;


    public SyncDataIS(){
        super(SyncDataIS.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            storageRef = FirebaseStorage.getInstance().getReference();
            File temp = new File(PackStorage.getPacksDirectory(this));
            if (!temp.exists()){
                temp.mkdirs();
            }
            packs = new ArrayList<>();
            auth = FirebaseAuth.getInstance();
            // Task listeners added without an executor run on the main thread, so this callback
            // and the downloads it starts run apart from the worker thread, which goes on to
            // loadLocalPacks.
            auth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // Sign in success
                        Log.d(TAG, "signInAnonymously:success");
                        downloadContentsJson();
                        copyCustomTrayImage();
                    } else {
                        // If sign in fails, publish whatever packs are available
                        Log.w(TAG, "signInAnonymously:failure", task.getException());
                        publishCachedPacks();
                    }
                }
            });

            loadLocalPacks();

            // Posts an empty list after a fixed delay unless the list was published by then.
            scheduleTimeout();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Posts an empty pack list after 12 seconds if none was published
    private void scheduleTimeout() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 12000 ms, i.e. 12 seconds after onHandleIntent; both flags set means published.
                if (!infoLoaded || !syncFinished)
                    BusProvider.getMainThreadBus().post(new StickerPackList(true, new ArrayList<StickerPack>()));
            }
        }, 12000);
    }

    /**
     * Ends the remote side without new data: it marks that side finished and posts the current
     * packs only if the bundled packs are already in; otherwise loadLocalPacks posts them when it
     * completes.
     */
    private synchronized void publishCachedPacks() {
        syncFinished = true;
        if (infoLoaded){
            BusProvider.getMainThreadBus().post(new StickerPackList(true, (ArrayList<StickerPack>) packs));
        }
    }

    private void loadLocalPacks() {
        try {
            InputStream inputStream = getAssets().open("contents.json");
            List<StickerPack> local = PackStorage.parsePacks(inputStream);
            // A null or empty list leaves infoLoaded false, so neither side posts the list and
            // only the timeout's empty list is sent.
            if (local != null && local.size() > 0){

                File temp;
                // Guardamos una copia local de cada pack
                for (StickerPack pack : local){
                    temp = new File(PackStorage.getPacksDirectory(this) + pack.identifier);
                    if (!temp.exists()){
                        temp.mkdir();
                    }

                    StickerDao.getInstance(this).savePack(pack);

                    // copyAsset reads assets/<identifier>/<name> and writes the same relative path
                    // under the packs directory.
                    copyAsset(pack.identifier, pack.trayImage);

                    for (Sticker sticker : pack.getStickers()) {
                        //Guardamos una copia de cada sticker
                        copyAsset(pack.identifier, sticker.name);

                    }
                }
                // Holding the lock makes this flag check and post atomic with the remote side's
                // update of syncFinished, so the list is posted by whichever side finishes second,
                // not by both.
                synchronized (this) {
                    packs.addAll(local);
                    infoLoaded = true;
                    if (syncFinished){
                        // Old custom stickers are imported only alongside a publish from here or
                        // from the end of downloadNextPack, and only when consumeCopyOldStickers
                        // returns true.
                        if (AppPreferences.consumeCopyOldStickers(this)){
                          importCustomImages();
                        }
                        // Publishes the list held in packs: the bundled packs, after any downloaded.
                        BusProvider.getMainThreadBus().post(new StickerPackList(true, (ArrayList<StickerPack>) packs));
                    }
                }
            } else {
                Log.d(TAG, "Empty local info");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void downloadContentsJson() {
        try {
            StorageReference childRef = storageRef.child("contents.json");
            // Any earlier copy is deleted and an empty file is created, so the download writes
            // into a fresh file.
            File temp = new File(PackStorage.getPacksDirectory(this) + "contents.json");
            if (temp.exists()){
                temp.delete();
            }
            temp.createNewFile();
            childRef.getFile(temp).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {


                    try {
                        contentsStream = openStream(temp);
                        if (contentsStream != null){
                            List<StickerPack> remote = PackStorage.parsePacks(contentsStream);
                            if (remote != null){
                                // From here packs refers to the remote list, which
                                // downloadNextPack walks from packIndex.
                                packs = remote;
                                downloadNextPack();
                            } else {
                                publishCachedPacks();
                            }
                        } else {
                            publishCachedPacks();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        publishCachedPacks();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // On download failure, the cached packs may be posted as a success and then an
                    // empty list is always posted as a failure, so subscribers can receive both.
                    publishCachedPacks();
                    notifyFailure();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            publishCachedPacks();
        }
    }

    /**
     * Gives the "custom" pack folder its tray image from the bundled tray_custom.png; failures are
     * only logged and do not affect publishing.
     */
    private void copyCustomTrayImage() {

        try {

            File temp = new File(PackStorage.getPacksDirectory(this) + "custom");
            if (!temp.exists()){
                temp.mkdirs();
            }

            try (InputStream inputStream = getAssets().open("tray_custom.png");
                 OutputStream out = new FileOutputStream(PackStorage.getPacksDirectory(this) + "custom/" + "tray_custom.png")) {
                copyStream(inputStream, out);
            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Downloads one pack per call and calls itself again when that pack is done, so packs are
     * fetched strictly in order while each pack's stickers download at the same time. The tray
     * image download is started but not counted, so the next pack can begin before it arrives.
     * After the last pack, every pack is saved, the refresh time is stored, and the list is posted
     * if the bundled packs are in.
     */
    private void downloadNextPack() {

        try {
            if (packIndex < packs.size()){
                StickerPack pack = packs.get(packIndex);
                StorageReference childRef = storageRef.child(pack.identifier);
                File temp = packFile(pack.identifier);
                if (!temp.exists()){
                    temp.mkdirs();
                }

                downloadTrayImage(childRef, pack);

                // Counts finished sticker downloads, successes and failures alike; with 3 stickers
                // where one fails, the count still reaches 3 and the chain moves to the next pack.
                final AtomicInteger finishedCount = new AtomicInteger();

                // A pack with no stickers triggers no callback, so the chain moves on after the loop.
                for (Sticker sticker : pack.getStickers()){
                    // packFile rejects names that would leave the packs directory by throwing; the
                    // catch below then ends the chain and falls back to publishCachedPacks.
                    temp = packFile(pack.identifier + "/" + sticker.name);
                    if (temp.exists()){
                        temp.delete();
                    }
                    temp.createNewFile();
                    childRef.child(sticker.name).getFile(temp).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                            finishedCount.getAndIncrement();
                            Log.d(TAG, "image download");
                            if (finishedCount.intValue() == pack.getStickers().size()){
                                packIndex++;
                                downloadNextPack();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            finishedCount.getAndIncrement();
                            Log.e(TAG, "image error");
                            if (finishedCount.intValue() == pack.getStickers().size()){
                                packIndex++;
                                downloadNextPack();
                            }
                        }
                    });
                }
                if (pack.getStickers().isEmpty()){
                    packIndex++;
                    downloadNextPack();
                }
            } else {
                Log.d(TAG, "Todos los packs estan descargados");
                if (packs != null && packs.size() > 0){
                    for (StickerPack pack : packs){
                        StickerDao.getInstance(this).savePack(pack);
                    }
                }

                Log.d(TAG, "Lanzamos bus provider");
                // time_refresh records when the last full sync finished, as milliseconds held in a
                // string.
                AppPreferences.putPref(this, "time_refresh", "" + System.currentTimeMillis());
                synchronized (this) {
                    syncFinished = true;
                    if (infoLoaded){
                        if (AppPreferences.consumeCopyOldStickers(this)){
                            importCustomImages();
                        }
                        BusProvider.getMainThreadBus().post(new StickerPackList(true, (ArrayList<StickerPack>) packs));
                    }
                }
                storageRef.getRoot();
            }
        } catch (Exception e){
            e.printStackTrace();
            publishCachedPacks();
        }

    }

    /**
     * Replaces any old tray file and starts its download; the result is only logged and does not
     * hold up the pack chain.
     */
    private void downloadTrayImage(StorageReference childRef, StickerPack pack) {
        try {
            synchronized (childRef){
                File temp = packFile(pack.identifier + "/" + pack.trayImage);
                if (temp.exists()){
                    temp.delete();
                }
                temp.createNewFile();
                childRef.child(pack.trayImage).getFile(temp).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        Log.d("Image download", pack.trayImage);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        Log.d("Error image", pack.trayImage);
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tells subscribers that the sync failed by posting a false list with no packs.
     */
    private void notifyFailure() {
        BusProvider.getMainThreadBus().post(new StickerPackList(false, new ArrayList<StickerPack>()));
    }

    /**
     * Resolves a name under the packs directory and throws if its canonical path is not strictly
     * inside it: "abc/1.webp" passes, while "../x" throws IOException, as does an empty name,
     * which resolves to the directory itself.
     */
    private File packFile(String relative) throws IOException {
        File base = new File(PackStorage.getPacksDirectory(this)).getCanonicalFile();
        File target = new File(PackStorage.getPacksDirectory(this) + relative).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid pack path: " + relative);
        }
        return target;
    }


    /**
     * Returns null instead of throwing when the file cannot be opened; the caller then falls back
     * to publishCachedPacks.
     */
    private InputStream openStream(File temp){

        InputStream inputStream =null;
        try {
            inputStream = new FileInputStream(temp);
        } catch (Exception e){
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Copies assets/key/name to the same relative path under the packs directory; an IO failure is
     * logged and the rest of the pack is still copied.
     */
    private void copyAsset(String key, String name) {
        AssetManager assetManager = getAssets();
        try (InputStream in = assetManager.open(key + "/" + name);
             OutputStream out = new FileOutputStream(PackStorage.getPacksDirectory(this) + key + "/" + name)) {
            copyStream(in, out);
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: " + name, e);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes each read filled.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Copies each sticker of the stored "custom" pack from the old stickStor folder on external
     * storage into that pack's folder; missing source files are skipped, and any exception ends
     * the whole import.
     */
    private void importCustomImages() {

        String oldStickersPath = Environment.getExternalStorageDirectory() + "/stickStor/";
        try {

            StickerPack pack = StickerDao.getInstance(this).getPackById("custom");
            if (pack != null){
                for (Sticker sticker : pack.getStickers()){
                    File temp = new File(oldStickersPath  + pack.identifier + "/" + sticker.name);
                    if (temp.exists()){
                        try (InputStream inputStream = new FileInputStream(temp);
                             OutputStream out = new FileOutputStream(packFile(pack.identifier + "/" + sticker.name))) {
                            copyStream(inputStream, out);
                        }
                    } else{
                        Log.d(TAG, "Does not exist");
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
