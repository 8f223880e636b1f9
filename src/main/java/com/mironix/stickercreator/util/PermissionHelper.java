/*
 * Checks and requests the storage and camera runtime permissions. The checks go through one lazily
 * created instance that keeps the Context passed to its first getInstance call. The request
 * methods are static, cast their context to Activity, and use request code 101 for both storage
 * and camera, so results cannot be told apart by code alone.
 */
package com.mironix.stickercreator.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    private Context context;
    private static PermissionHelper instance;

    private PermissionHelper(Context context){
        this.context = context;
    }

    public static PermissionHelper getInstance(Context context){
        // After the first call, the context argument is ignored and the first instance is
        // returned.
        if(instance == null){
            instance = new PermissionHelper(context);
        }

        return instance;
    }

    public boolean hasStoragePermissions(){
        // True only if both read and write external storage are granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED &&  ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasCameraPermission(){
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Activity.requestPermissions exists from API 23. Passing a context that is not an Activity
     * throws ClassCastException.
     */
    @TargetApi(23)
    public static void requestStoragePermissions(Context context) {
        String [] MY_PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        ((Activity)context).requestPermissions(MY_PERMISSIONS_STORAGE,
                101);
    }

    @TargetApi(23)
    public static void requestCameraPermission(Context context) {
        String[] MY_PERMISSION_CAMERA = {
                Manifest.permission.CAMERA
        };

        ((Activity)context).requestPermissions(MY_PERMISSION_CAMERA,101);
    }
}
