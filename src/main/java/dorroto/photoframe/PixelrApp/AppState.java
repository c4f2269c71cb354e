/*
 * One static field holds one bitmap for the whole process. Each writer replaces what was there,
 * and the shown code never clears it.
 */
package dorroto.photoframe.PixelrApp;

import android.graphics.Bitmap;

/**
 * The picture that passes from screen to screen: the main screen's pick, then the crop screen's
 * result, which the editing screen reads.
 */
public class AppState {
    public static Bitmap sharedBitmap;
}
