/*
 * Integer codes 0 to 7, one for each carousel page transition effect. The values are distinct, so
 * a caller can switch on them.
 */
package com.garronor.app.view.flashview.constants;

/**
 * 轮播效果的常量
 */
public class EffectConstants {
    public final static int ACCORDION_EFFECT = 0;
    public final static int CUBE_EFFECT = 1;
    public final static int DEFAULT_EFFECT = 2;
    public final static int DEPTH_PAGE_EFFECT = 3;
    public final static int IN_RIGHT_DOWN_EFFECT = 4;
    public final static int IN_RIGHT_UP_EFFECT = 5;
    public final static int ROTATE_EFFECT = 6;  // 旋转出现效果
    public final static int ZOOM_OUT_PAGE_EFFECT = 7;
}
