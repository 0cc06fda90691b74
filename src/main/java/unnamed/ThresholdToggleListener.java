/*
 * Flips the demo's thresholding flag on each button press. It recolours and relabels the button
 * and enables or disables the slider to match, then calls FaceDetectDemo.triggerProcessing.
 */
package unnamed;

import com.bc.test.FaceDetectDemo;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ThresholdToggleListener implements ActionListener
{
  private FaceDetectDemo demo;

  public ThresholdToggleListener(final FaceDetectDemo demo) {
    this.demo = demo;
  }

  public final void actionPerformed(final ActionEvent event)
  {
    if (demo.thresholding == true) {
      demo.thresholding = false;
      demo.thresholdButton.setBackground(Color.RED);
      demo.thresholdButton.setText("Thresholding Off");
      demo.thresholdSlider.setEnabled(false);
    }
    else {
      demo.thresholding = true;
      demo.thresholdButton.setBackground(Color.GREEN);
      demo.thresholdButton.setText("Thresholding ON");
      demo.thresholdSlider.setEnabled(true);
    }
    // The call comes after the flag is updated, so any processing it starts reads the new value.
    FaceDetectDemo.triggerProcessing(demo);
  }

}
