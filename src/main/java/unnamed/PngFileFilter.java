/*
 * Accepts only regular files whose path contains "png" at an index above zero; the demo argument
 * is ignored.
 */
package unnamed;

import com.bc.test.FaceDetectDemo;

import java.io.File;
import java.io.FileFilter;

public final class PngFileFilter implements FileFilter
{
    public PngFileFilter(final FaceDetectDemo demo) {}

    @Override
    public final boolean accept(final File file) {
        return file.isFile() && file.getPath().lastIndexOf("png") > 0;
    }
}
