/*
 * Lists sticker packs as inflated rows and opens the chosen one, in one of two modes set by the
 * Boolean extra. In browse mode it shows all packs or only non-premium ones, depending on the
 * premium preference, and opens StickerPackDetailsActivity. In own-packs mode it shows local
 * packs, opens EditImageActivity, and offers a new pack. A new pack is saved through StickerDao
 * and then handed to CreateNewPackIS. The activity stays registered on the main-thread bus from
 * onCreate to onDestroy, so its StickerSelection subscriber can open the editor once the pack is
 * ready.
 */
package com.mironix.stickercreator;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mironix.stickercreator.data.StickerDao;
import com.mironix.stickercreator.events.StickerSelection;
import com.mironix.stickercreator.prefs.AppPreferences;
import com.mironix.stickercreator.provider.PackStorage;
import com.mironix.stickercreator.provider.StickerPack;
import com.mironix.stickercreator.service.BusProvider;
import com.mironix.stickercreator.service.CreateNewPackIS;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * With the Boolean extra false, lists the packs to look at; with true, the user's own packs to
 * add stickers to, and a new pack can be made.
 */
public class StickerPackListActivity extends AppCompatActivity {

    private boolean ownPacks;
    private LinearLayout packsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_pack_list_activity);
        // Registering here and unregistering in onDestroy keeps packCreated listening for as long
        // as the activity exists, even while it is paused.
        BusProvider.getMainThreadBus().register(this);

        // Keyed by the Boolean class name; when the extra is missing the screen falls back to
        // browse mode.
        ownPacks = getIntent().getBooleanExtra(Boolean.class.getName(), false);
        packsContainer = (LinearLayout) findViewById(R.id.llPacks);
        Button newPackButton = (Button) findViewById(R.id.btNewPack);
        newPackButton.setVisibility(ownPacks ? View.VISIBLE : View.GONE);
        newPackButton.setOnClickListener(v -> askPackName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so new packs and changed sticker counts show after
        // coming back.
        showPacks();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getMainThreadBus().unregister(this);
        super.onDestroy();
    }

    private void showPacks() {
        List<StickerPack> packs;
        // Own-packs mode ignores the premium preference; in browse mode, premium users also see
        // premium packs.
        if (ownPacks) {
            packs = StickerDao.getInstance(this).getLocalPacks();
        } else if (AppPreferences.isPremiumSticker(this)) {
            packs = StickerDao.getInstance(this).getAllPacks();
        } else {
            packs = StickerDao.getInstance(this).getNonPremiumPacks();
        }
        // Old rows are removed first, or each resume would add the list again.
        packsContainer.removeAllViews();
        for (StickerPack pack : packs) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.reciente_item, packsContainer, false);
            ((TextView) itemView.findViewById(R.id.tvNameReciente)).setText(pack.title);
            ((TextView) itemView.findViewById(R.id.tvNumReciente)).setText(pack.getStickers().size() + " stickers");
            ((ImageView) itemView.findViewById(R.id.ivReciente)).setImageBitmap(BitmapFactory.decodeFile(
                    PackStorage.getPacksDirectory(this) + pack.identifier + "/" + pack.trayImage));
            // Each listener holds its own pack, so a tap opens the pack of the row that was
            // tapped.
            itemView.setOnClickListener(v -> openPack(pack));
            packsContainer.addView(itemView);
        }
    }

    private void openPack(StickerPack pack) {
        Intent intent;
        // Own packs go straight to the editor to add a sticker; other packs open the detail screen
        // with an up arrow.
        if (ownPacks) {
            intent = new Intent(this, EditImageActivity.class);
            intent.putExtra(StickerPack.class.getName(), pack);
        } else {
            intent = new Intent(this, StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", pack);
        }
        startActivity(intent);
    }

    private void askPackName() {
        final EditText nameInput = new EditText(this);
        nameInput.setHint(R.string.pack_name);
        new AlertDialog.Builder(this).setTitle(R.string.new_pack).setView(nameInput)
                .setPositiveButton(R.string.aceptar, (dialog, which) -> {
                    String name = nameInput.getText().toString().trim();
                    // A name of only spaces is trimmed to empty and refused with a toast.
                    if (name.isEmpty()) {
                        Toast.makeText(this, R.string.empty_name, Toast.LENGTH_SHORT).show();
                    } else {
                        createPack(name);
                    }
                })
                .setNegativeButton(R.string.cancelar, null).show();
    }

    /**
     * The user's packs are saved as local, which the DAO stores as IS_LOCAL.
     */
    private void createPack(String name) {
        // The identifier is "pack_" plus the current milliseconds. The arguments run: identifier,
        // name, publisher, tray file, then empty email, website, privacy policy and licence.
        StickerPack pack = new StickerPack("pack_" + System.currentTimeMillis(), name, getString(R.string.pack_propio), "tray_custom.png", "", "", "", "");
        pack.setLocal(true);
        // An empty list, not null, so the sticker count and the detail grid work at once.
        pack.setStickers(new ArrayList<>());
        pack.setIosAppStoreLink("");
        pack.setAndroidPlayStoreLink("");
        // The pack is stored before the service starts, so it is in the DAO when the service's
        // result arrives.
        StickerDao.getInstance(this).savePack(pack);

        Intent intent = new Intent(this, CreateNewPackIS.class);
        intent.putExtra(StickerPack.class.getName(), pack);
        startService(intent);
    }

    @Subscribe
    public void packCreated(StickerSelection selection) {
        // runOnUiThread runs the block at once on the main thread and otherwise posts it there, so
        // the UI work is done on that thread either way.
        runOnUiThread(() -> {
            if (selection.success) {
                Intent intent = new Intent(this, EditImageActivity.class);
                // The editor gets the pack carried by the event, under the key EditImageActivity
                // reads.
                intent.putExtra(StickerPack.class.getName(), selection.pack);
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.pack_not_created, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
