package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's AMap (the map controller of a MapView): keeps the markers added and the
 * camera centre, and redraws its placeholder MapView.
 */
public class AMap {
    private final MapView mapView;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        mapView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        mapView.invalidate();
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }
}
