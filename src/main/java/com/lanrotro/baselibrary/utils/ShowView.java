/*
 * Wraps a view in a PopupWindow and shows it immediately at a gravity position over the activity's
 * decor view.
 */
package com.lanrotro.baselibrary.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class ShowView {

    /** 以 content 建一个弹窗并显示在页面的 gravity 位置，返回该弹窗 */
    public static PopupWindow showPopAsLocation(View content, int width, int height, Activity activity, int gravity, boolean focusable) {
        PopupWindow popupWindow = new PopupWindow(content, width, height, focusable);
        // A transparent background, with outside touch tied to focusable, lets a focusable popup
        // close when the user taps outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(focusable);
        // The decor view serves only as the anchor for the window token; offsets are 0, so gravity
        // alone sets the position.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
        return popupWindow;
    }
}
