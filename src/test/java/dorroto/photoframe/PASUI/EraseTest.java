/*
 * Robolectric tests run with native graphics over PASEraseActivity. Each starts on a three-band
 * cutout handed over through PASEditingActivity.croppedBitmap. It finds the EraseView as the
 * second child of main_rel and drives it with Fingers. The tests check manual erase with its
 * finger offset, auto erase by colour difference, restore, undo and redo, and Save.
 */
package dorroto.photoframe.PASUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import dorroto.photoframe.R;

import eraser.EraseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseTest {
    /**
     * NEAR differs from GREY by 20 in red, within the default threshold of 30. FAR differs by 100.
     */
    private static final int GREY = Color.rgb(100, 100, 100), NEAR = Color.rgb(120, 100, 100), FAR = Color.rgb(200, 100, 100);
    private PASEraseActivity erase;
    private EraseView canvas;

    /**
     * A 300x300 cutout in three bands, which the 320 px wide canvas shows at 320x320.
     */
    @Before
    public void openOnACutout() {
        Bitmap cutout = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cutout.eraseColor(GREY);
        // Columns 0 to 99 stay GREY, 100 to 199 become NEAR, and 200 to 299 become FAR. At 320 px
        // the band edges fall near x 107 and x 213.
        for (int x = 100; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                cutout.setPixel(x, y, x < 200 ? NEAR : FAR);
            }
        }
        PASEditingActivity.croppedBitmap = cutout;
        this.erase = Robolectric.setupActivity(PASEraseActivity.class);
        ShadowLooper.idleMainLooper();
        // Child index 1 depends on the order of views in the layout.
        this.canvas = (EraseView) ((ViewGroup) this.erase.findViewById(R.id.main_rel)).getChildAt(1);
    }

    private int pixel(int x, int y) {
        return this.canvas.getFinalBitmap().getPixel(x, y);
    }

    /**
     * Undo and Redo act from a worker thread through the main loop.
     */
    private void clickAndWait(int id) throws InterruptedException {
        this.erase.findViewById(id).performClick();
        // The sleep gives the worker thread time to post its work before the main loop is run.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aManualStrokeClearsAboveTheFingerAndSaveHandsItBack() {
        this.erase.findViewById(R.id.iv_Manual).performClick();
        // The finger travels along row 260 while row 60 is cleared, so the screen's offset is 200
        // px. Row 100 lies beyond the brush, and both it and row 260 stay opaque.
        Fingers.drag(this.canvas, 40, 260, 120, 260);
        assertEquals(0, Color.alpha(pixel(80, 60)));
        assertEquals(255, Color.alpha(pixel(80, 260)));
        assertEquals(255, Color.alpha(pixel(80, 100)));
        this.erase.findViewById(R.id.iv_save).performClick();
        // Save hands back the live bitmap object, not a copy.
        assertSame(this.canvas.getFinalBitmap(), PASEditingActivity.croppedBitmap);
        assertEquals(Activity.RESULT_OK, shadowOf(this.erase).getResultCode());
    }

    @Test
    public void autoClearsTheTouchedColourWithinTheThreshold() {
        this.erase.findViewById(R.id.iv_Auto).performClick();
        // One touch at y 360 acts on row 160 in the GREY band. The fill spreads into the connected
        // NEAR band and stops at FAR.
        Fingers.drag(this.canvas, 50, 360);
        assertEquals(0, Color.alpha(pixel(50, 160)));
        assertEquals(0, Color.alpha(pixel(160, 10)));
        assertEquals(FAR, pixel(300, 160));
    }

    @Test
    public void restoreBringsPixelsBackAndUndoRedoStepThroughIt() throws InterruptedException {
        this.erase.findViewById(R.id.iv_Manual).performClick();
        Fingers.drag(this.canvas, 40, 260, 120, 260);
        this.erase.findViewById(R.id.iv_Restore).performClick();
        // A single touch at 80,260 restores the circle around 80,60.
        Fingers.drag(this.canvas, 80, 260);
        assertEquals(GREY, pixel(80, 60));
        clickAndWait(R.id.iv_Undo);
        assertEquals(0, Color.alpha(pixel(80, 60)));
        clickAndWait(R.id.iv_Redo);
        assertEquals(GREY, pixel(80, 60));
        // The redo history is empty by now, so this click changes nothing.
        clickAndWait(R.id.iv_Redo);
        assertEquals(GREY, pixel(80, 60));
    }
}
