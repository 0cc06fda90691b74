/*
 * Lazily created singleton that runs face detection on Android bitmaps or pixel arrays by building
 * a new FaceFinder for each call, crops face regions from a pixel array, and loads image files
 * downsampled according to their pixel count.
 */
package com.bc.object.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bc.object.face.common.Rectangle;

import java.util.List;

import unnamed.FaceFinder;
import unnamed.WeightedRect;

public class FaceDetectManager {

    private static FaceDetectManager instance = null;

    private FaceDetectManager() {
    }

    public static FaceDetectManager getInstance() {
        if (instance == null) {
            instance = new FaceDetectManager();
        }

        return instance;
    }

    public List detectFaces(Bitmap bm) throws FaceException {
        // The cast holds because buildFaceDetector returns a FaceFinder, and each call gets a
        // fresh finder sized to that image.
        FaceFinder finder = (FaceFinder) DetectorFactory.getInstance().buildFaceDetector(bm.getWidth(), bm.getHeight());
        return finder.detectFaces(bm);
    }

    public List detectFaces(int[] pixels, int w, int h) throws FaceException {
        FaceFinder finder = (FaceFinder) DetectorFactory.getInstance().buildFaceDetector(w, h);
        return finder.getFaces(pixels, w, h);
    }

    public int[] getClipFace(int[] pixels, int w, int h, Rectangle rect) {
        return WeightedRect.cropPixels(pixels, w, rect.x, rect.y, rect.width, rect.height);
    }

    public Bitmap scaleImageFile(String imgPath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // The first decode reads only the dimensions into outWidth and outHeight without
        // allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opt);

        // The thresholds are 7,200,000, 3,600,000 and 1,800,000 pixels; for example 3000x2000 =
        // 6,000,000 gives inSampleSize 4, so the image decodes at about 750x500.
        int imageSize = opt.outWidth * opt.outHeight;
        if (imageSize > (1600 * 1200 * 3.75)) {
            opt.inSampleSize = 8;
        } else if (imageSize > (1600 * 1200 * 1.875)) {
            opt.inSampleSize = 4;
        } else if (imageSize > (1600 * 1200 * 0.9375)) {
            opt.inSampleSize = 2;
        }

        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, opt);
    }
}
