// Stand-in for the AMap SDK's map view (no tiles are drawn): a plain area that holds the map's info windows.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private LinearLayout infoWindows;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
        infoWindows = new LinearLayout(context);
        infoWindows.setOrientation(LinearLayout.VERTICAL);
        addView(infoWindows, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
    }

    public AMap getMap() {
        return map;
    }

    void showInfoWindow(View view) {
        infoWindows.addView(view);
    }

    void hideInfoWindow(View view) {
        infoWindows.removeView(view);
    }

    /**
     * Empty here, while AMap's MapView must get onCreate before its map works; this stub's map
     * works with no lifecycle calls at all.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        infoWindows.removeAllViews();
    }
}
