/*
 * Swing window that loads a set of face images, lays out controls and starts a face detection pass
 * on the selected image. main collects the image paths, taking them from resources/faces when that
 * folder exists, loads the images through a MediaTracker and builds the panels. It then calls
 * startProcessing, which grabs the selected image's pixels into the public pixels array, disables
 * the controls, starts the progress timer and hands this object to a FaceDetectThread. The public
 * fields are the state shared with the listener and thread classes, which all receive this window.
 */
package com.bc.test;

import com.bc.object.face.DetectorFactory;
import com.bc.object.face.DetectorIF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.Timer;

import unnamed.ExitOnClose;
import unnamed.FaceDetectThread;
import unnamed.IdleActionListener;
import unnamed.ImageSelectListener;
import unnamed.PngFileFilter;
import unnamed.ThresholdChangeListener;
import unnamed.ThresholdToggleListener;

public class FaceDetectDemo extends JFrame {

    private JProgressBar progressBar;
    public JSlider thresholdSlider;
    public JComboBox imageSelector;
    public JButton thresholdButton;
    public JLabel originalImageLabel;
    public JLabel edgeImageLabel;
    public JLabel thresholdLabel;
    public JLabel statusLabel;

    private JPanel topPanel;
    private JPanel leftPanel;
    private JPanel bottomPanel;

    public JLabel imageLabel;
    private JLabel resultLabel;

    /**
     * Created in main; each loaded image is registered under its array index as its id.
     */
    private MediaTracker tracker = null;
    public int width = 0;
    public int height = 0;
    private Timer timer;

    /**
     * Default paths; main replaces them with the filtered folder listing when the folder exists.
     */
    private String[] imagePaths = new String[] {
            "resources/faces/anger01.png",
            "resources/faces/nor03.png",
            "resources/faces/normal.jpg"
    };

    public boolean thresholding = false;
    public int selectedIndex = 0;
    /**
     * Filled by startProcessing in row-major order, with length width*height.
     */
    public int[] pixels = null;
    /**
     * Kept parallel to imagePaths; main reallocates both together so that the indexes match.
     */
    public Image[] images = new Image[imagePaths.length];

    private Container contentPane = null;

    public DetectorIF detector = null;

    public FaceDetectDemo() {
        detector = DetectorFactory.getInstance().buildDetector(DetectorFactory.DetectorID.FaceDetector);
        DetectorFactory.getInstance().buildDetector(DetectorFactory.DetectorID.EyeDetector);
        DetectorFactory.getInstance().buildDetector(DetectorFactory.DetectorID.MouthDetector);
        this.addWindowListener(new ExitOnClose(this));
    }

    /**
     * Static hook that lets code outside this class run the private startProcessing on a given
     * window.
     */
    public static void triggerProcessing(FaceDetectDemo demo) {
        demo.startProcessing();
    }

    private void startProcessing() {
        // Sized from the width and height that main reads from the selected image, so those must
        // be set before this runs.
        pixels = new int[this.width * this.height];

        // With offset 0 and scansize width, pixel (x,y) lands at y*width+x; in a 100-wide image,
        // (3,2) is index 203.
        PixelGrabber grabber =  new PixelGrabber(this.images[this.selectedIndex], 0, 0, this.width, this.height, pixels, 0, this.width);
        try {
            // grabPixels blocks until the pixels arrive; an interrupt is only printed, and
            // processing goes on with whatever was filled.
            grabber.grabPixels();
        } catch (InterruptedException e) {
            System.out.println("error: " + e);
        }

        // Initialize progress bar
        progressBar.setMaximum(width - 4);
        statusLabel.setText("Processing...");
        // The controls are disabled here, and nothing in this method re-enables them.
        thresholdSlider.setEnabled(false);
        thresholdButton.setEnabled(false);
        imageSelector.setEnabled(false);
        // The 100 ms timer starts before the thread so that progress updates begin together with
        // detection.
        timer.start();
        // The thread receives the whole window, and the pixel grab has already finished by this
        // point.
        new FaceDetectThread(this).start(); 
    }

