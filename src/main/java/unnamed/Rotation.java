/*
 * Rotates a point about the origin by an angle in degrees, one coordinate per method, and carries
 * a rotated image's pixels and size.
 */
package unnamed;

public final class Rotation {
    public int[] pixels;
    public int width;
    public int height;

    /**
     * Example: angle 90 turns (1, 0) into about (0, 1).
     */
    public static double rotateX(double angle, double x, double y) {
        return Math.cos(angle / 180 * Math.PI) * x + (-Math.sin(angle / 180 * Math.PI)) * y;
    }

    public static double rotateY(double angle, double x, double y) {
        return Math.cos(angle / 180 * Math.PI) * y + Math.sin(angle / 180 * Math.PI) * x;
    }
}
