// Stand-in for rx_paparazzo2's Options (not served): uCrop's options plus the two settings this app calls.
package com.miguelbcr.ui.rx_paparazzo2.entities;

import com.yalantis.ucrop.UCrop;

/**
 * Crop options handed to uCrop as they are; the result size and aspect ratio go in the same bundle.
 */
public class Options extends UCrop.Options {

    public void setMaxResultSize(int width, int height) {
        withMaxResultSize(width, height);
    }

    public void setAspectRatio(float x, float y) {
        withAspectRatio(x, y);
    }
}
