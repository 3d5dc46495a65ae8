package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Stand-in for the AMap 3D map SDK (not on the class path: it renders through native code that cannot run under Robolectric; a map is a renderer): only the members this app calls.
 * The visible region is worked out with the web Mercator projection: at zoom z the world is
 * 256 * 2^z dp wide, centred on the camera target, over the map view's size.
 */
public class Projection {

    private final CameraPosition cameraPosition;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition cameraPosition, int width, int height, float density) {
        this.cameraPosition = cameraPosition;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256.0 * density * Math.pow(2, cameraPosition.zoom);
        double centerX = lngToX(cameraPosition.target.longitude, world);
        double centerY = latToY(cameraPosition.target.latitude, world);
        LatLng southwest = new LatLng(yToLat(centerY + height / 2.0, world), xToLng(centerX - width / 2.0, world));
        LatLng northeast = new LatLng(yToLat(centerY - height / 2.0, world), xToLng(centerX + width / 2.0, world));
        LatLng northwest = new LatLng(northeast.latitude, southwest.longitude);
        LatLng southeast = new LatLng(southwest.latitude, northeast.longitude);
        return new VisibleRegion(southwest, southeast, northwest, northeast, new LatLngBounds(southwest, northeast));
    }

    private static double lngToX(double lng, double world) {
        return (lng + 180.0) / 360.0 * world;
    }

    private static double latToY(double lat, double world) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    private static double xToLng(double x, double world) {
        return x / world * 360.0 - 180.0;
    }

    private static double yToLat(double y, double world) {
        double n = Math.PI * (1 - 2 * y / world);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
