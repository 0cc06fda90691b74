/*
 * Estimates eye positions in a face image and rotates the image so the eyes lie level. The
 * constructor places default eye points from the image size. locateEyes replaces them with
 * averaged detector hits and moves the center. alignFace then rotates the pixels by the eye-line
 * angle, so calling locateEyes first makes alignFace use detected eyes rather than the defaults.
 * The static eye detector is built once when the class loads; if building fails it stays null, the
 * detector call in locateEyes throws, and the defaults remain.
 */
package unnamed;

import com.bc.object.face.DetectorFactory;
import com.bc.object.face.DetectorIF;
import com.bc.object.face.common.Rectangle;

import java.awt.Point;
import java.util.Iterator;
import java.util.List;

public final class EyeAligner {
    private static DetectorIF eyeDetector;
    private int eyeDistance;
    private int[] pixels;
    private int width;
    private int height;
    /**
     * Detector hits are split into left and right by this point's x; locateEyes moves it.
     */
    private Point center;
    private Point leftEye;
    private Point rightEye;
    /**
     * Only hits whose center y is smaller than an eye's limit count toward that eye.
     */
    private YLimit leftLimit;
    private YLimit rightLimit;
    private YLimit mouthLimit;
    /**
     * Records how far locateEyes moved the left eye from its default position; the shift is added
     * to the recomputed center.
     */
    private int shiftX;
    private int shiftY;
    
    static {
        EyeAligner.eyeDetector = null;
        try {
            EyeAligner.eyeDetector = DetectorFactory.getInstance().buildDetector(DetectorFactory.DetectorID.EyeDetector);
        } catch (Exception t) {}
    }
    
    public EyeAligner(final int[] pixels, final int width, final int height, int offsetX, int offsetY) {
        this.shiftX = 0;
        this.shiftY = 0;
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        // Default geometry comes from the width: for example, width 260 gives eyeDistance 100,
        // center x 130, eyes at x 80 and 180, and each eye's y limit 33 below the eye line.
        this.eyeDistance = (int)(this.width / 2.6f);
        this.center = new Point(this.width / 2, (int)(this.height * 0.37f));
        this.leftEye = new Point(this.center.x - this.eyeDistance / 2, this.center.y);
        (this.leftLimit = new YLimit()).limitY = this.leftEye.y + this.eyeDistance / 3;
        this.rightEye = new Point(this.center.x + this.eyeDistance / 2, this.center.y);
        (this.rightLimit = new YLimit()).limitY = this.rightEye.y + this.eyeDistance / 3;
        final Point mouth = new Point(this.center.x, this.center.y + this.eyeDistance);
        (this.mouthLimit = new YLimit()).limitY = (int)((this.leftEye.y + this.rightEye.y) / 2 + 1.24f * (this.rightEye.x - this.leftEye.x));
    }
    
    /**
     * Gives the angle at the vertex between the rays to first and second, from the dot product
     * over the product of the lengths, converted to degrees. The 1e-10 keeps a zero-length ray
     * from dividing by zero.
     */
    private static double angleAt(final Point first, final Point second, final Point vertex) {
        final double firstX = first.x - vertex.x;
        final double firstY = first.y - vertex.y;
        final double secondX = second.x - vertex.x;
        final double secondY = second.y - vertex.y;
        return Math.acos((firstX * secondX + firstY * secondY) / (Math.sqrt(firstX * firstX + firstY * firstY) * Math.sqrt(secondX * secondX + secondY * secondY) + 1.0E-10)) / 6.283185307179586 * 360.0;
    }
    
    public final int getWidth() {
        return this.width;
    }
    
