/*
 * Sums the value each HaarStage returns for one window position and scale, in list order, and
 * accepts the window when the total exceeds the threshold.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public final class Cascade {
    private float threshold;
    List stages;
    
    public Cascade(float threshold) {
        this.threshold = threshold;
        this.stages = new LinkedList();
    }
    
    public final boolean classify(final int[][] integral, final int[][] integralSquared, final int x, final int y, final float scale) {
        float sum = 0;
        for (final HaarStage stage : (List<HaarStage>) stages) {
            // A stage that throws adds nothing to the sum, and the later stages still run.
            try {
                sum += stage.evaluate(integral, integralSquared, x, y, scale);
            } catch (Exception e) {}
        }
        return sum > threshold;
    }
}
