// Stand-in for rx_paparazzo2's Options (not served): uCrop's options plus the two settings this app calls.
package com.miguelbcr.ui.rx_paparazzo2.entities;

import com.yalantis.ucrop.UCrop;

/**
 * Crop options handed to uCrop as they are; the result size and aspect ratio go in the same bundle.
 */
public class Options extends UCrop.Options {

    public void setMaxResultSize(int width, int height) {
        getOptionBundle().putInt(UCrop.EXTRA_MAX_SIZE_X, width);
        getOptionBundle().putInt(UCrop.EXTRA_MAX_SIZE_Y, height);
    }

    public void setAspectRatio(float x, float y) {
        getOptionBundle().putFloat(UCrop.EXTRA_ASPECT_RATIO_X, x);
        getOptionBundle().putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, y);
    }
}
