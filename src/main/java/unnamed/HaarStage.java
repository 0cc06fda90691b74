/*
 * Scores one window of an image against a stage of weighted rectangle features, using integral
 * images. evaluate reads the window and feature sums from the summed table lsum and normalizes by
 * the window's standard deviation, taken from the squared table lsqsum. It returns passValue or
 * failValue, which Cascade adds up. After the four-argument constructor, features are added one at
 * a time with addFeature.
 */
package unnamed;

import java.awt.Point;

public class HaarStage {
    public int featureCount;
    public WeightedRect[] features;
    public float threshold;
    public float passValue;
    public float failValue;
    public Point size;

    public HaarStage() {}

    public HaarStage(float threshold, float passValue, float failValue, Point size) {
        featureCount = 0;
        // There is room for three features, so a fourth addFeature call throws
        // ArrayIndexOutOfBoundsException.
        features = new WeightedRect[3];

        this.threshold = threshold;
        this.passValue = passValue;
        this.failValue = failValue;
        this.size = size;
    }

    /**
     * Writes a roiW by roiH row-major source block into the target with its top-left corner at
     * (offX, offY); the block must fit inside the target.
     */
    public static void copyRegion(int[] targetPixels, int targetWidth, int[] sourcePixels, int offX, int offY,
            int roiW, int roiH) {
        for(int x = offX; x < offX + roiW; x++) {
            for(int y = offY; y < offY + roiH; y++) {
                targetPixels[x + y * targetWidth] = sourcePixels[(x - offX) + (y - offY) * roiW];
            }
        }
    }

    /*
     * Sums the weighted rectangle features of the window at (x, y) and compares
     * the result against the threshold scaled by the window's standard deviation.
     */
    public float evaluate(final int[][] lsum, final int[][] lsqsum, final int x, final int y, final float scale) {
        // Scaled window sizes are truncated: a size of 24 at scale 1.25 gives 30.
        final int windowWidth = (int) (size.x * scale);
        final int windowHeight = (int) (size.y * scale);
        final double inverseArea = 1.0 / (windowWidth * windowHeight);
        // The integral arrays are indexed [x][y] and must reach x + windowWidth and y +
        // windowHeight; the four-corner sum gives the window's pixel total.
        final int windowSum = lsum[x + windowWidth][y + windowHeight] + lsum[x][y]
                - lsum[x][y + windowHeight] - lsum[x + windowWidth][y];
        final int squaredWindowSum = lsqsum[x + windowWidth][y + windowHeight] + lsqsum[x][y]
                - lsqsum[x][windowHeight + y] - lsqsum[windowWidth + x][y];
        final double normalizedWindowSum = inverseArea * windowSum;

        // The variance is the mean of squares minus the squared mean. Values up to 1 become a
        // deviation of 1, so nearly flat windows keep the unscaled threshold.
        double normalizedSquaredWindowSum = inverseArea * squaredWindowSum - normalizedWindowSum * normalizedWindowSum;
        if(normalizedSquaredWindowSum > 1.0) {
            normalizedSquaredWindowSum = Math.sqrt(normalizedSquaredWindowSum);
        } else {
            normalizedSquaredWindowSum = 1.0;
        }

        int featureSum = 0;
        for(int i = 0; i < featureCount; i++) {
            final WeightedRect feature = features[i];
            final int minX = (int) (feature.x * scale) + x;
            final int maxX = (int) ((feature.x + feature.width) * scale) + x;
            final int minY = (int) (feature.y * scale) + y;
            final int maxY = (int) ((feature.y + feature.height) * scale) + y;
            // Corner sums give each rectangle's pixel total, and the weighted product is truncated
            // to int before being added.
            final int partialSum = lsum[maxX][maxY] - lsum[minX][maxY] - lsum[maxX][minY];
            final float rectSum = lsum[minX][minY] + partialSum;
            final int sum = (int) (feature.weight * rectSum);

            featureSum += sum;
        }

        // For example, with threshold 0.5 and deviation 20, the stage passes when the
        // area-normalized feature total is below 10.
        return inverseArea * featureSum < normalizedSquaredWindowSum * threshold ? passValue : failValue;
    }

    public void addFeature(final WeightedRect feature) {
        features[featureCount++] = feature;
    }
}
