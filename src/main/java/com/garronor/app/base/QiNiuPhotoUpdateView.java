/*
 * Receives the uploaded image URL and the tag passed to the upload.
 */
package com.garronor.app.base;

public interface QiNiuPhotoUpdateView {

    void updatePhoto(String url,int tag);

}
