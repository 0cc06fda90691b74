/*
 * Ends the whole JVM with status 0 when the window is closing; the demo argument is not kept.
 */
package unnamed;

import com.bc.test.FaceDetectDemo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class ExitOnClose extends WindowAdapter {
    public ExitOnClose(final FaceDetectDemo demo) {}

    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        System.exit(0);
    }
}
