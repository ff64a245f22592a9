/*
 * Callbacks run after the privacy flag or the message flag has been updated.
 */
package com.garronor.app.set.view;

/**
 * 隐私设置
 */

public interface SetFocusView {
    void updateIsPrivacy();

    void updateIsMessage();
}
