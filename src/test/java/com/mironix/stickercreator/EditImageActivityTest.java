/*
 * Robolectric tests of EditImageActivity with native graphics, so real bitmaps are decoded and
 * pixels can be read. The first test grants the camera permission, acts as the camera by writing a
 * white PNG into the output Uri, draws a red stroke, and checks the saved 512x512 file and its DAO
 * row. The second starts without the permission, grants it by hand, checks that empty text is
 * refused, and checks that a cancelled photo closes the screen.
 */
package com.mironix.stickercreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mironix.stickercreator.data.StickerDao;
import com.mironix.stickercreator.provider.PackStorage;
import com.mironix.stickercreator.provider.Sticker;
import com.mironix.stickercreator.provider.StickerPack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void photoWithABrushStrokeIsSavedAsASticker() throws Exception {
        // Granted before launch, so onCreate goes straight to takePhoto instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An empty own pack, so after saving exactly one sticker is expected.
        StickerPack pack = TestSupport.pack("own", 0, Color.WHITE, "", "", "");
        Intent start = new Intent().putExtra(StickerPack.class.getName(), pack);
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, start).setup().get();

        // The test plays the camera app: a white photo written into the Uri it was given.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64x48 photo is centre-cropped to 48x48 and stretched to 512x512, so it is white
        // everywhere.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.WHITE);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK to onActivityResult, which reads the PNG back from the same Uri.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        // Fifth swatch is red; then a horizontal stroke across the middle.
        ((ViewGroup) activity.findViewById(R.id.rvColors)).getChildAt(4).performClick();
        View drawing = activity.findViewById(R.id.drawingView);
        // Lets layout finish so the view's width and height are real before the stroke is placed.
        shadowOf(Looper.getMainLooper()).idle();
        float middle = drawing.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The stroke runs from x=10 to width-10 at half height, which is y=256 in sticker units.
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, middle, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, drawing.getWidth() - 10, middle, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, drawing.getWidth() - 10, middle, 0));
        activity.findViewById(R.id.btSave).performClick();

        List<Sticker> stickers = StickerDao.getInstance(activity).getStickersByPack("own");
        assertEquals(1, stickers.size());
        Bitmap saved = BitmapFactory.decodeFile(PackStorage.getPacksDirectory(activity) + "own/" + stickers.get(0).name);
        assertEquals(512, saved.getWidth());
        assertEquals(512, saved.getHeight());
        // Pixel (256, 256) lies under the 16-unit brush line, so it carries the swatch colour.
        assertEquals(activity.getColor(R.color.red_color_picker), saved.getPixel(256, 256));
        // Pixel (256, 100) is far from the stroke, so only the white photo shows there.
        assertEquals(Color.WHITE, saved.getPixel(256, 100));
        // Saving closes the editor once the row is written.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraIsAskedForAnEmptyTextRefusedAndACancelledPhotoFinishes() throws Exception {
        StickerPack pack = TestSupport.pack("own", 0, Color.WHITE, "", "", "");
        Intent start = new Intent().putExtra(StickerPack.class.getName(), pack);
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, start).setup().get();
        // Without a granted permission, onCreate asks for CAMERA instead of opening the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // onRequestPermissionsResult reads only grantResults, so the request code 101 has no
        // effect.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // Second tool row is TEXT.
        ((ViewGroup) activity.findViewById(R.id.rvTools)).getChildAt(1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text dialog's EditText is still empty, so OK only shows the empty_text toast.
        assertEquals(activity.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());

        // A cancelled capture makes onActivityResult finish the activity.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
