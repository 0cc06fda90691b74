/*
 * Finds faces with Android's FaceDetector on a resized copy of the image and maps the results back
 * to source coordinates. The constructor fixes the detection size from the source size.
 * detectFaces scales each bitmap to that size, fills reusable Rectangle slots and returns those
 * holding a face. The same Rectangle objects serve every call, so a later call overwrites
 * rectangles returned earlier.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.bc.object.face.DetectorFactory;
import com.bc.object.face.DetectorIF;
import com.bc.object.face.FaceException;
import com.bc.object.face.common.Rectangle;

import java.util.ArrayList;
import java.util.List;

public final class FaceFinder implements DetectorIF {
    private static float maxWidth = 240.0F;
    private static float maxHeight = 160.0F;
    private FaceDetector detector;
    private float detectWidth;
    private float detectHeight;
    private Rectangle[] rectangles;

    public FaceFinder(int width, int height) {
        detector = null;
        rectangles = new Rectangle[DetectorFactory.MAX_FACES];
        // Images whose longer side is under 240 are detected at full size. Larger ones use 240 by
        // 160 in their own orientation: 640 by 480 becomes 240 by 160, while 480 by 640, or any
        // large square, becomes 160 by 240.
        if(Math.max(width, height) < Math.max(maxWidth, maxHeight)) {
            detectWidth = width;
            detectHeight = height;
        } else {
            if(width > height) {
                detectWidth = maxWidth;
                detectHeight = maxHeight;
            } else {
                detectWidth = maxHeight;
                detectHeight = maxWidth;
            }
        }

        detector = new FaceDetector((int) detectWidth, (int) detectHeight, DetectorFactory.MAX_FACES);
        for(int i = 0; i < DetectorFactory.MAX_FACES; i++) {
            rectangles[i] = new Rectangle();
        }
    }

    public final List detectFaces(Bitmap bitmap) throws FaceException {
        // These are per-axis factors back to source pixels; a 640-wide bitmap detected at width
        // 240 gives an xRatio of about 2.67.
        float xRatio = bitmap.getWidth() / detectWidth;
        float yRatio = bitmap.getHeight() / detectHeight;
        ArrayList found = new ArrayList();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) detectWidth, (int) detectHeight, false);
        try {
            FaceDetector.Face[] faces = new FaceDetector.Face[DetectorFactory.MAX_FACES];
            detector.findFaces(scaledBitmap, faces);
            for(int i = 0; i < DetectorFactory.MAX_FACES; i++) {
                // Empty slots are cleared and left out of the returned list.
                if(faces[i] == null) {
                    this.rectangles[i].clear();
                } else {
                    PointF point = new PointF();
                    faces[i].getMidPoint(point);
                    // The eye distance is scaled by xRatio only, while the midpoint's x and y each
                    // use their own ratio before going to setFace.
                    float spacing = faces[i].eyesDistance() * xRatio;
                    this.rectangles[i].setFace((int) (point.x * xRatio), (int) (point.y * yRatio), (int) spacing);
                    this.rectangles[i].xRatio = xRatio;
                    this.rectangles[i].yRatio = yRatio;
                    found.add(this.rectangles[i]);
                }
            }
        } catch(RuntimeException e) {
            // Failures are rethrown as FaceException carrying the original message.
            throw new FaceException("Runtime Error happend! - [" + e.getMessage() + "]");
        } catch(Exception e) {
            throw new FaceException("Error happend! - [" + e.getMessage() + "]");
        } finally {
            // Both the caller's bitmap and the scaled copy are recycled whether or not detection
            // succeeded, so the caller must not use the bitmap afterwards.
            if(bitmap != null) {
                bitmap.recycle();
            }
            scaledBitmap.recycle();
        }
        return found;
    }

    @Override
    public final List getFaces(int[] pixels, int pixelWidth, int pixelHeight) throws FaceException {
        // Wraps the pixel array in an RGB_565 bitmap, the format Android's FaceDetector requires.
        Bitmap map = Bitmap.createBitmap(pixels, pixelWidth, pixelHeight, Bitmap.Config.RGB_565);
        List l = this.detectFaces(map);
        map.recycle();
        return l;
    }

    @Override
    public final List getFeatures(int[] pixels, int width, int height, float baseScale, float scaleFactor, float increment,
            int minNeighbors, boolean useCanny) {
        return null;
    }
}
