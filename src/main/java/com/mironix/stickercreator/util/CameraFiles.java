/*
 * Builds a FileProvider content URI for a new timestamp-named image file inside a "tmp" folder
 * under the app's private files directory. Only the folder is created here, not the file itself.
 */
package com.mironix.stickercreator.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraFiles {
    private static int MAX_SIZE = 800;

    @SuppressLint("SimpleDateFormat")
    public static Uri createImageUri(Context context) {
        // The pattern has second resolution (year, month, day, then hour, minute, second), so two
        // calls within the same second produce the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File dir = new File(getTempDir(context));
        File file = new File(dir, "IMG_" + timeStamp);
        return FileProvider.getUriForFile(context,"com.mironix.stickercreator.fileprovider", file);

    }

    public static String getTempDir(Context context) {
        File dir = new File(context.getFilesDir() + "/tmp");
        // The result of mkdirs is ignored, and the path is returned whether or not the folder now
        // exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
