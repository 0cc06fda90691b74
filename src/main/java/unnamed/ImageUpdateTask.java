/*
 * Runs on the Swing event thread after a detection pass. It shows the processed image, sets the
 * status to Done and re-enables the controls.
 */
package unnamed;

import java.awt.Image;

import javax.swing.ImageIcon;

final class ImageUpdateTask implements Runnable
{
  private FaceDetectThread thread;
  private Image image;

  ImageUpdateTask(final FaceDetectThread thread, final Image image) {
    this.thread = thread;
    this.image = image;
  }

  public final void run() {
    thread.demo.edgeImageLabel.setIcon(new ImageIcon(image));
    thread.demo.statusLabel.setText("Done");
    // The slider comes back only while thresholding is on, which matches the state that
    // ThresholdToggleListener leaves it in.
    if (thread.demo.thresholding == true)
      thread.demo.thresholdSlider.setEnabled(true);
    thread.demo.thresholdButton.setEnabled(true);
    thread.demo.imageSelector.setEnabled(true);
  }

}
