package com.bc.object.face.common;

/**
 * A face or feature box in image pixels; xRatio and yRatio tell how much the detection image was
 * scaled down from the caller's image.
 */
public class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;
    public float xRatio = 1.0f;
    public float yRatio = 1.0f;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void clear() {
        x = y = width = height = 0;
        xRatio = yRatio = 1.0f;
    }

    /**
     * Box of a face from the mid-point between its eyes: the face geometry EyeAligner assumes
     * (eye distance = width / 2.6, eyes at 0.37 of a height of 3 eye distances).
     */
    public void setFace(int midX, int midY, int eyesDistance) {
        width = (int) (eyesDistance * 2.6f);
        height = eyesDistance * 3;
        x = midX - width / 2;
        y = midY - (int) (height * 0.37f);
    }
}