    public final void locateEyes() {
        try {
            final List features = EyeAligner.eyeDetector.getFeatures(this.pixels, this.width, this.height, 1.0f, 1.25f, 0.06f, 3, false);
            int leftYSum = 0;
            int leftXSum = 0;
            int leftCount = 0;
            int rightYSum = 0;
            int rightCount = 0;
            int rightXSum = 0;
            final Iterator<Rectangle> iterator = features.iterator();
            while (iterator.hasNext()) {
                final Rectangle rectangle = iterator.next();
                final int width = rectangle.width;
                final int height = rectangle.height;
                final int x = rectangle.x;
                final int y = rectangle.y;
                final int rectCenterX = width / 2 + x;
                final int rectCenterY = y + height / 2;
                // Hits left of center.x and above the left limit join the left eye; hits right of
                // it and above the right limit join the right eye; any other hit is dropped. For
                // example, with center.x 130 and left limit 120, a hit centered at (85, 95) joins
                // the left sum.
                if (rectCenterX < this.center.x && rectCenterY < this.leftLimit.limitY) {
                    leftXSum += rectCenterX;
                    ++leftCount;
                    leftYSum = rectCenterY + leftYSum;
                }
                else {
                    if (rectCenterX <= this.center.x || rectCenterY >= this.rightLimit.limitY) {
                        continue;
                    }
                    ++rightCount;
                    rightXSum += rectCenterX;
                    rightYSum = rectCenterY + rightYSum;
                }
            }
            final int oldLeftX = this.leftEye.x;
            final int oldLeftY = this.leftEye.y;
            // An eye with no hits keeps its default position, and only a moved left eye sets the
            // shift.
            if (leftCount > 0) {
                final int newLeftX = leftXSum / leftCount;
                final int newLeftY = leftYSum / leftCount;
                this.leftEye.x = newLeftX;
                this.leftEye.y = newLeftY;
                this.shiftX = newLeftX - oldLeftX;
                this.shiftY = newLeftY - oldLeftY;
            }
            if (rightCount > 0) {
                final int newRightX = rightXSum / rightCount;
                final int newRightY = rightYSum / rightCount;
                this.rightEye.x = newRightX;
                this.rightEye.y = newRightY;
            }
            final int dx = this.rightEye.x - this.leftEye.x;
            final int dy = this.rightEye.y - this.leftEye.y;
            // The distance is truncated: dx 100 and dy 10 give sqrt(10100), about 100.5, so 100.
            this.eyeDistance = (int)Math.sqrt(dx * dx + dy * dy);
            final int midX = dx / 2 + this.leftEye.x;
            // Center x is the eyes' midpoint plus the left eye's horizontal shift.
            this.center.x = this.shiftX + midX;
            final Point center = this.center;
            final int offsetY = this.shiftY;
            final int leftX = this.leftEye.x;
            final int leftY = this.leftEye.y;
            // Example: with left eye (80,100) and right eye (180,110), dx is 100, dy is 10 and
            // midX is 130. The line gives 0.1·130 + (100·100 − 80·10)/100 = 13 + 92 = 105, and
            // shiftY is then added.
            final int rightX = this.rightEye.x;
            // Places the center on the eye line at midX, shifted by the left eye's move
            center.y = offsetY + (int) (-(dy / (float) -(rightX - leftX)) * midX - (leftY * (rightX - leftX) - leftX * dy) / (float) -(rightX - leftX));
            System.out.println(">>>>\ubcc0\uc704::" + this.shiftX + ":" + this.shiftY);
        }
        catch (Exception ex) {}
    }
    
    public final void alignFace() {
        final Rotation rotation = new Rotation();
        // Level eyes leave the pixels untouched. Otherwise the eye line's angle to the horizontal
        // is measured at the lower eye (larger y), positive when the left eye is lower and negated
        // when the right one is.
        if (this.leftEye.y != this.rightEye.y) {
            double angle;
            if (this.leftEye.y > this.rightEye.y) {
                angle = angleAt(this.rightEye, new Point(this.rightEye.x, this.leftEye.y), this.leftEye);
            }
            else {
                angle = -angleAt(this.leftEye, new Point(this.leftEye.x, this.rightEye.y), this.rightEye);
            }
            final int[] pixels = this.pixels;
            final int width = this.width;
            final int height = this.height;
            rotation.width = width;
            rotation.height = height;
            rotation.pixels = new int[rotation.width * rotation.height];
            // Uses inverse mapping: each output pixel samples the source at its own position
            // rotated by -angle about the image center. Stepping one column or one row therefore
            // moves the sample point by these rotated unit vectors.
            final double columnStepX = Rotation.rotateX(-angle, 1.0, 0.0);
            final double columnStepY = Rotation.rotateY(-angle, 1.0, 0.0);
            final double rowStepX = Rotation.rotateX(-angle, 0.0, 1.0);
            final double rowStepY = Rotation.rotateY(-angle, 0.0, 1.0);
            // This is the source point for output pixel (0, 0): the top-left corner taken relative
            // to the center, rotated, then moved back.
            double rowStartX = Rotation.rotateX(-angle, -rotation.width / 2.0, -rotation.height / 2.0) + rotation.width / 2.0;
            double rowStartY = Rotation.rotateY(-angle, -rotation.width / 2.0, -rotation.height / 2.0) + rotation.height / 2.0;
            for (int i = 0; i < rotation.height; ++i) {
                double sampleX = rowStartX;
                double sampleY = rowStartY;
                for (int j = 0; j < rotation.width; ++j) {
                    // Floor picks the lower-left source pixel with no interpolation; samples
                    // outside the source get the fixed color -16777216.
                    final int srcX = (int)Math.floor(sampleX);
                    final int srcY = (int)Math.floor(sampleY);
                    int color;
                    if (srcX < rotation.width && srcX >= 0 && srcY < rotation.height && srcY >= 0) {
                        color = pixels[srcX + srcY * rotation.width];
                    }
                    else {
                        color = -16777216;
                    }
                    rotation.pixels[rotation.width * i + j] = color;
                    sampleX += columnStepX;
                    sampleY += columnStepY;
                }
                rowStartX += rowStepX;
                rowStartY += rowStepY;
            }
            // The rotated copy replaces pixels while width and height stay the same, so corners
            // rotated out of frame are lost.
            this.pixels = rotation.pixels;
        }
    }
    
    public final int[] getPixels() {
        return this.pixels;
    }
    
    public final int getHeight() {
        return this.height;
    }
}
