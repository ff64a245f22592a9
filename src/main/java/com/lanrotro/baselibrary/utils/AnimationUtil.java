/*
 * Builds a 300 ms slide that moves a view down by its own height; without fill-after, the view
 * jumps back when it ends unless the caller hides it.
 */
package com.lanrotro.baselibrary.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 常用动画
 */
public class AnimationUtil {

    /** 从当前位置向下移出自身高度 */
    public static Animation moveToViewBottom() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(300);
        return animation;
    }
}
