/*
 * bitmap is a mutable ARGB copy, and canvas draws straight into it, so brushes change pixels in
 * place. undoSteps and redoSteps hold whole-bitmap snapshots. onTouchEvent snapshots on
 * ACTION_DOWN, then hands the touch to brush or eraseArea by mode. undo and redo swap the current
 * bitmap with a snapshot and rebuild the canvas. setImageBitmap has to run before an editing
 * touch, because the touch path reads the bitmap.
 */
package eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import geometry.Geometry;

import java.util.ArrayList;

/**
 * The erase screen's canvas. Shows the picture at its size, and while erasing is enabled edits it
 * by mode: 1 erases a circle along a drag, 2 erases the connected area of the touched colour, 4
 * brings the original back along a drag; 0 (zoom) and 5 (the overlay) edit nothing. The brush acts
 * offset pixels above the finger. Each stroke or touch is one undo step.
 */
public class EraseView extends View {
    /**
     * The picture being edited. Undo and redo replace this object, so getFinalBitmap returns
     * whichever snapshot is current.
     */
    private Bitmap bitmap;
    /**
     * Always wraps bitmap, and setBitmap keeps the two paired.
     */
    private Canvas canvas;
    /**
     * CLEAR makes every pixel under a circle fully transparent.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * SRC with the shader below copies original pixels over whatever the edited bitmap holds
     * there.
     */
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each entry is a full-size bitmap copy, one per gesture.
     */
    private final ArrayList<Bitmap> undoSteps = new ArrayList<>(), redoSteps = new ArrayList<>();
    private boolean eraseEnabled;
    /**
     * Mode 0 edits nothing until it is set, radius is in bitmap pixels, and threshold is the
     * allowed difference per channel out of 255.
     */
    private int mode, offset, radius = 28, threshold = 30;
    private float lastX, lastY;

    public EraseView(Context context) {
        super(context);
        this.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Starts editing a copy of the bitmap; the restore brush paints from the bitmap itself.
     */
    public void setImageBitmap(Bitmap bitmap) {
        // CLAMP repeats the original's edge pixels beyond its bounds. The shader's origin is 0,0,
        // the same point onDraw draws the bitmap at, so restored pixels line up with the picture.
        this.restorePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Canvas needs a mutable bitmap, and editing a copy leaves the shader's source untouched.
        setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        // Snapshots of a previous picture are dropped, so undo cannot bring one back.
        this.undoSteps.clear();
        this.redoSteps.clear();
        // A new layout pass is needed because onMeasure takes its size from the bitmap.
        requestLayout();
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new Canvas is made on every swap. Keeping the old one would send strokes into a bitmap
        // that is no longer shown.
        this.canvas = new Canvas(bitmap);
        invalidate();
    }

    public void setEraseEnabled(boolean eraseEnabled) {
        this.eraseEnabled = eraseEnabled;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Returns the live bitmap, so later strokes change what a caller holds.
     */
    public Bitmap getFinalBitmap() {
        return this.bitmap;
    }

    public void undo() {
        step(this.undoSteps, this.redoSteps);
    }

    public void redo() {
        step(this.redoSteps, this.undoSteps);
    }

    /**
     * Shows the last bitmap of from and keeps the current one in to; nothing happens when from is
     * empty.
     */
    private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        // With one stroke done, undoSteps holds the state before it. Undo moves the current bitmap
        // into redoSteps and shows that earlier state.
        if (!from.isEmpty()) {
            to.add(this.bitmap);
            setBitmap(from.remove(from.size() - 1));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Once a bitmap is set, the parent's measure specs are ignored and the view is exactly
            // the bitmap's size.
            setMeasuredDimension(this.bitmap.getWidth(), this.bitmap.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go on to other handlers, which is how zoom mode and the
        // overlay mode reach a parent listener.
        if (!this.eraseEnabled || (this.mode != 1 && this.mode != 2 && this.mode != 4)) {
            return false;
        }
        // The brush acts offset pixels above the finger. With offset 200, a finger at y 260 edits
        // row 60.
        float x = event.getX(), y = event.getY() - this.offset;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The snapshot is taken before the edit, one per gesture, and any new edit clears the
            // redo history.
            this.undoSteps.add(this.bitmap.copy(Bitmap.Config.ARGB_8888, true));
            this.redoSteps.clear();
            // Starting from the down point means the first brush call covers zero distance and
            // draws a single circle.
            this.lastX = x;
            this.lastY = y;
            if (this.mode == 2) {
                eraseArea((int) x, (int) y);
            } else {
                brush(x, y);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && this.mode != 2) {
            brush(x, y);
        }
        invalidate();
        return true;
    }

    /**
     * Paints brush circles from the last point to this one, a quarter radius apart, so a fast
     * drag leaves no gaps.
     */
    private void brush(float x, float y) {
        Paint paint = this.mode == 4 ? this.restorePaint : this.erasePaint;
        // For example, radius 28 and a 70 px move give 1 + 280/28 = 11 circles about 6.4 px apart,
        // which is less than a quarter of the radius.
        int steps = 1 + (int) (4 * Geometry.distance(this.lastX, this.lastY, x, y) / this.radius);
        for (int i = 1; i <= steps; i++) {
            // i starts at 1, so the previous point is not painted a second time.
            this.canvas.drawCircle(Geometry.lerp(this.lastX, x, i / (float) steps), Geometry.lerp(this.lastY, y, i / (float) steps), this.radius, paint);
        }
        this.lastX = x;
        this.lastY = y;
    }

    /**
     * Clears the area around the touched pixel whose colour, in each channel, lies within the
     * threshold of that pixel's colour.
     */
    private void eraseArea(int x, int y) {
        int width = this.bitmap.getWidth(), height = this.bitmap.getHeight();
        // A touch outside the bitmap clears nothing, but the undo snapshot for the gesture was
        // already pushed.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] pixels = new int[width * height];
        this.bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The seed colour is read before anything is cleared.
        int color = pixels[y * width + x];
        // seen marks pixels as they are pushed, so each is pushed at most once and the stack never
        // outgrows pixels.length.
        boolean[] seen = new boolean[pixels.length];
        int[] stack = new int[pixels.length];
        int top = 0;
        // An explicit stack rather than recursion keeps a large area from needing one call frame
        // per pixel.
        stack[top++] = y * width + x;
        seen[y * width + x] = true;
        while (top > 0) {
            int p = stack[--top];
            // 0 is fully transparent black.
            pixels[p] = 0;
            // Up and down are checked against the array bounds below. Left and right are offered
            // only within the same row, and -1 fails the q >= 0 test. With width 300 and p = 300
            // at x 0, the left neighbour is -1, not 299 at the end of row 0.
            int[] neighbours = {p - width, p + width, p % width > 0 ? p - 1 : -1, p % width < width - 1 ? p + 1 : -1};
            for (int q : neighbours) {
                // An unseen pixel has not been cleared yet, so its original colour is tested. It
                // is compared with the seed colour, not with its neighbour, so a gradual gradient
                // does not creep on beyond the threshold.
                if (q >= 0 && q < pixels.length && !seen[q] && isNear(pixels[q], color)) {
                    seen[q] = true;
                    stack[top++] = q;
                }
            }
        }
        this.bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private boolean isNear(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            // All four bytes, alpha included, must be within the threshold. With threshold 30, the
            // colours rgb(120,100,100) and rgb(100,100,100) differ by 20 in red and match, while
            // rgb(200,100,100) differs by 100 and does not.
            if (Math.abs(((a >>> shift) & 0xFF) - ((b >>> shift) & 0xFF)) > this.threshold) {
                return false;
            }
        }
        return true;
    }
}
