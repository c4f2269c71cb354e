/*
 * points and insideMode are static. They are shared by every CropView and outlive each one, and
 * the constructor resets both. A drag that leaves the touch slop feeds the down point and then
 * every move point into both the list and the drawn Path, so the white outline matches the stored
 * trace. A gesture that never leaves the slop counts as a tap, and its up position is tested
 * against the outline.
 */
package crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import geometry.Geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap at 0,0 and records a free-hand trace over it in the static points, which
 * PASFreeCropActivity reads. After a trace, a tap outside the traced outline picks outside mode and
 * a tap inside picks inside mode again.
 */
public class CropView extends View {
    /**
     * Trace points in view coordinates, in drawing order.
     */
    public static List<PointF> points = new ArrayList<>();
    private static boolean insideMode = true;

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Where the current gesture went down. This point becomes the trace's first point once the
     * drag is recognised.
     */
    private float downX, downY;
    /**
     * True once the current gesture has moved beyond the touch slop.
     */
    private boolean dragging;

    /**
     * Each new view starts a fresh trace in inside mode.
     */
    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        insideMode = true;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(4.0f);
        this.paint.setColor(Color.WHITE);
    }

    public static boolean isInsideMode() {
        return insideMode;
    }

    /**
     * Even-odd test of the point against the outline closed from the last point to the first.
     */
    private static boolean isInsideTrace(float x, float y) {
        boolean inside = false;
        // j trails i, so the first edge tested runs from the last point to the first, which closes
        // the outline.
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            PointF a = points.get(i), b = points.get(j);
            // An edge counts only if it straddles the horizontal line through y, which also keeps
            // b.y - a.y from being zero. It toggles when its crossing lies to the right of x. In
            // the square (0,0), (10,0), (10,10), (0,10) with the point (5,5), only the edge at x
            // 10 counts, so the point is inside.
            if ((a.y > y) != (b.y > y) && x < a.x + (b.x - a.x) * (y - a.y) / (b.y - a.y)) {
                inside = !inside;
            }
        }
        return inside;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
        canvas.drawPath(this.path, this.paint);
    }

    private void addPoint(float x, float y) {
        // The first point starts the path. Later points, including those of a later drag on the
        // same view, are joined to the previous one with a line, because touches never clear the
        // list.
        if (points.isEmpty()) {
            this.path.moveTo(x, y);
        } else {
            this.path.lineTo(x, y);
        }
        points.add(new PointF(x, y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = x;
                this.downY = y;
                this.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop still counts as a tap.
                if (!this.dragging && Geometry.distance(this.downX, this.downY, x, y) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    this.dragging = true;
                    // The down point goes in first, so the trace starts where the finger landed
                    // rather than where it left the slop.
                    addPoint(this.downX, this.downY);
                }
                if (this.dragging) {
                    addPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a tap with at least three traced points, enough to enclose an area, changes
                // the mode. The up event that ends a drag leaves the mode as it was.
                if (!this.dragging && points.size() > 2) {
                    insideMode = isInsideTrace(x, y);
                }
                break;
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
