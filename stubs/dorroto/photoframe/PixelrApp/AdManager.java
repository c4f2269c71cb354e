/*
 * resume, release and destroy are empty as well, so activity lifecycle calls into this class have
 * no effect in tests.
 */
package dorroto.photoframe.PixelrApp;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no interstitial and leaves the
 * banner container empty.
 */
public class AdManager {
    public static void showInterstitial() {
    }

    public static void loadBanner(Activity activity, ViewGroup container) {
    }

    public static void resume(Activity activity) {
    }

    public static void release() {
    }

    public static void destroy() {
    }
}
