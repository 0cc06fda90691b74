/*
 * Common detector contract: getFeatures takes scan parameters, while getFaces takes only pixels
 * and dimensions and may throw FaceException.
 */
package com.bc.object.face;

import java.util.List;

public interface DetectorIF {

    public List getFeatures(int[] pixels, int width, int height, float baseScale, float scaleFactor,
                            float increment, int minNeighbors, boolean useCanny);
    public List getFaces(int[] pixels, int w, int h) throws FaceException;
}
