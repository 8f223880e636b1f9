/*
 * Launches the pack details screen for a saved five-sticker pack and checks the grid holds one
 * child per sticker. It then taps the add button and checks the intent started for a result. That
 * intent must carry the WhatsApp enable action, the pack id, the provider authority and the pack
 * name.
 */
package com.mironix.stickercreator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;

import com.mironix.stickercreator.provider.StickerPack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerPackDetailsActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void showsEveryStickerAndSendsThePackToWhatsApp() throws Exception {
        StickerPack pack = TestSupport.pack("cats", 5, Color.GREEN, "", "", "");
        // The pack travels as a Parcelable under "sticker_pack", beside the flag for the up
        // button.
        Intent start = new Intent().putExtra("sticker_pack", pack).putExtra("show_up_button", true);
        StickerPackDetailsActivity activity = Robolectric.buildActivity(StickerPackDetailsActivity.class, start).setup().get();

        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.glStickers)).getChildCount());
        activity.findViewById(R.id.btAddToWhatsapp).performClick();
        // Only a launch made with startActivityForResult appears here; a plain start would leave
        // this null.
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
        assertEquals("cats", sent.getStringExtra("sticker_pack_id"));
        assertEquals("com.mironix.stickercreator.provider.stickercontentprovider", sent.getStringExtra("sticker_pack_authority"));
        // TestSupport.pack names every pack "Pack " plus its id.
        assertEquals("Pack cats", sent.getStringExtra("sticker_pack_name"));
    }
}
