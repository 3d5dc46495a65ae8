// Stand-in for rx_paparazzo2's FileData (not served): only the members this app calls.
package com.miguelbcr.ui.rx_paparazzo2.entities;

import android.util.Size;

import java.io.File;

/**
 * The result file, with the size of the picture as it was taken or picked (before crop or scale).
 */
public class FileData {
    private final File file;
    private final Size originalDimensions;

    public FileData(File file, Size originalDimensions) {
        this.file = file;
        this.originalDimensions = originalDimensions;
    }

    public File getFile() {
        return file;
    }

    public Size getOriginalDimensions() {
        return originalDimensions;
    }
}
