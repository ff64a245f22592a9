// Stand-in for the AMap SDK's map (the renderer is not rebuilt): keeps the camera and the markers, and shows the info windows in its MapView.
package com.amap.api.maps;

import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Map<Marker, View> infoWindows = new HashMap<>();
    private InfoWindowAdapter infoWindowAdapter;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean indoorMap;
    private float zoom = 10;
    private LatLng target;
    private LatLngBounds bounds;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void showIndoorMap(boolean show) {
        indoorMap = show;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        if (update.target != null) {
            target = update.target;
        }
        // A bounds update here only recentres and leaves the zoom as it was, while AMap's
        // newLatLngBounds also zooms so the whole box fits the view.
        bounds = update.bounds;
    }

    /**
     * Jumps at once here, while AMap moves the camera with an animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MarkerOptions option : options) {
            Marker marker = new Marker(this, option);
            markers.add(marker);
            added.add(marker);
            builder.include(option.getPosition());
        }
        if (moveToCenter && !added.isEmpty()) {
            moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
        }
        return added;
    }

    public void showInfoWindow(Marker marker) {
        // With no adapter set, nothing shows in this stub, while AMap falls back to its default
        // window with the marker's title and snippet.
        if (infoWindowAdapter == null || !markers.contains(marker)) {
            return;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        hideInfoWindow(marker);
        if (view != null) {
            for (Map.Entry<Marker, View> shown : new ArrayList<>(infoWindows.entrySet())) {
                if (shown.getValue() == view) {
                    infoWindows.remove(shown.getKey());
                }
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            infoWindows.put(marker, view);
            mapView.showInfoWindow(view);
        }
    }

    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
    }

    private void hideInfoWindow(Marker marker) {
        View view = infoWindows.remove(marker);
        if (view != null) {
            mapView.hideInfoWindow(view);
        }
    }
}
