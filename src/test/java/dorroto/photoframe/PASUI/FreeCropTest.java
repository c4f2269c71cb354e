/*
 * Robolectric tests of the free-crop screen, each started on a blue 200x150 picture handed over
 * through AppState.sharedBitmap. Drags on the crop layout's drawing view trace a box, a one-point
 * drag then picks the side to keep, and Done must replace AppState.sharedBitmap with the cut and
 * start PASEditingActivity. Rotating must drop the trace and swap the layout's width and height,
 * and a very small picture must still be scaled up.
 */
package dorroto.photoframe.PASUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import dorroto.photoframe.PixelrApp.AppState;
import dorroto.photoframe.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCropTest {
    private PASFreeCropActivity crop;

    @Before
    public void openOnAPicture() {
        // 200x150 grows to 321x239 on the 320x470 screen.
        AppState.sharedBitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // A solid colour lets kept pixels be compared exactly with BLUE, while cleared ones show
        // alpha 0.
        AppState.sharedBitmap.eraseColor(Color.BLUE);
        this.crop = Robolectric.setupActivity(PASFreeCropActivity.class);
    }

    private View cropView() {
        ViewGroup cropLayout = this.crop.findViewById(R.id.crop_it);
        // The drawing view is taken as the layout's last child; after a rotate the layout is
        // expected to hold only one child.
        return cropLayout.getChildAt(cropLayout.getChildCount() - 1);
    }

    /**
     * Traces the box 150..300 x 60..220, presses Done and returns the captured result.
     */
    private Bitmap traceAndDone(float tapX, float tapY) {
        // The four corners are passed in order and the path is not closed back to the first point.
        // The second drag is a single point that chooses which side of the trace is kept.
        Fingers.drag(cropView(), 150, 60, 300, 60, 300, 220, 150, 220);
        Fingers.drag(cropView(), tapX, tapY);
        this.crop.findViewById(R.id.done).performClick();
        // Lets delayed work on the main looper run for 100 ms before the started activity is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(PASEditingActivity.class.getName(), shadowOf(this.crop).getNextStartedActivity().getComponent().getClassName());
        return AppState.sharedBitmap;
    }

    @Test
    public void doneKeepsTheTracedPartAndClearsTheRest() {
        Bitmap cut = traceAndDone(225, 140);
        // getPixel(225, 140) would throw on a 200-wide bitmap, so the cut is at least 226 wide and
        // is read in the same coordinates as the trace.
        assertEquals(Color.BLUE, cut.getPixel(225, 140));
        // (60, 55) lies between the corner 0,0 and the trace, far from the trace itself.
        assertEquals(0, Color.alpha(cut.getPixel(60, 55)));
    }

    @Test
    public void aTapOutsideTheTraceKeepsTheOutside() {
        Bitmap cut = traceAndDone(75, 120);
        // The tap lies outside the box, so this time the inside of the box is cleared.
        assertEquals(0, Color.alpha(cut.getPixel(225, 140)));
        // The blurred paint also fades the picture's own edges a little.
        assertTrue(Color.alpha(cut.getPixel(75, 120)) > 250);
    }

    @Test
    public void rotateTurnsThePictureAndStartsTheTraceOver() {
        // Only three corners are traced before rotating, so the trace is left unfinished.
        Fingers.drag(cropView(), 150, 60, 300, 60, 300, 220);
        this.crop.findViewById(R.id.rotate).performClick();
        assertEquals(1, ((ViewGroup) this.crop.findViewById(R.id.crop_it)).getChildCount());
        ViewGroup.LayoutParams size = this.crop.findViewById(R.id.crop_it).getLayoutParams();
        // The 321x239 layout from setup comes back with its sides swapped.
        assertEquals(239, size.width);
        assertEquals(321, size.height);
        this.crop.findViewById(R.id.done).performClick();
        // With the trace gone, Done only shows the "select" toast, and even after a second nothing
        // is started.
        assertEquals("select", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(this.crop).getNextStartedActivity());
    }

    @Test
    public void aTinyPictureGrowsSquareToTheScreen() {
        AppState.sharedBitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        ViewGroup.LayoutParams size = Robolectric.setupActivity(PASFreeCropActivity.class).findViewById(R.id.crop_it).getLayoutParams();
        // The 5x5 picture is scaled up to a square layout instead of staying at 5 pixels.
        assertEquals(312, size.width);
        assertEquals(312, size.height);
    }
}
