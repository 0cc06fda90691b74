/*
 * Checks face detection two ways: a factory-built detector must find one face in a sample photo
 * and none in a black image. Hand-built detectors with fixed-threshold cascades scan a 30x30 black
 * buffer to test grouping, stage order and edge pruning. The stub and run helpers supply the
 * shared window size, stages and scan settings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bc.object.face.DetectorFactory;
import com.bc.object.face.DetectorIF;
import com.bc.object.face.common.Rectangle;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

public class CascadeDetectorTest {

    @Test
    public void findsTheFaceInAPhotoAndNoneInAPlainImage() throws Exception {
        final BufferedImage img = ImageIO.read(new File("/usr/share/doc/opencv-doc/examples/data/messi5.jpg"));
        final int w = img.getWidth();
        final int h = img.getHeight();
        final DetectorIF d = DetectorFactory.getInstance().buildDetector(DetectorFactory.DetectorID.FaceDetector);
        final List<Rectangle> faces = d.getFaces(img.getRGB(0, 0, w, h, null, 0, w), w, h);
        // The photo holds one face, so an extra or a missed hit fails; the width bound stops an
        // oversized window that covers the point from passing.
        assertEquals(1, faces.size());
        final Rectangle f = faces.get(0); // the face lies around (240, 110)
        assertTrue(f.x < 240 && f.x + f.width > 240 && f.y < 110 && f.y + f.height > 110 && f.width < 80);
        assertTrue(d.getFeatures(new int[w * h], w, h, 1.0f, 1.25f, 0.07f, 3, false).isEmpty());
    }

    /** A detector of 24x24 windows with the given stages; its own cascade resource is absent. */
    private static CascadeDetector stub(final Cascade... stages) {
        // The resource path names nothing, so the window size and stages are set directly on the
        // detector's fields after it is built.
        final CascadeDetector d = new CascadeDetector("/absent.xml");
        d.size = new Point(24, 24);
        d.stages.addAll(java.util.Arrays.asList(stages));
        return d;
    }

    private static List<Rectangle> run(final CascadeDetector d, final int[] px, final int minNeighbors, final boolean canny) {
        // Scale starts at 1.0 and grows by 1.25 on a 30x30 image, so only windows of 24 and 30
        // fit.
        return d.getFeatures(px, 30, 30, 1.0f, 1.25f, 0.07f, minNeighbors, canny);
    }

    @Test
    public void groupsOverlappingHitsKeepingGroupsOfMinNeighbors() {
        final CascadeDetector d = stub(new Cascade(-1f)); // accepts every window
        // 7x7 windows of 24 stepped by 1, one of 30: 50 overlapping hits
        assertEquals(50, run(d, new int[900], 0, false).size());
        final List<Rectangle> grouped = run(d, new int[900], 50, false);
        assertEquals(1, grouped.size());
        final Rectangle r = grouped.get(0);
        // All 50 hits form one group that meets a threshold of 50; with 51 that group is dropped.
        assertEquals("2 2 24 24", r.x + " " + r.y + " " + r.width + " " + r.height);
        assertTrue(run(d, new int[900], 51, false).isEmpty());
    }

    @Test
    public void windowRejectedByAStageSkipsTheLaterStages() {
        final int[] calls = {0};
        final Cascade later = new Cascade(-1f);
        later.stages.add(new HaarStage(0f, 0f, 0f, new Point(24, 24)) {
            @Override
            public float evaluate(int[][] lsum, int[][] lsqsum, int x, int y, float scale) {
                calls[0]++;
                return 0f;
            }
        });
        // A threshold of 1 rejects every window at the first cascade, so the counting stage never
        // runs; with -1 it runs once per window, 50 times.
        assertTrue(run(stub(new Cascade(1f), later), new int[900], 0, false).isEmpty());
        assertEquals(0, calls[0]);
        assertEquals(50, run(stub(new Cascade(-1f), later), new int[900], 0, false).size());
        assertEquals(50, calls[0]);
    }

    @Test
    public void cannyPruningSkipsFlatWindows() {
        final CascadeDetector d = stub(new Cascade(-1f));
        final int[] px = new int[900];
        // An all-black image has no edges, so pruning skips every window even though the cascade
        // accepts all of them.
        assertTrue(run(d, px, 0, true).isEmpty());
        for (int y = 8; y < 22; y++) {
            java.util.Arrays.fill(px, y * 30 + 8, y * 30 + 22, 0xffffffff); // a white square
        }
        assertTrue(run(d, px, 0, true).size() > 0);
    }
}
