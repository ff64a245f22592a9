/*
 * Single no-argument callback, updatePhoto, so the implementer receives no data with it.
 */
package com.garronor.app.user.view;

public interface PlatformAuthenticationView {

    void updatePhoto();
}
