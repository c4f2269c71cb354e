/*
 * Tests the splash screen and the main screen. answerPermissions builds the splash, checks that
 * storage read is the first permission asked, drops anything started during setup, and answers
 * request code 111 with the given results. 0 means granted and -1 denied, as in PackageManager.
 * The splash tests step the main looper to pin when the main screen opens and to show it does not
 * open after back or a denial. The main-screen test goes through the picker: a cancel or an
 * undecodable file starts nothing, while a real PNG fills AppState.sharedBitmap and opens the crop
 * screen.
 */
package dorroto.photoframe.PixelrApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import dorroto.photoframe.PASUI.PASFreeCropActivity;
import dorroto.photoframe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchAndMainScreenTest {

    private static ActivityController<PASLaunchScreen> answerPermissions(int read, int write) {
        ActivityController<PASLaunchScreen> controller = Robolectric.buildActivity(PASLaunchScreen.class).setup();
        PASLaunchScreen splash = controller.get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", asked[0]);
        // getNextStartedActivity removes what it returns, so this clears anything started in
        // setup. Later reads then only see what the answer starts.
        shadowOf(splash).getNextStartedActivity();
        // The two results are given in the order read, write; only the first asked permission's
        // name is checked.
        splash.onRequestPermissionsResult(111, asked, new int[] {read, write});
        return controller;
    }

    @Test
    public void grantedPermissionsOpenTheMainScreenAfterTheDelay() {
        PASLaunchScreen splash = answerPermissions(0, 0).get();
        // 4900 ms with nothing started, then 100 ms more with the main screen started, places the
        // launch at 5000 ms.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(PASMainScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<PASLaunchScreen> splash = answerPermissions(0, 0);
        // Back followed by a full teardown must cancel the pending launch; idling 5 s then shows
        // that nothing started.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aDeniedPermissionShowsTheToastAndFinishes() {
        // Denying only the write permission is enough to show the toast and finish.
        PASLaunchScreen splash = answerPermissions(0, -1).get();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(splash.isFinishing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aPickedPictureOpensTheCropScreenAndAFailedPickNothing() throws Exception {
        PASMainScreen main = Robolectric.setupActivity(PASMainScreen.class);
        main.findViewById(R.id.pick).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals("image/*", pick.getType());
        File notAPicture = new File(main.getCacheDir(), "note.txt");
        new FileOutputStream(notAPicture).close();
        // A cancel with null data must neither throw nor start anything.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // An empty file decodes to no picture, so this result must not open the crop screen
        // either.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        // One check covers both earlier results, since neither may have started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        File picture = new File(main.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked picture keeps its 40x30 size in the shared bitmap.
        assertEquals(40, AppState.sharedBitmap.getWidth());
        assertEquals(30, AppState.sharedBitmap.getHeight());
        assertEquals(PASFreeCropActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
