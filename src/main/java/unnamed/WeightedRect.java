/*
 * Describes one weighted rectangle of a Haar feature and provides a cropping helper.
 */
package unnamed;

public class WeightedRect {
    public int x;
    public int y;
    public int width;
    public int height;
    public float weight;

    public WeightedRect() {}

    public WeightedRect(int x, int y, int width, int height, float weight) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.weight = weight;
    }

    /**
     * Copies a targetWidth by targetHeight block starting at (cropx, cropy) row by row. For
     * example, with sourceWidth 10, a crop at (2, 3) reads index 32 first; the block must lie
     * inside the source.
     */
    public static int[] cropPixels(int[] pixels, int sourceWidth, int cropx, int cropy, int targetWidth,
            int targetHeight) {
        int[] target = new int[targetWidth * targetHeight];
        int i = 0;
        for(int y = cropy; y < cropy + targetHeight; y++) {
            for(int x = cropx; x < cropx + targetWidth; x++) {
                target[i++] = pixels[x + y * sourceWidth];
            }
        }
        return target;
    }
}
