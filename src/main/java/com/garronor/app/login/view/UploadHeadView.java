/*
 * Single callback that passes a path string to the implementing view.
 */
package com.garronor.app.login.view;

public interface UploadHeadView {
    void uploadHead(String path);
}
