/*
 * Lets the user edit a camera photo and save it as a new sticker in the pack passed in the intent
 * under the StickerPack class name. On create it wires the tool and colour lists to the
 * DrawingView, then either opens the camera or asks for camera permission, whose answer comes back
 * through onRequestPermissionsResult. The camera writes the photo to photoUri, and
 * onActivityResult decodes that file into the DrawingView. Tool and colour picks then change how
 * the DrawingView draws. Saving renders the canvas to a webp file in the pack folder, records it
 * through StickerDao, posts a FlagItem on the main-thread bus and closes the screen.
 */
package com.mironix.stickercreator;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.mironix.stickercreator.adapter.colorpicker.ColorPickerAdapter;
import com.mironix.stickercreator.data.StickerDao;
import com.mironix.stickercreator.events.FlagItem;
import com.mironix.stickercreator.provider.PackStorage;
import com.mironix.stickercreator.provider.Sticker;
import com.mironix.stickercreator.provider.StickerPack;
import com.mironix.stickercreator.service.BusProvider;
import com.mironix.stickercreator.util.CameraFiles;
import com.mironix.stickercreator.util.DrawingView;
import com.mironix.stickercreator.util.EditTool;
import com.mironix.stickercreator.util.PermissionHelper;
import com.mironix.stickercreator.util.ToolsAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Takes a photo, lets the user draw, write and lay emojis or stickers on it, and saves it as a new
 * sticker of the pack.
 */
public class EditImageActivity extends AppCompatActivity implements ToolsAdapter.OnToolSelectedListener, ColorPickerAdapter.OnColorSelectedListener {

    /**
     * Lets onActivityResult tell the camera's answer apart from any other result, which it hands
     * to super.
     */
    private static final int REQUEST_CAMERA = 300;
    private final String tag = EditImageActivity.class.getName();
    private StickerPack pack;
    private DrawingView drawingView;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_image_activity);
        // Both StickerPackDetailsActivity and StickerPackListActivity put the pack under this same
        // key; pack.identifier later names the pack's folder.
        pack = getIntent().getParcelableExtra(StickerPack.class.getName());
        drawingView = (DrawingView) findViewById(R.id.drawingView);

        RecyclerView toolsView = (RecyclerView) findViewById(R.id.rvTools);
        toolsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the activity, which implements OnToolSelectedListener, so tool taps
        // land in onToolSelected.
        toolsView.setAdapter(new ToolsAdapter(this));

        RecyclerView colorsView = (RecyclerView) findViewById(R.id.rvColors);
        colorsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ColorPickerAdapter colorAdapter = new ColorPickerAdapter(this);
        // Colour taps reach onColorSelected, which passes the colour on to the DrawingView.
        colorAdapter.setOnColorSelectedListener(this);
        colorsView.setAdapter(colorAdapter);

        findViewById(R.id.btSave).setOnClickListener(v -> saveSticker());

        // With the permission already held, the camera opens at once; otherwise the user's answer
        // arrives in onRequestPermissionsResult.
        if (PermissionHelper.getInstance(this).hasCameraPermission()) {
            takePhoto();
        } else {
            PermissionHelper.requestCameraPermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read. A denial, or an empty array from an interrupted
        // request, closes the editor, so it never stays open without a photo.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            finish();
        }
    }

    private void takePhoto() {
        // Kept in a field because the camera writes the full photo to this Uri, and
        // onActivityResult reads it from there rather than from the returned Intent.
        photoUri = CameraFiles.createImageUri(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // These flags let the camera app write the photo into the Uri and read it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode != RESULT_OK) {
            // A cancelled or failed capture leaves nothing to edit, so the screen closes.
            finish();
        } else {
            try (InputStream in = getContentResolver().openInputStream(photoUri)) {
                // If the bytes cannot be decoded, decodeStream gives null, and
                // DrawingView.drawSticker then just skips the picture.
                drawingView.setPicture(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                Log.e(tag, "Photo could not be read", e);
                finish();
            }
        }
    }

    @Override
    public void onToolSelected(EditTool tool) {
        // TEXT, EMOJI and STICKER each open a dialog and add a mark, and adding a mark switches
        // the view into moving that mark. Every other tool only changes the drawing mode.
        switch (tool) {
            case TEXT:
                askText();
                break;
            case EMOJI:
                String[] emojis = getResources().getStringArray(R.array.emojis);
                new AlertDialog.Builder(this).setTitle(R.string.pick_emoji)
                        .setItems(emojis, (dialog, which) -> drawingView.addText(emojis[which])).show();
                break;
            case STICKER:
                pickSticker();
                break;
            default:
                drawingView.setTool(tool);
        }
    }

    @Override
    public void onColorSelected(int color) {
        // Only marks made after this call use the new colour, because each Mark copies the colour
        // when it is created.
        drawingView.setColor(color);
    }

    private void askText() {
        final EditText textInput = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.enter_text).setView(textInput)
                .setPositiveButton(R.string.aceptar, (dialog, which) -> {
                    // The text is trimmed, so an entry of only spaces is refused like an empty
                    // one.
                    String text = textInput.getText().toString().trim();
                    if (text.isEmpty()) {
                        Toast.makeText(this, R.string.empty_text, Toast.LENGTH_SHORT).show();
                    } else {
                        drawingView.addText(text);
                    }
                })
                .setNegativeButton(R.string.cancelar, null).show();
    }

    private void pickSticker() {
        // getPacksDirectory ends with a separator, so appending the identifier gives the pack's
        // own folder.
        File folder = new File(PackStorage.getPacksDirectory(this) + pack.identifier);
        String[] names = folder.list((dir, name) -> name.endsWith(".webp"));
        // File.list returns null when the folder is missing or unreadable; an empty array then
        // gives a dialog with no items.
        final String[] stickers = names == null ? new String[0] : names;
        new AlertDialog.Builder(this).setTitle(R.string.pick_sticker)
                .setItems(stickers, (dialog, which) -> drawingView.addImage(
                        BitmapFactory.decodeFile(new File(folder, stickers[which]).getAbsolutePath()))).show();
    }

    /**
     * Writes the picture as a 512x512 webp into the pack's folder and stores it as a sticker.
     */
    private void saveSticker() {
        // Example: a save at 1234 milliseconds gives "sticker_1234.webp".
        String name = "sticker_" + System.currentTimeMillis() + ".webp";
        File folder = new File(PackStorage.getPacksDirectory(this) + pack.identifier);
        // Creates the folder for a pack's first sticker. If this fails, the FileOutputStream below
        // throws and the error path runs.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // render() always gives a 512x512 bitmap, which is compressed at quality 100.
            drawingView.render().compress(Bitmap.CompressFormat.WEBP, 100, out);
        } catch (IOException e) {
            Log.e(tag, "Sticker could not be saved", e);
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            // Returning here means no sticker row is written for a file that was never saved.
            return;
        }
        // The row is only added after the file is fully written; the new sticker gets no emojis.
        StickerDao.getInstance(this).insertSticker(pack.identifier, new Sticker(name, new ArrayList<>()));
        BusProvider.getMainThreadBus().post(new FlagItem());
        finish();
    }
}
