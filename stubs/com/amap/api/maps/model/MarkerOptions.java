package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MarkerOptions: where a marker goes (the placeholder map shows no marker text).
 */
public class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
