/*
 * A static helper that fits a bitmap inside a width by height box by aspect-preserving scaling.
 */
package eraser;

import android.graphics.Bitmap;

public final class BitmapUtils {

    /**
     * Scales the bitmap to the largest size that fits width by height and keeps its aspect ratio,
     * e.g. 200x100 into 300x300 gives 300x150.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // Math.max keeps each side at least one pixel. A box of 0 by 0 gives scale 0 and therefore
        // a 1x1 bitmap.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
