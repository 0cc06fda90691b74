/*
 * Detects objects with a Haar cascade. The constructor parses the XML once into features and then
 * stages, and getFeatures only reads them afterwards. For each image getFeatures turns ARGB pixels
 * into gray, builds integral images of the values and their squares, and optionally an integral of
 * Canny edge pixels. It then slides square-scaled windows over growing scales, and each window
 * must pass every Cascade in file order. Accepted windows are finally merged into averaged groups.
 */
package unnamed;

import com.bc.object.face.DetectorIF;
import com.bc.object.face.common.Rectangle;

import java.awt.Point;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Haar cascade detector reading an OpenCV cascade (opencv-cascade-classifier XML) from the
 * classpath. Each OpenCV stage becomes a Cascade whose HaarStages are its stump weak classifiers.
 * A cascade that is not on the classpath gives a detector that finds nothing.
 */
public final class CascadeDetector implements DetectorIF {
    /**
     * Empty after a missing or failed load, and getFeatures then returns an empty list.
     */
    List<Cascade> stages = new ArrayList<Cascade>();
    /**
     * The cascade's base window in pixels; every scanned window is this size times the current
     * scale.
     */
    Point size = new Point(0, 0);

    public CascadeDetector(final String path) {
        // Class.getResourceAsStream resolves a path without a leading "/" against this class's
        // package and returns null when nothing is found.
        try (InputStream in = CascadeDetector.class.getResourceAsStream(path)) {
            if (in != null) {
                load((Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getElementsByTagName("cascade").item(0));
            }
        } catch (Exception e) {
            // A failure partway through leaves no half-built cascade: everything loaded so far is
            // dropped.
            stages.clear();
        }
    }

    private void load(final Element cascade) {
        size = new Point(Integer.parseInt(text(cascade, "width")), Integer.parseInt(text(cascade, "height")));
        final List<WeightedRect[]> features = new ArrayList<WeightedRect[]>();
        // Features are read before the stages because weak classifiers refer to them by their
        // position among the <features> children.
        for (final Element feature : children(child(cascade, "features"))) {
            final List<Element> rects = children(child(feature, "rects"));
            final WeightedRect[] rs = new WeightedRect[rects.size()];
            for (int i = 0; i < rs.length; i++) {
                // Each rect is "x y width height weight", the weight being the fifth number.
                final String[] v = rects.get(i).getTextContent().trim().split("\\s+");
                rs[i] = new WeightedRect(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]),
                        Integer.parseInt(v[3]), Float.parseFloat(v[4]));
            }
            features.add(rs);
        }
        for (final Element stage : children(child(cascade, "stages"))) {
            final Cascade c = new Cascade(Float.parseFloat(text(stage, "stageThreshold")));
            for (final Element weak : children(child(stage, "weakClassifiers"))) {
                // A stump: "left right featureIndex threshold"; below the threshold gives the first leaf.
                final String[] node = text(weak, "internalNodes").split("\\s+");
                final String[] leaves = text(weak, "leafValues").split("\\s+");
                // Built from the stump's threshold and its two leaf values, in file order.
                final HaarStage h = new HaarStage(Float.parseFloat(node[3]), Float.parseFloat(leaves[0]),
                        Float.parseFloat(leaves[1]), size);
                for (final WeightedRect r : features.get(Integer.parseInt(node[2]))) {
                    h.addFeature(r);
                }
                c.stages.add(h);
            }
            stages.add(c);
        }
    }

    private static Element child(final Element e, final String name) {
        // getElementsByTagName searches all descendants, so this returns the first match in
        // document order, not only a direct child.
        return (Element) e.getElementsByTagName(name).item(0);
    }

    private static String text(final Element e, final String name) {
        return child(e, name).getTextContent().trim();
    }

    /**
     * Only element nodes are kept, so whitespace and comments between tags are not counted as
     * children.
     */
    private static List<Element> children(final Element e) {
        final List<Element> l = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                l.add((Element) n);
            }
        }
        return l;
    }

    @Override
    public List getFeatures(final int[] pixels, final int width, final int height, final float baseScale,
            final float scaleFactor, final float increment, final int minNeighbors, final boolean useCanny) {
        final List<Rectangle> hits = new ArrayList<Rectangle>();
        if (stages.isEmpty()) {
            return hits;
        }
        final int[] gray = new int[width * height];
        // Indexed [x][y] with one extra zero row and column, so a rectangle sum needs no bounds
        // checks.
        final int[][] sum = new int[width + 1][height + 1];
        final int[][] sqsum = new int[width + 1][height + 1];
        for (int y = 0; y < height; y++) {
            int row = 0;
            int rowSq = 0;
            for (int x = 0; x < width; x++) {
                final int p = pixels[x + y * width];
                // Weights 77 + 150 + 29 = 256, so after the shift white 0xffffff gives 255; alpha
                // is ignored.
                final int g = (((p >> 16) & 0xff) * 77 + ((p >> 8) & 0xff) * 150 + (p & 0xff) * 29) >> 8;
                gray[x + y * width] = g;
                row += g;
                rowSq += g * g;
                // Each cell adds the running row sum to the cell above it, so sum[x][y] holds all
                // pixels left of x and above y.
                sum[x + 1][y + 1] = sum[x + 1][y] + row;
                sqsum[x + 1][y + 1] = sqsum[x + 1][y] + rowSq;
            }
        }
        final int[][] edges = useCanny ? cannyIntegral(gray, width, height) : null;
        // For a 24-pixel base window in a 100-pixel-wide image with baseScale 1 and factor 1.25,
        // the windows are 24, 30, 37, 46, 58, 73 and 91 pixels wide; the next would be 114, so the
        // loop stops.
        for (float scale = baseScale; size.x * scale <= width && size.y * scale <= height; scale *= scaleFactor) {
            final int w = (int) (size.x * scale);
            final int h = (int) (size.y * scale);
            // The step grows with the window: 0.07 × 24 gives 1 pixel, and 0.07 × 91 gives 6.
            final int step = Math.max(1, (int) (increment * w));
            for (int y = 0; y + h <= height; y += step) {
                for (int x = 0; x + w <= width; x += step) {
                    if (edges != null) {
                        // Canny pruning: too few edges (less than two window widths) or too many
                        // (more than half the pixels) and the window is skipped.
                        final int e = edges[x + w][y + h] - edges[x][y + h] - edges[x + w][y] + edges[x][y];
                        // For a 24 × 24 window, fewer than 48 or more than 288 edge pixels skip
                        // it.
                        if (e < 2 * w || e > w * h / 2) {
                            continue;
                        }
                    }
                    // Hits keep the unscaled image coordinates and the scaled window size.
                    if (accepts(sum, sqsum, x, y, scale)) {
                        final Rectangle r = new Rectangle();
                        r.x = x;
                        r.y = y;
                        r.width = w;
                        r.height = h;
                        hits.add(r);
                    }
                }
            }
        }
        // With minNeighbors 0 or less the raw, overlapping windows are returned.
        return minNeighbors > 0 ? group(hits, minNeighbors) : hits;
    }

    /** The faces, with the parameters the demo uses. */
    @Override
    public List getFaces(final int[] pixels, final int w, final int h) {
        return getFeatures(pixels, w, h, 1.0f, 1.25f, 0.07f, 3, true);
    }

    /** A window passes when every stage accepts it; the first stage that rejects it ends the test. */
    private boolean accepts(final int[][] sum, final int[][] sqsum, final int x, final int y, final float scale) {
        for (final Cascade c : stages) {
            if (!c.classify(sum, sqsum, x, y, scale)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins hits whose sides lie within a fifth of their size of each other (as OpenCV's
     * groupRectangles does) and keeps the average box of each group of at least minNeighbors hits.
     */
    private static List<Rectangle> group(final List<Rectangle> hits, final int minNeighbors) {
        final int n = hits.size();
        final int[] root = new int[n];
        for (int i = 0; i < n; i++) {
            root[i] = i;
            for (int j = 0; j < i; j++) {
                if (similar(hits.get(i), hits.get(j))) {
                    // Joins the two hits' sets: the root of the earlier hit is pointed at the root
                    // of the later one.
                    root[find(root, j)] = find(root, i);
                }
            }
        }
        // Each row sums x, y, width, height and the count for the group whose root has that index;
        // rows of non-root hits stay zero.
        final int[][] acc = new int[n][5];
        for (int i = 0; i < n; i++) {
            final Rectangle r = hits.get(i);
            final int[] a = acc[find(root, i)];
            a[0] += r.x;
            a[1] += r.y;
            a[2] += r.width;
            a[3] += r.height;
            a[4]++;
        }
        final List<Rectangle> groups = new ArrayList<Rectangle>();
        for (final int[] a : acc) {
            // Because minNeighbors is above zero here, empty rows never pass, so the divisions
            // below never divide by zero.
            if (a[4] >= minNeighbors) {
                final Rectangle r = new Rectangle();
                // Averages are truncated: x values 10, 11 and 13 give 34 / 3 = 11.
                r.x = a[0] / a[4];
                r.y = a[1] / a[4];
                r.width = a[2] / a[4];
                r.height = a[3] / a[4];
                groups.add(r);
            }
        }
        return groups;
    }

    private static int find(final int[] root, int i) {
        while (root[i] != i) {
            // Path halving: each visited entry is pointed at its grandparent, shortening later
            // searches.
            i = root[i] = root[root[i]];
        }
        return i;
    }

    private static boolean similar(final Rectangle a, final Rectangle b) {
        // Two 40 × 40 boxes give 0.2 × (40 + 40) × 0.5 = 8, so every side must lie within 8 pixels
        // of its counterpart.
        final float delta = 0.2f * (Math.min(a.width, b.width) + Math.min(a.height, b.height)) * 0.5f;
        return Math.abs(a.x - b.x) <= delta && Math.abs(a.y - b.y) <= delta
                && Math.abs(a.x + a.width - b.x - b.width) <= delta
                && Math.abs(a.y + a.height - b.y - b.height) <= delta;
    }

    /**
     * Canny edges (3x3 Gaussian, Sobel, non-maximum suppression, hysteresis between 20 and 50 of
     * |gx| + |gy|) as an integral image counting edge pixels, indexed [x][y].
     */
    static int[][] cannyIntegral(final int[] gray, final int w, final int h) {
        final int[] blur = new int[w * h];
        // The outer one-pixel border of blur stays 0.
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                final int i = x + y * w;
                blur[i] = (4 * gray[i] + 2 * (gray[i - 1] + gray[i + 1] + gray[i - w] + gray[i + w])
                        + gray[i - w - 1] + gray[i - w + 1] + gray[i + w - 1] + gray[i + w + 1]) / 16;
            }
        }
        final int[] mag = new int[w * h];
        final int[] dir = new int[w * h];
        // Gradients start two pixels in so every blurred neighbour used is a computed one; mag
        // stays 0 on that two-pixel border.
        for (int y = 2; y < h - 2; y++) {
            for (int x = 2; x < w - 2; x++) {
                final int i = x + y * w;
                final int gx = blur[i - w + 1] + 2 * blur[i + 1] + blur[i + w + 1] - blur[i - w - 1] - 2 * blur[i - 1]
                        - blur[i + w - 1];
                final int gy = blur[i + w - 1] + 2 * blur[i + w] + blur[i + w + 1] - blur[i - w - 1] - 2 * blur[i - w]
                        - blur[i - w + 1];
                mag[i] = Math.abs(gx) + Math.abs(gy);
                // neighbour offset along the gradient: horizontal, vertical or one of the diagonals
                final int ax = Math.abs(gx);
                final int ay = Math.abs(gy);
                // |gy| below 0.4 |gx| picks the left and right neighbours, e.g. gx = 10, gy = 3
                // gives 15 < 20 and offset 1. |gx| below 0.4 |gy| picks up and down. Otherwise,
                // same signs give offset w + 1 and opposite signs give w − 1.
                dir[i] = ay * 5 < ax * 2 ? 1 : ax * 5 < ay * 2 ? w : (gx ^ gy) >= 0 ? w + 1 : w - 1;
            }
        }
        final boolean[] edge = new boolean[w * h];
        final int[] stack = new int[w * h];
        int top = 0;
        for (int i = 0; i < w * h; i++) {
            final int m = mag[i];
            // Ties are allowed on one side only (>= behind, > ahead), so a flat ridge two pixels
            // wide keeps one of them.
            if (m > 20 && m >= mag[i - dir[i]] && m > mag[i + dir[i]]) {
                // dir is reused as a marker here: from now on 0 means a local maximum that
                // hysteresis may grow into.
                dir[i] = 0; // local maximum: may join an edge
                if (m > 50) {
                    edge[i] = true;
                    stack[top++] = i;
                }
            }
        }
        // Weak maxima (above 20, up to 50) become edges only when linked through 8-neighbours to a
        // strong one.
        while (top > 0) {
            final int i = stack[--top];
            for (final int d : new int[] {-w - 1, -w, -w + 1, -1, 1, w - 1, w, w + 1}) {
                // Border pixels also have dir 0 but mag 0, so they never join. Each pixel is
                // pushed at most once because edge is set first, so a stack of w × h entries
                // cannot overflow.
                if (dir[i + d] == 0 && mag[i + d] > 20 && !edge[i + d]) {
                    edge[i + d] = true;
                    stack[top++] = i + d;
                }
            }
        }
        // Same [x][y] layout as sum, so the edge count of any window takes four lookups.
        final int[][] integral = new int[w + 1][h + 1];
        for (int y = 0; y < h; y++) {
            int row = 0;
            for (int x = 0; x < w; x++) {
                row += edge[x + y * w] ? 1 : 0;
                integral[x + 1][y + 1] = integral[x + 1][y] + row;
            }
        }
        return integral;
    }
}
