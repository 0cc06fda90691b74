package unnamed;

import com.bc.test.FaceDetectDemo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ThresholdChangeListener implements ChangeListener
{
  private FaceDetectDemo demo;

  public ThresholdChangeListener(final FaceDetectDemo demo) {
    this.demo = demo;
  }

  /**
   * Shows the slider's value; once the slider is released, processing is re-run with it.
   */
  public final void stateChanged(final ChangeEvent event)
  {
    demo.thresholdLabel.setText("Threshold Value = " + demo.thresholdSlider.getValue());
    if (!demo.thresholdSlider.getValueIsAdjusting())
      FaceDetectDemo.triggerProcessing(demo);
  }

}
