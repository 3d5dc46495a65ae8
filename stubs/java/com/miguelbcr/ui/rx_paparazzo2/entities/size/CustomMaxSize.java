// Stand-in for rx_paparazzo2's CustomMaxSize (not served): only the members this app calls.
package com.miguelbcr.ui.rx_paparazzo2.entities.size;

/**
 * The longest side of the result, in pixels; a larger picture is scaled down to it.
 */
public class CustomMaxSize implements Size {
    private final int maxImageSize;

    public CustomMaxSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
    }

    public int getMaxImageSize() {
        return maxImageSize;
    }
}
