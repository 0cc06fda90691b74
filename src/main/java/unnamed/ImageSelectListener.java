/*
 * When the image selector fires, stores its selected index in the demo, reads that image's width
 * and height, shows it in the label and then calls FaceDetectDemo.triggerProcessing.
 */
package unnamed;

import com.bc.test.FaceDetectDemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

public final class ImageSelectListener implements ActionListener
{
    private FaceDetectDemo demo;
    
    public ImageSelectListener(final FaceDetectDemo demo) {
        this.demo = demo;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.demo.selectedIndex = this.demo.imageSelector.getSelectedIndex();
        // Image.getWidth(null) and getHeight(null) return -1 while the size is not yet known.
        this.demo.width = this.demo.images[this.demo.selectedIndex].getWidth(null);
        this.demo.height = this.demo.images[this.demo.selectedIndex].getHeight(null);
        this.demo.imageLabel.setIcon(new ImageIcon(this.demo.images[this.demo.selectedIndex]));
        FaceDetectDemo.triggerProcessing(this.demo);
    }
}
