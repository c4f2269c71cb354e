/*
 * Runs the launch path once, without assertions. If the splash starts no activity after the
 * answer, next is null and the run stops with a NullPointerException.
 */
package dorroto.photoframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import dorroto.photoframe.PixelrApp.PASLaunchScreen;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric, its host here, as the launcher does: grants the storage
 * permissions that the splash asks for, lets its delay pass, prints the screen reached and writes
 * a picture of it to target/screen.png. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        PASLaunchScreen splash = Robolectric.setupActivity(PASLaunchScreen.class);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(splash.getApplication()).grantPermissions(asked);
        // new int[asked.length] is all zeros, which is PERMISSION_GRANTED for every permission
        // asked.
        splash.onRequestPermissionsResult(111, asked, new int[asked.length]);
        // Five seconds covers the splash delay, so the splash has started its next screen by then.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The screen class is read from the started intent, so whichever screen the splash chose
        // is built with that same intent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View view = screen.getWindow().getDecorView();
        // The decor view's size comes from Robolectric's layout pass; if either side were 0,
        // createBitmap would throw.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + screen.getClass().getSimpleName() + "; its picture is target/screen.png");
    }
}
