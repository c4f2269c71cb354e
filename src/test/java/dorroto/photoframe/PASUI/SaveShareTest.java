/*
 * Tests the save step and the share screen that follows it. A magenta 60x40 frame is put in
 * PASEditingActivity.frameBitmap, and setup presses the save button of PASEditingActivity1. One
 * test reads the file at PASEditingActivity1.savedFilePath back. The other passes the intent that
 * save started on to PASSaveWithShareActivity and checks the chooser it opens.
 */
package dorroto.photoframe.PASUI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.FileProvider;

import dorroto.photoframe.R;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {
    private PASEditingActivity1 saveStep;

    @Before
    public void saveAFrame() {
        // The static frame is set before the activity is built, so it is already in place when
        // save is pressed.
        PASEditingActivity.frameBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        PASEditingActivity.frameBitmap.eraseColor(Color.MAGENTA);
        this.saveStep = Robolectric.setupActivity(PASEditingActivity1.class);
        this.saveStep.findViewById(R.id.ll_save).performClick();
    }

    @Test
    public void saveWritesTheFrameAndOpensTheShareScreen() throws Exception {
        // Decoding the written file checks that the frame was saved at its own size, and that the
        // centre pixel still equals MAGENTA exactly.
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(PASEditingActivity1.savedFilePath));
        assertEquals(60, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertEquals(Color.MAGENTA, saved.getPixel(30, 20));
        assertEquals(Activity.RESULT_OK, shadowOf(this.saveStep).getResultCode());
        assertEquals(PASSaveWithShareActivity.class.getName(), shadowOf(this.saveStep).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersTheSavedFileThroughTheProvider() {
        // The intent that save started becomes the share screen's launch intent, so whatever save
        // put in its extras reaches the share screen.
        PASSaveWithShareActivity share = Robolectric.buildActivity(PASSaveWithShareActivity.class, shadowOf(this.saveStep).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected URI is built with the same authority and file, so the check compares the
        // provider URI rather than a raw file path.
        Uri expected = FileProvider.getUriForFile(share, "dorroto.photoframe.provider", new File(PASEditingActivity1.savedFilePath));
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Masking the flags keeps the check to the read grant, so other flags set on the send
        // intent do not fail it.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
