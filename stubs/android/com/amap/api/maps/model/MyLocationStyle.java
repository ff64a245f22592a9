// Stand-in for the AMap SDK: how the own-location dot is drawn.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    /**
     * Values are only stored here, while AMap's class also has getters for them.
     */
    private BitmapDescriptor icon;
    private int strokeColor;
    private int radiusFillColor;
    private int type;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }
}
