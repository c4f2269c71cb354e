/*
 * Static float helpers: linear interpolation, point distance and the farthest corner of a
 * rectangle from a point.
 */
package geometry;

public final class Geometry {

    /**
     * t = 0 gives a and t = 1 gives b. For example, lerp(10, 20, 0.25) = 12.5.
     */
    public static float lerp(float a, float b, float t) {
        return (1.0f - t) * a + t * b;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.hypot(dx, dy);
    }

    /**
     * Measures the distance from the centre to each of the four corners and returns the largest.
     */
    public static float maxCornerDistance(float centerX, float centerY, float right, float top, float left, float bottom) {
        return Geometry.maxOf4(distance(centerX, centerY, right, top),
                distance(centerX, centerY, left, top),
                distance(centerX, centerY, left, bottom),
                distance(centerX, centerY, right, bottom));
    }

    private static float maxOf4(float a, float b, float c, float d) {
        // When values tie, a later argument is chosen, but the result has the same value.
        return (a > b && a > c && a > d) ? a : (b > c && b > d) ? b : (c > d) ? c : d;
    }
}