    public static void main(String[] args) {
        FaceDetectDemo demo = new FaceDetectDemo();

        File imageDir = new File("resources/faces/");
        if ( imageDir.exists() ) {
            // Both arrays are resized to the number of files accepted by PngFileFilter, so index i
            // refers to the same image in each.
            File[] imageFiles = imageDir.listFiles( new PngFileFilter(demo));
            demo.imagePaths = new String[imageFiles.length];
            demo.images = new Image[imageFiles.length];
            for (int i=0; i<imageFiles.length; i++) {
                demo.imagePaths[i] = imageFiles[i].toString();
                System.out.println(">>>FILE::" + demo.imagePaths[i]);
            }
        }

        demo.setSize(1024, 768);

        demo.tracker = new MediaTracker(demo);
        for (int i = 0; i < demo.imagePaths.length; i++) {
            File imageFile = new File(demo.imagePaths[i]);
            try {
                if (imageFile.exists()) {
                    // ImageIO.read returns null when no reader fits the file, and that case is
                    // logged with its path; an IOException is also logged, while other exceptions
                    // are swallowed and leave images[i] null.
                    demo.images[i] = ImageIO.read(imageFile);
                    if ( demo.images[i] == null) {
                        System.out.println(">>" + imageFile.getAbsolutePath());
                    }
                    demo.tracker.addImage(demo.images[i], i);
                }
            } catch (IOException ioex) {
                System.out.println(">>" + imageFile.getAbsolutePath());
            } catch (Exception ex) {
            }

            try {
                demo.tracker.waitForAll();
            } catch (InterruptedException e) {
                System.out.println("error: " + e);
            }


            // Everything from here to the end of the loop runs once per path; removeAll discards
            // the previous pass's components, so the window keeps only those built on the last
            // pass.
            demo.contentPane = demo.getContentPane();
            demo.contentPane.removeAll();
            demo.contentPane.setBackground(Color.black);
            demo.contentPane.setLayout(new BorderLayout());

            // Organize components in the application window
            demo.topPanel = new JPanel();
            // The 2x3 grid fills row by row in add order: image label, result label and threshold
            // label, then selector, button and slider.
            demo.topPanel.setLayout(new GridLayout(2, 3, 15, 0));
            demo.topPanel.setBackground (new Color (192, 204, 226));

            demo.leftPanel = new JPanel();
            demo.leftPanel.setBackground (new Color (192, 204, 226));
            demo.bottomPanel = new JPanel();
            demo.bottomPanel.setBackground (new Color (192, 204, 226));
            // The status label sits above the progress bar.
            demo.bottomPanel.setLayout(new GridLayout(2, 1));

            demo.imageLabel = new JLabel ("IMAGE");
            demo.imageLabel.setHorizontalAlignment(JLabel.CENTER);
            demo.topPanel.add (demo.imageLabel);

            // Result label
            demo.resultLabel = new JLabel("");
            demo.resultLabel.setHorizontalAlignment(JLabel.CENTER);
            demo.topPanel.add (demo.resultLabel);

            // Threshold label displays the current threshold value
            demo.thresholdLabel = new JLabel("Threshold Value = 60");
            demo.thresholdLabel.setHorizontalAlignment(JLabel.CENTER);
            demo.topPanel.add (demo.thresholdLabel);

            // Status label and progress bar show the progress of the detection
            demo.statusLabel = new JLabel("Processing...");
            demo.statusLabel.setHorizontalAlignment(JLabel.LEFT);
            // The range 0-100 is only initial, because startProcessing resets the maximum to width
            // - 4.
            demo.progressBar = new JProgressBar(0,100);
            demo.progressBar.setValue(0);
            demo.progressBar.setStringPainted(true);
            demo.progressBar.setString("");
            demo.bottomPanel.add (demo.statusLabel);
            demo.bottomPanel.add (demo.progressBar);

            // Use width/height of the image for computations
            demo.width = demo.images[demo.selectedIndex].getWidth(null);
            demo.height = demo.images[demo.selectedIndex].getHeight(null);

            // Image selection combo box selects the image to display and analyse
            demo.imageSelector = new JComboBox (demo.imagePaths);
            // A combo box built from an array selects its first entry, so this is 0 whenever there
            // is at least one path.
            demo.selectedIndex = demo.imageSelector.getSelectedIndex();
            demo.imageSelector.addActionListener (new ImageSelectListener(demo));
            // GridLayout ignores constraints, so the position comes from add order alone.
            demo.topPanel.add (demo.imageSelector, BorderLayout.PAGE_START);

            // This timer controls periodic updates of the progress bar
            demo.timer = new Timer (100, new IdleActionListener(demo));

            // Display initial default image
            demo.originalImageLabel = new JLabel ("Original Image", new ImageIcon (demo.images[demo.selectedIndex]), JLabel.CENTER);
            demo.originalImageLabel.setVerticalTextPosition(JLabel.BOTTOM);
            demo.originalImageLabel.setHorizontalTextPosition(JLabel.CENTER);
            demo.originalImageLabel.setForeground(Color.blue);
            demo.leftPanel.add (demo.originalImageLabel);

            // No results yet to display in the edge image
            demo.edgeImageLabel = new JLabel ("Edge Detected", new ImageIcon (demo.images[demo.selectedIndex]), JLabel.CENTER);
            demo.edgeImageLabel.setVerticalTextPosition(JLabel.BOTTOM);
            demo.edgeImageLabel.setHorizontalTextPosition(JLabel.CENTER);
            demo.leftPanel.add (demo.edgeImageLabel);

            // Thresholding button toggles thresholding
            demo.thresholdButton = new JButton("Thresholding Off");
            demo.thresholdButton.setBackground(Color.RED);
            demo.thresholdButton.addActionListener (new ThresholdToggleListener(demo));
            demo.topPanel.add (demo.thresholdButton);

            // Threshold slider adjusts threshold control
            demo.thresholdSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, 60);
            demo.thresholdSlider.addChangeListener(new ThresholdChangeListener(demo));
            demo.thresholdSlider.setMajorTickSpacing(40);
            demo.thresholdSlider.setMinorTickSpacing(10);
            demo.thresholdSlider.setPaintTicks(true);
            demo.thresholdSlider.setPaintLabels(true);
            demo.thresholdSlider.setBackground (new Color (192, 204, 226));
            demo.topPanel.add (demo.thresholdSlider);

            // Add layout panels to the content area
            demo.contentPane.add (demo.topPanel, BorderLayout.NORTH);
            demo.contentPane.add (demo.leftPanel, BorderLayout.WEST);
            demo.contentPane.add (demo.bottomPanel, BorderLayout.SOUTH);
        }

        // Called after the loop because startProcessing dereferences width, height, images, the
        // timer and the controls built above.
        demo.startProcessing();

        // Show the whole thing
        demo.setVisible(true);
    }
}
