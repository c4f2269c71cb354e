/*
 * One-finger moves use raw screen coordinates, so the view's own translation does not feed back
 * into the deltas. A pinch sets the scale to the starting scale times the ratio of the current
 * span to the starting span. lastX, lastY, startSpan and startScale carry over between events of
 * one gesture. Every event is consumed.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import geometry.Geometry;

/**
 * Moves the view it is set on with one finger and pinch-scales it with two. A view mirrored with a
 * negative scaleX stays mirrored.
 */
public class ImageTouchListener implements View.OnTouchListener {
    /**
     * lastX and lastY are the leading finger's last screen position. startSpan and startScale are
     * recorded when the second finger lands.
     */
    private float lastX, lastY, startSpan, startScale;

    /**
     * The distance between the first two fingers on screen; event coordinates are the view's own,
     * so they shrink as it grows.
     */
    private static float span(View view, MotionEvent event) {
        // Multiplying by the scale turns a view-local distance into a screen distance. Fingers 40
        // apart in the view at scale 2 are 80 apart on screen.
        return Geometry.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) * view.getScaleY();
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getRawX();
                this.lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each pinch measures against the span and scale at the moment the second finger
                // lands, so repeated pinches compound.
                this.startSpan = span(view, event);
                this.startScale = view.getScaleY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays leads the move, without a jump to where the other was.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // getRawX is the screen position of pointer 0. Adding the local offset to the
                // finger that stays, scaled to screen size, gives that finger's screen position.
                // When pointer 1 lifts, the offset is zero.
                this.lastX = event.getRawX() + (event.getX(stays) - event.getX(0)) * view.getScaleX();
                this.lastY = event.getRawY() + (event.getY(stays) - event.getY(0)) * view.getScaleY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // For example, start scale 1 and a span that grows from 40 to 80 give scale 2.
                    float scale = this.startScale * span(view, event) / this.startSpan;
                    // signum keeps a negative scaleX negative, so a mirrored view stays mirrored
                    // at the new size.
                    view.setScaleX(Math.signum(view.getScaleX()) * scale);
                    view.setScaleY(scale);
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - this.lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - this.lastY);
                    this.lastX = event.getRawX();
                    this.lastY = event.getRawY();
                }
                break;
        }
        return true;
    }
}
