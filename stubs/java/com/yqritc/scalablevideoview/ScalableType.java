// Stand-in for scalablevideoview's ScalableType (not served): only the value this app uses.
package com.yqritc.scalablevideoview;

public enum ScalableType {
    /** Fills the view, keeping the video's aspect ratio; the overflow is cut off evenly. */
    CENTER_CROP
}
