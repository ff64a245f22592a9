/*
 * Dims the window behind a popup by adding one ColorDrawable to the ViewGroupOverlay of the
 * anchor's root view before the popup shows, then removing it again in dismiss. The darkRoot field
 * remembers where the drawable went and blocks a second add while it is showing. fillScreen is set
 * by darkFillScreen, cleared by resetDarkPosition, and takes effect at the next show.
 */
package com.garronor.app.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * 弹出时把所在窗口调暗的 PopupWindow（暗色层画在锚点视图所在窗口的根视图上，关闭时移除）
 */
public class BackgroundDarkPopupWindow extends PopupWindow {

    /**
     * Semi-transparent black by default; setDarkColor changes the color of this same drawable.
     */
    private final ColorDrawable darkDrawable = new ColorDrawable(0x88000000);
    private ViewGroup darkRoot;
    private boolean fillScreen;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * 暗色层的动画样式，-1 为没有动画
     */
    public void setDarkStyle(int style) {
    }

    public void setDarkColor(int color) {
        darkDrawable.setColor(color);
    }

    /**
     * 暗色层回到默认位置（铺满根视图）
     */
    public void resetDarkPosition() {
        fillScreen = false;
    }

    public void darkFillScreen() {
        fillScreen = true;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        showDark(parent);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        showDark(anchor);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void dismiss() {
        if (darkRoot != null) {
            darkRoot.getOverlay().remove(darkDrawable);
            darkRoot = null;
        }
        super.dismiss();
    }

    private void showDark(View anchor) {
        View root = anchor.getRootView();
        if (!(root instanceof ViewGroup) || darkRoot != null) {
            return;
        }
        darkRoot = (ViewGroup) root;
        if (fillScreen) {
            android.util.DisplayMetrics dm = root.getResources().getDisplayMetrics();
            // Uses the larger of the root size and the display size, so the layer still covers the
            // screen when the root is smaller or reports zero size.
            darkDrawable.setBounds(0, 0, Math.max(root.getWidth(), dm.widthPixels), Math.max(root.getHeight(), dm.heightPixels));
        } else {
            darkDrawable.setBounds(0, 0, root.getWidth(), root.getHeight());
        }
        ViewGroupOverlay overlay = darkRoot.getOverlay();
        overlay.add(darkDrawable);
    }
}
