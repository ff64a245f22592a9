// Stand-in for the AMap SDK: which map controls show.
package com.amap.api.maps;

public final class UiSettings {
    /**
     * Only stored here, while AMap shows or hides these controls.
     */
    private boolean zoomControls = true;
    private boolean compass;
    private int logoPosition;
    private boolean gestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gestures = enabled;
    }
}
