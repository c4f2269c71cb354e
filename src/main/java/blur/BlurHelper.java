/*
 * A Builder collects the radius, the sampling factor and the source bitmap. into() then does all
 * the work synchronously on the calling thread. It scales the source, runs blurLines once over the
 * rows and once over the columns of one pixel array, and sets a new ARGB_8888 bitmap on the
 * ImageView. Rows are blurred before columns, so the two passes together give a two-dimensional
 * box blur.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a blurred copy of a bitmap: scaled down by the sampling factor, then box-blurred with the
 * radius along rows and along columns. The source bitmap stays as it was.
 */
public class BlurHelper {

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * Defaults to 0, in which case every window holds only its own pixel and the output equals
         * the scaled copy.
         */
        private int radius;
        private int sampling = 1;
        private Bitmap source;

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder sampling(int sampling) {
            this.sampling = sampling;
            return this;
        }

        public Builder from(Bitmap bitmap) {
            this.source = bitmap;
            return this;
        }

        public void into(ImageView imageView) {
            // Sampling must be positive, because 0 throws an ArithmeticException. For example,
            // 100x80 at sampling 2 gives 50x40, and Math.max keeps each side at least one pixel
            // wide.
            Bitmap scaled = Bitmap.createScaledBitmap(this.source, Math.max(1, this.source.getWidth() / this.sampling), Math.max(1, this.source.getHeight() / this.sampling), true);
            int width = scaled.getWidth(), height = scaled.getHeight();
            int[] pixels = new int[width * height];
            scaled.getPixels(pixels, 0, width, 0, 0, width, height);
            // Row pass: each row is a line of width pixels one apart, and row i starts at i *
            // width.
            blurLines(pixels, width, height, 1, width, this.radius);
            // Column pass: each column is a line of height pixels width apart, and column i starts
            // at i.
            blurLines(pixels, height, width, width, 1, this.radius);
            imageView.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * Averages each pixel of count lines with its neighbours within the radius along its line. A
     * line holds length pixels, step apart; line i starts at i * next.
     */
    private static void blurLines(int[] pixels, int length, int count, int step, int next, int radius) {
        // Each line is copied first because results are written back into pixels. Without the
        // copy, later averages in the same line would read values that were already blurred.
        int[] line = new int[length];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < length; j++) {
                line[j] = pixels[i * next + j * step];
            }
            for (int j = 0; j < length; j++) {
                // The window is clipped at the line's ends, so edge pixels average fewer
                // neighbours. With radius 2, pixel 0 averages pixels 0 to 2.
                int from = Math.max(0, j - radius), to = Math.min(length - 1, j + radius);
                int color = 0;
                // Each of the four 8-bit channels, alpha included, is averaged on its own.
                for (int shift = 0; shift < 32; shift += 8) {
                    int sum = 0;
                    for (int k = from; k <= to; k++) {
                        sum += (line[k] >>> shift) & 0xFF;
                    }
                    // Integer division truncates. For example, channel values 0, 255 and 255
                    // average to 170.
                    color |= (sum / (to - from + 1)) << shift;
                }
                pixels[i * next + j * step] = color;
            }
        }
    }
}
