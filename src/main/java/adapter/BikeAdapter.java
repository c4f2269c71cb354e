/*
 * The base adapter does all binding and tapping, with the selection set to -1. A small wrapper
 * listener then reduces each background pick to the bike's resource id.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

import model.BgItem;

/**
 * The bike picker: thumbnails as in BgAdapter, none highlighted at first; a tap hands the bike's
 * drawable to the listener.
 */
public class BikeAdapter extends BgAdapter {

    public interface BikeSelectListener {
        void onBikePicked(int bikeResId);
    }

    public BikeAdapter(Context context, final BikeSelectListener listener, ArrayList<BgItem> items) {
        // The position is dropped here, so bike listeners receive only the drawable's resource id.
        super(context, new BgSelectListener() {
            public void onBackgroundPicked(int bg, int position) {
                listener.onBikePicked(bg);
            }
        }, items, -1);
    }
}
