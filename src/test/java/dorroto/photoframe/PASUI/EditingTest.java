/*
 * Robolectric tests run with native graphics so bitmaps hold real pixels. They drive
 * PASEditingActivity through its views and check the background blur, the bike picker with drag,
 * pinch and flip, and the Done capture. Each test opens the screen on a transparent 100x80 bitmap
 * in AppState, with the static blurRadius set to 4.
 */
package dorroto.photoframe.PASUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dorroto.photoframe.PixelrApp.AppState;
import dorroto.photoframe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingTest {
    private PASEditingActivity editing;

    /**
     * The statics are set first because setupActivity creates, starts and resumes the activity at
     * once.
     */
    @Before
    public void openOnACutout() {
        AppState.sharedBitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        PASEditingActivity.blurRadius = 4;
        this.editing = Robolectric.setupActivity(PASEditingActivity.class);
    }

    /**
     * Assumes the background view shows a BitmapDrawable. Any other drawable type would throw a
     * ClassCastException here.
     */
    private Bitmap background() {
        return ((BitmapDrawable) this.editing.backgroundView.getDrawable()).getBitmap();
    }

    private void pickBackground(int position) {
        this.editing.findViewById(R.id.ll_bg).performClick();
        // Running the posted work lets the list lay out its rows before getChildAt looks one up.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) this.editing.findViewById(R.id.rv_bg)).getChildAt(position).performClick();
    }

    @Test
    public void aPickedBackgroundShowsBlurredAndPlainAtRadiusZero() {
        pickBackground(4);
        // Sampling 2 halves the picked drawable.
        assertEquals(this.editing.originalBitmap.getWidth() / 2, background().getWidth());

        // A black and white edge comes out graded.
        Bitmap edge = Bitmap.createBitmap(40, 2, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            edge.setPixel(x, 0, Color.WHITE);
            edge.setPixel(x, 1, Color.WHITE);
        }
        // Setting the progress afterwards makes the screen blur this bitmap instead of the picked
        // drawable, as the checks below show.
        this.editing.originalBitmap = edge;
        this.editing.blurSeekBar.setProgress(3);
        // Sampling 2 puts the edge between x 9 and x 10 of the 20 px copy, so pixels 8 to 11 fall
        // within the blur of both sides.
        for (int x = 8; x < 12; x++) {
            int red = Color.red(background().getPixel(x, 0));
            assertTrue(red > 0 && red < 255);
        }
        // Pixel 0 lies far from the edge and stays pure black.
        assertEquals(Color.BLACK, background().getPixel(0, 0));
        // The source bitmap is left unchanged by the blur.
        assertEquals(Color.WHITE, edge.getPixel(20, 0));

        this.editing.blurSeekBar.setProgress(0);
        // At progress 0 the screen shows the bitmap object itself, not a blurred copy.
        assertSame(edge, background());
    }

    @Test
    public void aReopenedScreenBlursTheBackgroundStillPicked() {
        pickBackground(4);
        int picked = background().getPixel(8, 8);
        // The pick has to survive into a new instance of the screen. The pixel check compares what
        // the first screen showed with the new screen's blur.
        this.editing = Robolectric.setupActivity(PASEditingActivity.class);
        this.editing.blurSeekBar.setProgress(2);
        assertEquals(picked, background().getPixel(8, 8));
    }

    @Test
    public void aPickedBikeShowsAndTakesTheDragPinchAndFlip() {
        RecyclerView bikes = this.editing.findViewById(R.id.rv_bike);
        // The bike list is visible from the start, with no button press.
        bikes.getChildAt(1).performClick();
        assertNotNull(this.editing.bikeView.getDrawable());
        assertEquals(View.GONE, bikes.getVisibility());
        // Robolectric events dispatched straight to a view have raw coordinates equal to local
        // ones, so a drag from 10,10 to 40,30 moves the bike by 30,20.
        Fingers.drag(this.editing.bikeView, 10, 10, 40, 30);
        assertEquals(30, this.editing.bikeView.getTranslationX(), 0);
        assertEquals(20, this.editing.bikeView.getTranslationY(), 0);
        // Flip mirrors the bike and leaves the cutout as it was. The pinch below reveals the
        // mirroring through the sign of the bike's scaleX.
        this.editing.findViewById(R.id.ll_flip).performClick();
        assertEquals(1, this.editing.croppedView.getScaleX(), 0);
        // A pinch to twice the span keeps the flipped bike mirrored.
        Fingers.pinch(this.editing.bikeView, 40, 80);
        // The span doubles from 40 to 80 at start scale 1, giving 2. The sign comes from the flip.
        assertEquals(-2, this.editing.bikeView.getScaleX(), 0);
        assertEquals(2, this.editing.bikeView.getScaleY(), 0);
    }

    @Test
    public void doneCapturesTheFrameAndOpensTheSaveStep() {
        this.editing.findViewById(R.id.ll_done).performClick();
        View frame = this.editing.findViewById(R.id.mainframe);
        // The captured frame is the size of the mainframe view.
        assertEquals(frame.getWidth(), PASEditingActivity.frameBitmap.getWidth());
        assertEquals(frame.getHeight(), PASEditingActivity.frameBitmap.getHeight());
        // The save step is opened for a result, the path by which its RESULT_OK comes back to this
        // screen.
        ShadowActivity.IntentForResult started = shadowOf(this.editing).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(PASEditingActivity1.class.getName(), started.intent.getComponent().getClassName());
    }
}
