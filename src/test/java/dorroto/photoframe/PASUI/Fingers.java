/*
 * Builds MotionEvents and dispatches them straight to a view, bypassing its parent. Coordinates
 * are therefore in the view's own frame, and raw positions equal local ones.
 */
package dorroto.photoframe.PASUI;

import android.view.MotionEvent;
import android.view.View;

/**
 * Fingers on a view: one dragging through points, or two pinching.
 */
final class Fingers {
    /**
     * Takes x,y pairs: the first pair goes down, each later pair moves, and the up event repeats
     * the last pair. A single pair gives a tap at that point.
     */
    static void drag(View view, float... xy) {
        send(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            send(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        send(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /**
     * The first finger stays at 0,0 while the second moves from x1,0 to x2,0.
     */
    static void pinch(View view, float x1, float x2) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer gets id 1, and the first keeps the default id 0.
        ids[1].id = 1;
        send(view, MotionEvent.ACTION_DOWN, 0, 0);
        // OR-ing in 0x100 sets the action index to 1, so the second finger is the one going down
        // or up.
        for (float[] step : new float[][] {{MotionEvent.ACTION_POINTER_DOWN | 0x100, x1}, {MotionEvent.ACTION_MOVE, x2}, {MotionEvent.ACTION_POINTER_UP | 0x100, x2}}) {
            MotionEvent.PointerCoords first = new MotionEvent.PointerCoords(), second = new MotionEvent.PointerCoords();
            second.x = step[1];
            // The first pointer stays at 0,0 and both y values are 0, so the span is the second
            // finger's x.
            MotionEvent event = MotionEvent.obtain(0, 0, (int) step[0], 2, ids, new MotionEvent.PointerCoords[] {first, second}, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // The final up event ends the gesture at the first finger's spot.
        send(view, MotionEvent.ACTION_UP, 0, 0);
    }

    private static void send(View view, int action, float x, float y) {
        // Each single-pointer event is recycled right after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
