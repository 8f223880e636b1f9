/*
 * Checks under Robolectric that PermissionHelper counts storage as granted only once both read and
 * write external storage are held, and checks the camera grant on its own. It also checks that the
 * static request methods ask the activity for the expected permissions. Grants are added step by
 * step on the application's shadow, and the helper is asked again after each one.
 */
package com.mironix.stickercreator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.mironix.stickercreator.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so whatever TestSupport.reset restores is restored before the
        // next test starts.
        TestSupport.reset();
    }

    @Test
    public void storageNeedsReadAndWriteAndCameraItsOwnGrant() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionHelper helper = PermissionHelper.getInstance(app);
        // Read alone must not be enough, so the first check expects false.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(helper.hasStoragePermissions());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(helper.hasStoragePermissions());
        // Storage grants must not imply the camera grant.
        assertFalse(helper.hasCameraPermission());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(helper.hasCameraPermission());
    }

    @Test
    public void requestsAskForStorageAndCamera() {
        // setup() takes the activity through its lifecycle to resumed, so it can issue permission
        // requests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper.requestStoragePermissions(activity);
        // Only the number of permissions asked for is checked here, not which ones.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        PermissionHelper.requestCameraPermission(activity);
        // The last request is now the camera one, and its first entry must be CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
