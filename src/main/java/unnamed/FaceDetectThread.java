/*
 * Runs one detection pass on a worker thread. It copies the selected demo image into the demo's
 * shared pixel array and finds face rectangles. It aligns each face window and writes it back into
 * that same array. It then hands an image built from the array to the Swing thread through
 * ImageUpdateTask. Because the array is changed in place, the displayed frame carries the aligned
 * faces.
 */
package unnamed;

import com.bc.object.face.common.Rectangle;
import com.bc.test.FaceDetectDemo;

import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.List;

import javax.swing.SwingUtilities;

public final class FaceDetectThread extends Thread
{
  final FaceDetectDemo demo;

  public FaceDetectThread(final FaceDetectDemo demo) {
    this.demo = demo;
  }

  public final void run()
  {
    // The grab fills demo.pixels with a scan width of demo.width, so pix refers to the same buffer
    // that detection reads and the loop overwrites.
    final PixelGrabber grabber = new PixelGrabber(demo.images[demo.selectedIndex], 0, 0, demo.width, demo.height, demo.pixels, 0, demo.width);
    final int[] pix = demo.pixels;
    // An interrupted grab is only printed, and processing goes on with whatever the buffer holds.
    try { grabber.grabPixels (); }
    catch (final InterruptedException e) { System.out.println ("error: " + e); }

    // Any exception from detection or alignment is printed and the frame is still shown.
    try {
      final List<Rectangle> list = demo.detector.getFeatures(pix, demo.width, demo.height,
          1.0f, 1.25f, 0.07f, 3, true);

      for (final Rectangle r : list)
      {
        final int w = r.getWidth();
        final int h = r.getHeight();
        final int x = r.getX();
        final int y = r.getY();

        final int croppedHeight = (int) (h * 0.6f);
        WeightedRect.cropPixels(pix, demo.width, x, y, w, croppedHeight);
        final int[] faceWindow = WeightedRect.cropPixels(pix, demo.width, x, y, w, h);

        // The aligner gets the frame offsets x and y along with the window, and its result is
        // copied back at those same coordinates.
        final EyeAligner aligner = new EyeAligner(faceWindow, w, h, x, y);
        aligner.locateEyes();
        aligner.alignFace();

        // write the aligned face back into the frame
        HaarStage.copyRegion(pix, demo.width, aligner.getPixels(), x, y, aligner.getWidth(), aligner.getHeight());
      }
      System.out.println(list.size() + " faces found!");
    }
    catch (final Exception e) { System.out.println ("error: " + e); }

    // update the display
    final Image img = demo.createImage(new MemoryImageSource(demo.width, demo.height, pix, 0, demo.width));
    // Swing components must be changed on the event dispatch thread, so the label update is queued
    // with invokeLater instead of being run here.
    SwingUtilities.invokeLater(new ImageUpdateTask(this, img));
  }

}
