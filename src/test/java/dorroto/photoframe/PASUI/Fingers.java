package dorroto.photoframe.PASUI;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger on a view: down at the first point, moving through the others, up at the last.
 */
final class Fingers {
    static void drag(View view, float... xy) {
        send(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            send(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        send(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private static void send(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
