/*
 * Callback the position-upload presenter invokes after the server accepts a position.
 */
package com.garronor.app.service.view;

public interface AddUserPositionView {
    void addUserPosition();
}
