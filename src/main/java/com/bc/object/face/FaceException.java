/*
 * Checked exception for face detection failures; getMessage simply returns the superclass message.
 */
package com.bc.object.face;

public class FaceException extends Exception {

    public FaceException() {
    }

    public FaceException(String msg) {
        super(msg);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
