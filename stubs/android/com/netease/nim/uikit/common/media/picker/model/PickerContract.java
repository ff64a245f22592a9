// Stand-in for the NetEase NIM UIKit: the result intent of the image picker.
package com.netease.nim.uikit.common.media.picker.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class PickerContract {
    public static final String EXTRA_PHOTO_LISTS = "photo_list";
    public static final String EXTRA_IS_ORIGINAL = "is_original";

    private PickerContract() {
    }

    public static Intent makeDataIntent(ArrayList<PhotoInfo> photos, boolean isOriginal) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PHOTO_LISTS, photos);
        intent.putExtra(EXTRA_IS_ORIGINAL, isOriginal);
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getPhotos(Intent intent) {
        return intent == null ? null : (List<PhotoInfo>) intent.getSerializableExtra(EXTRA_PHOTO_LISTS);
    }
}
