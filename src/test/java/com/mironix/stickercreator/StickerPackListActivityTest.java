/*
 * Tests of creating a pack from the list screen. newPackService types "Holidays" into the new-pack
 * dialog and confirms it. It returns the service intent that Robolectric recorded instead of
 * running it, so each test can prepare storage before calling run(). After run(), the tests check
 * the saved pack, its tray file, and whether the editor was opened or a failure toast was shown.
 */
package com.mironix.stickercreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mironix.stickercreator.data.StickerDao;
import com.mironix.stickercreator.provider.PackStorage;
import com.mironix.stickercreator.provider.StickerPack;
import com.mironix.stickercreator.service.CreateNewPackIS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerPackListActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /**
     * Set by newPackService and read afterwards, so each test must call newPackService first.
     */
    private StickerPackListActivity activity;

    private Intent newPackService() {
        // The launch intent carries true under Boolean's class name as the key.
        Intent start = new Intent().putExtra(Boolean.class.getName(), true);
        activity = Robolectric.buildActivity(StickerPackListActivity.class, start).setup().get();

        activity.findViewById(R.id.btNewPack).performClick();
        // The latest alert is the name prompt; its custom view is expected to be an EditText.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Holidays");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records started services, so the returned intent still has to be run by
        // run().
        return shadowOf(activity).getNextStartedService();
    }

    private void run(Intent service) {
        // handleIntent does the work synchronously; idling then delivers what the service posts
        // back to the main thread, such as the editor launch or a toast.
        Robolectric.buildIntentService(CreateNewPackIS.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newPackIsSavedGetsItsFolderAndOpensTheEditor() {
        run(newPackService());

        List<StickerPack> own = StickerDao.getInstance(activity).getLocalPacks();
        assertEquals(1, own.size());
        assertEquals("Holidays", own.get(0).title);
        // The path is built by plain concatenation, so the packs directory string ends in a
        // separator; the tray is stored as tray_custom.png inside the pack's folder.
        assertTrue(new File(PackStorage.getPacksDirectory(activity) + own.get(0).identifier + "/tray_custom.png").exists());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the new pack as a Parcelable keyed by StickerPack's class name.
        assertEquals(own.get(0).identifier, ((StickerPack) editor.getParcelableExtra(StickerPack.class.getName())).identifier);
    }

    @Test
    public void trayThatCannotBeCopiedOpensNoEditor() throws Exception {
        Intent service = newPackService();
        // A plain file is created where the pack's folder would go, using the identifier taken
        // from the service intent so the names match. The folder then cannot be made and the tray
        // copy fails; createNewFile returning true shows nothing was there before.
        File packs = new File(PackStorage.getPacksDirectory(activity));
        packs.mkdirs();
        assertTrue(new File(packs, ((StickerPack) service.getParcelableExtra(StickerPack.class.getName())).identifier).createNewFile());
        run(service);

        assertNull(shadowOf(activity).getNextStartedActivity());
        // The failure is reported only through the pack_not_created toast.
        assertEquals(activity.getString(R.string.pack_not_created), ShadowToast.getTextOfLatestToast());
    }
}
