/*
 * Builds the main dashboard screen. It reads sticker packs from StickerDao and lays the featured,
 * recent and (for premium users) premium packs out as rows of three tappable tiles; taps lead to
 * the pack list, pack details or the image editor. Premium status starts from AppPreferences and
 * is then refreshed through in-app billing: setup registers a purchase-update receiver and queries
 * the inventory. The inventory and purchase listeners write the flag back to preferences and call
 * refreshPremiumState, which swaps the promo banner, premium section and ads. The instance stays
 * registered on the main-thread Otto bus from onCreate to onDestroy, so pack-load and new-sticker
 * events can rebuild its state.
 */
package com.mironix.stickercreator;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mironix.stickercreator.billing.ApiError;
import com.mironix.stickercreator.billing.IabHelper;
import com.mironix.stickercreator.billing.Inventory;
import com.mironix.stickercreator.billing.KeyProvider;
import com.mironix.stickercreator.billing.Purchase;
import com.mironix.stickercreator.billing.ResultReceiver;
import com.mironix.stickercreator.dialogs.PromoDialogFragment;
import com.mironix.stickercreator.data.StickerDao;
import com.mironix.stickercreator.events.FlagItem;
import com.mironix.stickercreator.events.StickerPackList;
import com.mironix.stickercreator.events.ToggleItem;
import com.mironix.stickercreator.prefs.AppPreferences;
import com.mironix.stickercreator.listeners.CompletionCallback;
import com.mironix.stickercreator.provider.PackStorage;
import com.mironix.stickercreator.provider.StickerPack;
import com.mironix.stickercreator.service.BusProvider;
import com.mironix.stickercreator.service.SyncDataIS;
import com.mironix.stickercreator.util.PermissionHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the three fixed dashboard views, as the promo dialog's
 * CompletionCallback, and as the ResultReceiver callback that re-queries billing when purchases
 * change.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener, CompletionCallback, ResultReceiver.ReceiverCallback {

    private ProgressDialog progressDialog;
    private Button moreButton;
    private View addNewView;
    private View premiumView;
    /**
     * Local packs created by the user; reloaded on every FlagItem event so the add button decides
     * on the current list.
     */
    private List<StickerPack> userPacks;
    private AdView adView;
    private ViewGroup inmobiContainer;
    IabHelper billingHelper;
    ResultReceiver purchaseReceiver;
    private List<StickerPack> allPacks;
    private List<StickerPack> featuredPacks;
    private List<StickerPack> recentPacks;
    private List<StickerPack> premiumPacks;
    private View promoView;
    private final String tag = DashboardActivity.class.getName();
    /**
     * Cached premium flag, read from preferences in onCreate and overwritten by inventory queries
     * and successful purchases; the section builders, ads and add-button routing all branch on it.
     */
    boolean isPremium = false;

    /**
     * The bus is registered before any other work so events are not missed, and isPremium is read
     * before populateStickerSections and setupAds because both branch on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);
        BusProvider.getMainThreadBus().register(this);

        isPremium = AppPreferences.isPremiumSticker(this);
        userPacks = StickerDao.getInstance(this).getLocalPacks();
        moreButton = (Button) findViewById(R.id.btMas);
        moreButton.setOnClickListener(this);
        addNewView = findViewById(R.id.rlAddNew);
        addNewView.setOnClickListener(this);
        premiumView = findViewById(R.id.llPremium);
        promoView = findViewById(R.id.rlPromo);
        promoView.setOnClickListener(this);
        allPacks = StickerDao.getInstance(this).getAllPacks();
        populateStickerSections();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, so the background sync service is started only
        // when the stored refresh time is over a day old.
        if (AppPreferences.isRefreshTimeExpired(this, 24 * 60 * 60 * 1000)) {
            startService(new Intent(this, SyncDataIS.class));
        }
        if (!PermissionHelper.getInstance(this).hasStoragePermissions()) {
            PermissionHelper.requestStoragePermissions(this);
        }
        setupAds();

        // The rating check runs before incrementOpenCount, so it sees the open count from before
        // this launch.
        if (AppPreferences.shouldShowRating(this)) {
            showRateDialog();
        }
        AppPreferences.incrementOpenCount(this);
        setupBilling();
        inmobiContainer = (ViewGroup) findViewById(R.id.inmobiContainer);

        // Uses the stored premium flag, because the inventory query started in setupBilling is
        // asynchronous and has not answered at this point.
        if (AppPreferences.shouldShowPremiumDialog(this) && !isPremium) {
            showPromoFragment();
        }
    }

    /**
     * Loads a banner for non-premium users and hides it otherwise; refreshPremiumState calls this
     * again, so a new ad request is made each time status is re-checked while not premium.
     */
    private void setupAds() {
        adView = (AdView) findViewById(R.id.adView);
        if (!isPremium) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        BusProvider.getMainThreadBus().unregister(this);
        // The receiver is only registered once billing setup succeeded
        if (purchaseReceiver != null) {
            unregisterReceiver(purchaseReceiver);
        }
        super.onDestroy();
    }

    /**
     * Reloads the three lists from StickerDao and appends rows of tiles; a section whose list is
     * null or has fewer than three packs gets no tiles. Only the premium builder clears its
     * container, so callers that rebuild must clear the featured and recent containers first, as
     * packsLoaded does.
     */
    private void populateStickerSections() {
        featuredPacks = StickerDao.getInstance(this).getFeaturedPacks();
        recentPacks = StickerDao.getInstance(this).getRecentPacks();
        premiumPacks = StickerDao.getInstance(this).getPremiumPacks();
        if (featuredPacks != null && featuredPacks.size() >= 3) {

            LinearLayout featuredContainer = (LinearLayout) findViewById(R.id.llDestacadosContainer);
            LinearLayout tempContainer = new LinearLayout(this);
            tempContainer.setOrientation(LinearLayout.HORIZONTAL);
            tempContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            // it is the 1-based position of the current pack, used to decide when a row is
            // complete.
            int it = 1;
            for (StickerPack pack : featuredPacks) {


                // Inflated with a null parent, so layout params on the item layout's root are not
                // applied when the tile is added to the row.
                View itemView = (LayoutInflater.from(this)).inflate(R.layout.destacado_item, null);

                ((TextView) itemView.findViewById(R.id.tvNameDestacado)).setText(pack.title);
                ((TextView) itemView.findViewById(R.id.tvNumDestacado)).setText(pack.getStickers().size() + " stickers");
                loadPackThumbnail(((ImageView) itemView.findViewById(R.id.ivDestacado)), pack.identifier, pack.trayImage);


                // Each listener captures its own loop variable pack, so every tile opens the
                // details screen for its own pack.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DashboardActivity.this, StickerPackDetailsActivity.class);
                        intent.putExtra("show_up_button", true);
                        intent.putExtra("sticker_pack", pack);
                        startActivity(intent);
                    }
                });


                tempContainer.addView(itemView);

                // Three items per row; the last row may be shorter
                if (it % 3 == 0 && it != featuredPacks.size() || it == featuredPacks.size()) {
                    featuredContainer.addView(tempContainer);
                    tempContainer = new LinearLayout(this);
                    tempContainer.setOrientation(LinearLayout.HORIZONTAL);
                    tempContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                    // Every row created after the first gets 15 px of top padding as spacing; the
                    // first row has none.
                    tempContainer.setPadding(0, 15, 0, 0);
                }



                it++;
            }

        }

        // Same row-of-three layout as the featured section, using the recent item layout and
        // container.
        if (recentPacks != null && recentPacks.size() >= 3) {

            LinearLayout recentContainer = (LinearLayout) findViewById(R.id.llRecientesContainer);
            LinearLayout tempContainer = new LinearLayout(this);
            tempContainer.setOrientation(LinearLayout.HORIZONTAL);
            tempContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            int it = 1;
            for (StickerPack pack : recentPacks) {


                View itemView = (LayoutInflater.from(this)).inflate(R.layout.reciente_item, null);

                ((TextView) itemView.findViewById(R.id.tvNameReciente)).setText(pack.title);
                ((TextView) itemView.findViewById(R.id.tvNumReciente)).setText(pack.getStickers().size() + " stickers");
                loadPackThumbnail(((ImageView) itemView.findViewById(R.id.ivReciente)), pack.identifier, pack.trayImage);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DashboardActivity.this, StickerPackDetailsActivity.class);
                        intent.putExtra("show_up_button", true);
                        intent.putExtra("sticker_pack", pack);
                        startActivity(intent);
                    }
                });


                tempContainer.addView(itemView);

                if (it % 3 == 0 && it != recentPacks.size() || it == recentPacks.size()) {
                    recentContainer.addView(tempContainer);
                    tempContainer = new LinearLayout(this);
                    tempContainer.setOrientation(LinearLayout.HORIZONTAL);
                    tempContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                    tempContainer.setPadding(0, 15, 0, 0);
                }



                it++;
            }
        }
        // Premium tiles are drawn here only for premium users; refreshPremiumState draws them
        // later if a billing query turns the status premium.
        if (isPremium) {
            populatePremiumSection();
        }

    }

    /**
     * Clears its container before adding rows, unlike the other two sections, because it runs both
     * from populateStickerSections and from each refreshPremiumState call.
     */
    private void populatePremiumSection() {
        if (premiumPacks != null && premiumPacks.size() >= 3) {
            LinearLayout premiumContainer = (LinearLayout) findViewById(R.id.llPremiumContainer);
            premiumContainer.removeAllViews();
            LinearLayout tempContainer = new LinearLayout(this);
            tempContainer.setOrientation(LinearLayout.HORIZONTAL);
            tempContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            int it = 1;
            for (StickerPack pack : premiumPacks) {


                // The premium item layout reuses the recent item's view ids for name, count and
                // image.
                View itemView = (LayoutInflater.from(this)).inflate(R.layout.premium_item, null);

                ((TextView) itemView.findViewById(R.id.tvNameReciente)).setText(pack.title);
                ((TextView) itemView.findViewById(R.id.tvNumReciente)).setText(pack.getStickers().size() + " stickers");
                loadPackThumbnail(((ImageView) itemView.findViewById(R.id.ivReciente)), pack.identifier, pack.trayImage);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DashboardActivity.this, StickerPackDetailsActivity.class);
                        intent.putExtra("show_up_button", true);
                        intent.putExtra("sticker_pack", pack);
                        startActivity(intent);
                    }
                });


                tempContainer.addView(itemView);

                if (it % 3 == 0 && it != premiumPacks.size() || it == premiumPacks.size()) {
                    premiumContainer.addView(tempContainer);
                    tempContainer = new LinearLayout(this);
                    tempContainer.setOrientation(LinearLayout.HORIZONTAL);
                    tempContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                    tempContainer.setPadding(0, 15, 0, 0);
                }



                it++;
            }

        }
    }

    /**
     * Decodes the tray image from the pack's folder on disk on the calling thread; a missing file
     * or an undecodable image leaves whatever image the item layout set.
     */
    private void loadPackThumbnail(ImageView imageView, String identifier, String thumbnail) {
        // No separator is added between the packs directory and the identifier, so the directory
        // string must already end with one.
        File file = new File(PackStorage.getPacksDirectory(this) + identifier + "/" + thumbnail);
        if (file.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bmp != null) {
                imageView.setImageBitmap(bmp);
            }

        }
    }

    /**
     * Builds an empty local pack with identifier "custom", empty store links and no stickers, and
     * saves it through StickerDao before returning it.
     */
    private StickerPack createCustomPack() {
        StickerPack customPack = new StickerPack("custom", getString(R.string.name_own_pack), getString(R.string.pack_propio), "tray_custom.png", "", "", "", "");
        customPack.setLocal(true);
        customPack.setStickers(new ArrayList<>());
        customPack.setIosAppStoreLink("");
        customPack.setAndroidPlayStoreLink("");
        StickerDao.getInstance(this).savePack(customPack);

        return customPack;
    }

    /**
     * With no local packs and no premium, it creates a custom pack and offers the editor. Premium
     * users always go to the pack list with the Boolean extra true. Non-premium users who already
     * have packs open the details of the first local pack.
     */
    private void onAddStickerClicked() {
        if (userPacks == null || userPacks.size() == 0) {

            if (!isPremium) {
                // The pack is created and saved before the dialog appears, so it stays stored even
                // if the dialog is cancelled.
                final StickerPack pack = createCustomPack();
                new android.support.v7.app.AlertDialog.Builder(this).setTitle(getString(R.string.new_custom_group)).setMessage(getString(R.string.new_custom_group_explain)).setCancelable(true).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent newIntent = new Intent(DashboardActivity.this, EditImageActivity.class);
                    newIntent.putExtra(StickerPack.class.getName(), pack);
                    startActivity(newIntent);
                }).show();
            } else {
                Intent intent = new Intent(this, StickerPackListActivity.class);
                intent.putExtra(Boolean.class.getName(), true);
                startActivity(intent);
            }
        } else if (isPremium) {
            Intent intent = new Intent(this, StickerPackListActivity.class);
            intent.putExtra(Boolean.class.getName(), true);
            startActivity(intent);

        } else {
            StickerPack pack = userPacks.get(0);
            Intent newIntent = new Intent(this, StickerPackDetailsActivity.class);
            newIntent.putExtra("sticker_pack", pack);
            startActivity(newIntent);
        }
    }

    /**
     * Accepting stores "valorated" = "true" and opens the configured app URL with a VIEW intent;
     * cancelling only closes the dialog.
     */
    private void showRateDialog() {
        new android.support.v7.app.AlertDialog.Builder(this).setTitle(getString(R.string.valorate_app)).setMessage(getString(R.string.valorate_app_explain)).setCancelable(true).setPositiveButton(R.string.aceptar, (dialog, which) -> {
            AppPreferences.putPref(DashboardActivity.this, "valorated", "true");
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.app_url)));
            startActivity(viewIntent);
        }).setNegativeButton(R.string.cancelar, (dialogInterface, i) -> dialogInterface.cancel()).show();
    }

    private void showPromoFragment() {
        PromoDialogFragment fragment = new PromoDialogFragment();
        // The fragment reports back through onComplete, which records that the dialog was handled
        // and starts the purchase flow.
        fragment.setCallback(DashboardActivity.this);
        fragment.show(getSupportFragmentManager(), PromoDialogFragment.class.getName());
    }

    /**
     * Opens the same screen as the premium add-button route, but with the Boolean extra false.
     */
    private void openPackList() {
        Intent newIntent = new Intent(this, StickerPackListActivity.class);
        newIntent.putExtra(Boolean.class.getName(), false);
        startActivity(newIntent);
    }

    /**
     * Only refreshes the list; no tiles are rebuilt, since user packs are not drawn on this
     * screen.
     */
    @Subscribe
    public void newSticker(FlagItem item) {
        userPacks = StickerDao.getInstance(this).getLocalPacks();
    }

    /**
     * Featured and recent containers are cleared here because populateStickerSections only appends
     * to them; the premium container is cleared by its own builder.
     */
    @Subscribe
    public void packsLoaded(StickerPackList list) {
        ((ViewGroup) findViewById(R.id.llDestacadosContainer)).removeAllViews();
        ((ViewGroup) findViewById(R.id.llRecientesContainer)).removeAllViews();
        populateStickerSections();
    }

    /**
     * Re-reads the flag from preferences rather than taking it from the caller, so callers must
     * store the new status with setPremiumSticker first, as both billing listeners do.
     */
    private void refreshPremiumState() {
        isPremium = AppPreferences.isPremiumSticker(this);
        if (isPremium) {
            promoView.setVisibility(View.GONE);
            premiumView.setVisibility(View.VISIBLE);
            populatePremiumSection();
        } else {
            promoView.setVisibility(View.VISIBLE);
            premiumView.setVisibility(View.GONE);
        }
        setupAds();
    }

    /**
     * Creates a new dialog on each call; dismissProgress only dismisses the most recent one and
     * skips a null field, so calling it before any spinner was shown does nothing.
     */
    protected void showProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btMas:
                openPackList();
                break;
            case R.id.rlAddNew:
                onAddStickerClicked();
                break;
            case R.id.rlPromo:
                launchPurchaseFlow();
                break;
        }
    }

    /**
     * Setup is asynchronous: the purchase receiver is only created and registered inside the
     * success callback, which is why onDestroy checks it for null.
     */
    private void setupBilling() {
        // Create the helper with our context and the billing key
        billingHelper = new IabHelper(this, KeyProvider.getKey());

        // enable debug logging (for a production application, you should set this to false).
        billingHelper.enableDebugLogging(false);

        // Start setup; the listener is called once setup completes.
        billingHelper.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onIabSetupFinished(ApiError result) {
                Log.d(tag, "Setup finished.");

                if (!result.isSuccess()) {
                    Log.e(tag, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                purchaseReceiver = new ResultReceiver(DashboardActivity.this);
                // Purchase changes broadcast under this action reach onAction, which re-runs the
                // inventory query.
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(purchaseReceiver, filter);

                Log.d(tag, "Setup successful. Querying inventory.");
                try {
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.AsyncInProgressException e) {
                    Log.e(tag, "Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    /**
     * Handles every inventory query, the one from setup and any from onAction. It sets isPremium
     * when the inventory holds a "premium" purchase that verifyPurchase accepts, stores the flag,
     * posts a ToggleItem on the default bus and refreshes the premium UI.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(ApiError result, Inventory inventory) {
            Log.d(tag, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(tag, "Failed to query inventory: " + result);
                return;
            }
            Log.d(tag, "Query inventory was successful.");

            Purchase premiumPurchase = inventory.getPurchase("premium");
            isPremium = premiumPurchase != null && verifyPurchase(premiumPurchase);

            Log.d(tag, "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));
            AppPreferences.setPremiumSticker(DashboardActivity.this, isPremium);
            BusProvider.getDefaultBus().post(new ToggleItem(isPremium));
            refreshPremiumState();

            // dismissProgress skips a null dialog, so this call works when no purchase spinner was
            // ever shown.
            dismissProgress();

            Log.d(tag, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Shows a spinner, then starts the purchase of "premium" with request code 10001; the result
     * comes back through onActivityResult and handleActivityResult to purchaseListener. If another
     * billing operation is running, the spinner is closed and a toast is shown.
     */
    public void launchPurchaseFlow() {

        Log.d(tag, "Upgrade button clicked; launching purchase flow for upgrade.");
        showProgress(getString(R.string.load));
        try {
            billingHelper.launchPurchaseFlow(this, "premium", 10001, purchaseListener, "");
        } catch (IabHelper.AsyncInProgressException e) {
            Log.e(tag, "Error launching purchase flow. Another async operation in progress.");
            dismissProgress();
            Toast.makeText(this, getString(R.string.load), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every failure path dismisses the spinner before returning; on success, only a "premium" SKU
     * updates state, shows the thank-you dialog and closes the spinner.
     */
    IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(ApiError result, Purchase purchase) {
            Log.d(tag, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                Log.e(tag, "Error purchasing: " + result);
                dismissProgress();
                return;
            }
            if (!verifyPurchase(purchase)) {
                Log.e(tag, "Error purchasing. Authenticity verification failed.");
                dismissProgress();
                return;
            }

            Log.d(tag, "Purchase successful.");

            if (purchase.getSku().equals("premium")) {
                Log.d(tag, "Purchase is premium upgrade. Congratulating user.");
                showMessageDialog(getString(R.string.pro_version), getString(R.string.thanks_premium));
                // Preferences are written before refreshPremiumState because that method reads the
                // flag back from them.
                AppPreferences.setPremiumSticker(DashboardActivity.this, true);
                isPremium = true;
                refreshPremiumState();
                dismissProgress();
            }

        }
    };

    boolean verifyPurchase(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    /**
     * Called by the purchase-update receiver; if another billing operation is already running,
     * this query is dropped with only a log line.
     */
    @Override
    public void onAction() {
        Log.d(tag, "Received broadcast notification. Querying inventory.");
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.AsyncInProgressException e) {
            Log.e(tag, "Error querying inventory. Another async operation in progress.");
        }
    }

    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(getString(R.string.aceptar), null);
        builder.create().show();
    }

    /**
     * Billing results must be forwarded here so the purchase started with request code 10001
     * reaches purchaseListener; results the helper does not claim go to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(tag, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Called by the promo dialog; it stores "premium_dialog" = "true" and then starts the same
     * purchase flow as tapping the promo banner.
     */
    @Override
    public void onComplete() {
        AppPreferences.putPref(DashboardActivity.this, "premium_dialog", "true");
        launchPurchaseFlow();
    }
}
