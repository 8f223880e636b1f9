/*
 * Shows one pack's tray, title, publisher and sticker images, and sends the pack to WhatsApp with
 * an ENABLE_STICKER_PACK intent. onCreate reads the pack from the "sticker_pack" extra and fills
 * in the fixed views. onResume reloads the stickers from StickerDao and rebuilds the grid, so a
 * sticker saved in EditImageActivity shows up on return. Image paths come from packFile, which
 * resolves names inside the pack folder.
 */
package com.mironix.stickercreator;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mironix.stickercreator.data.StickerDao;
import com.mironix.stickercreator.provider.PackStorage;
import com.mironix.stickercreator.provider.Sticker;
import com.mironix.stickercreator.provider.StickerContentProvider;
import com.mironix.stickercreator.provider.StickerPack;

/**
 * Shows one pack's tray, name, publisher and stickers, and hands the pack to WhatsApp.
 */
public class StickerPackDetailsActivity extends AppCompatActivity {

    private StickerPack pack;
    private GridLayout stickersGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_pack_details_activity);
        // StickerPackListActivity.openPack and DashboardActivity use this key, as
        // DashboardActivityTest checks.
        pack = getIntent().getParcelableExtra("sticker_pack");
        if (getActionBar() != null) {
            // The up arrow shows only when the caller sets show_up_button; without an action bar
            // this step is skipped.
            getActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("show_up_button", false));
        }

        ((TextView) findViewById(R.id.tvPackName)).setText(pack.title);
        ((TextView) findViewById(R.id.tvPublisher)).setText(pack.publisher);
        ((ImageView) findViewById(R.id.ivTray)).setImageBitmap(BitmapFactory.decodeFile(packFile(pack.trayImage)));
        stickersGrid = (GridLayout) findViewById(R.id.glStickers);
        findViewById(R.id.btAddToWhatsapp).setOnClickListener(v -> addToWhatsApp());

        // The user's own packs are the ones saved as local
        View addStickerButton = findViewById(R.id.btAddSticker);
        // Only local packs, the user's own, get the button that opens the editor for this pack.
        addStickerButton.setVisibility(pack.local ? View.VISIBLE : View.GONE);
        addStickerButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, EditImageActivity.class);
            intent.putExtra(StickerPack.class.getName(), pack);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the DAO has no such pack, the stickers that came with the intent are shown instead.
        StickerPack saved = StickerDao.getInstance(this).getPackById(pack.identifier);
        if (saved != null) {
            pack.setStickers(saved.getStickers());
        }
        // The grid is cleared before filling, because onResume runs on every return and would
        // otherwise add the same stickers again.
        stickersGrid.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.sticker_size);
        for (Sticker sticker : pack.getStickers()) {
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(BitmapFactory.decodeFile(packFile(sticker.name)));
            // Each cell is a square with sides of sticker_size pixels.
            stickersGrid.addView(imageView, size, size);
        }
    }

    private String packFile(String name) {
        // Example: pack "p1" and name "a.webp" give the packs directory followed by "p1/a.webp".
        return PackStorage.getPacksDirectory(this) + pack.identifier + "/" + name;
    }

    private void addToWhatsApp() {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", pack.identifier);
        // WhatsApp reads the pack's contents from the content provider with this authority, using
        // the id as its key.
        intent.putExtra("sticker_pack_authority", StickerContentProvider.CONTENT_URI.getAuthority());
        intent.putExtra("sticker_pack_name", pack.title);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles the action.
            Toast.makeText(this, R.string.no_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
