package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK (not on the class path: it renders through native code that cannot run under Robolectric; a map is a renderer): only the members this app calls. A GCJ-02 coordinate.
 */
public final class LatLng {

    /**
     * No equals or hashCode here, so equal coordinates are different objects; the real LatLng
     * compares by value.
     */
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
