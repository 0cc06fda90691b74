/*
 * Lazily created singleton that builds detectors. buildDetector maps a DetectorID to a classpath
 * cascade XML resource and wraps it in a CascadeDetector, while buildFaceDetector creates a
 * FaceFinder sized to an image.
 */
package com.bc.object.face;

import unnamed.CascadeDetector;
import unnamed.FaceFinder;

public class DetectorFactory {

    public static final int MAX_FACES = 10;

    private static DetectorFactory instance = null;

    private DetectorFactory() { }

    public static DetectorFactory getInstance() {
        if (instance == null) {
            instance = new DetectorFactory();
        }

        return instance;
    }

    public DetectorIF buildDetector(DetectorID id) {
        String ePath = null;
        // Every enum constant has a case, so ePath is set for any non-null id; a null id makes the
        // switch throw NullPointerException.
        switch (id) {
            case FaceDetector :
                ePath = "/com/bc/object/cascade/haarcascade_frontalface_default.xml";
                break;
            case EyeDetector :
                ePath = "/com/bc/object/cascade/haarcascade_eye.xml";
                break;
            case MouthDetector :
                ePath = "/com/bc/object/cascade/haarcascade_mcs_mouth.xml";
                break;
        }

        return new CascadeDetector(ePath);
    }

    public DetectorIF buildFaceDetector(int width, int height) {
        return new FaceFinder(width, height);
    }

    public static enum DetectorID {
        FaceDetector,
        EyeDetector,
        MouthDetector,
    }
}
