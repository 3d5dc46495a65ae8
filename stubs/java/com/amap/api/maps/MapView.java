package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap 3D map SDK (not on the class path: it renders through native code that cannot run under Robolectric; a map is a renderer): only the members this app calls.
 * A plain view holding an in-memory {@link AMap}. The map reports "loaded" once the view, created
 * with onCreate, is attached to a window (posted, as a real first frame would be).
 */
public class MapView extends FrameLayout {

    private final AMap map;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        // View.post waits for attachment when the view is not attached yet.
        post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    map.notifyMapLoaded();
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Only cancels the pending load callback; the real MapView also destroys the map here.
        destroyed = true;
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
