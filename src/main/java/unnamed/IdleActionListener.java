/*
 * Acts as an action listener that ignores every event; the demo passed to the constructor is never
 * stored.
 */
package unnamed;

import com.bc.test.FaceDetectDemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class IdleActionListener implements ActionListener
{
  public IdleActionListener(final FaceDetectDemo demo) { }

  // intentionally does nothing
  public final void actionPerformed(final ActionEvent event) {
  }

}
