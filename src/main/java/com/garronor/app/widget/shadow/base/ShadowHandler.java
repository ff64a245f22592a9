/*
 * Contract for putting a shadow on a view and then showing, hiding or removing it.
 */
package com.garronor.app.widget.shadow.base;

import android.view.View;

public interface ShadowHandler {

    void makeShadow( View view);
    void showShadow();
    void hideShadow();
    void removeShadow();
}
