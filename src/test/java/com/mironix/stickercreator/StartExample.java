/*
 * The Javadoc below says what the run produces; this is how it does it. After setup it grants
 * exactly the permissions the activity last asked for. It then drains Robolectric's queue of
 * started services, building each as an IntentService or a plain Service and idling the main
 * looper after each one. Finally the decor view is measured and laid out at 480x800 and drawn into
 * a bitmap. Native graphics mode makes that drawing produce real pixels in the PNG.
 */
package com.mironix.stickercreator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not one of the tests: plays the device. It launches the launcher activity, answers its
 * storage request as a user tapping "Allow" would, runs the services the app starts, then prints the screen's texts and
 * writes target/start.png. Started by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Assumes the activity made a permission request during setup; the grant covers just the
        // permissions named in that request.
        shadowOf(app).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Intent service;
        // Each pass polls the queue again, so a service started by an earlier service, or by
        // main-looper work it posted, is also run before the loop ends.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            // The class comes from the intent's component, so every queued service intent is
            // expected to name its component explicitly.
            Class<?> type = Class.forName(service.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                // handleIntent runs onHandleIntent synchronously on the test thread instead of a
                // worker thread.
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), service).create().handleIntent();
            } else {
                // Flags 0 and start id 1 stand for a single ordinary start.
                Robolectric.buildService(type.asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            // Idling after each service delivers what it posted to the main thread before the next
            // service runs.
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The decor view is never attached to a real screen, so without an explicit measure and
        // layout it has no size and would draw nothing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; FileOutputStream throws if
        // that directory has no target folder.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Walks depth-first and prints non-empty texts in child order; a view that is GONE or
     * INVISIBLE is skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
