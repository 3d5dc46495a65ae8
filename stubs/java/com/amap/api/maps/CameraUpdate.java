package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap 3D map SDK (not on the class path: it renders through native code that cannot run under Robolectric; a map is a renderer): only the members this app calls. A camera move: a new target and zoom (NaN keeps the zoom).
 */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
