/*
 * Thirteen int constants for shadow directions, each a distinct power of two from 1 to 4096. Any
 * two can be told apart with a bitwise AND.
 */
package com.garronor.app.widget.shadow.base;

public @interface CrazyShadowDirection {

    /**
     * 左边投影
     */
    int LEFT = (1 << 0);

    /**
     * 上边投影
     */
    int TOP = (1 << 1);

    /**
     * 右边投影
     */
    int RIGHT = (1 << 2);

    /**
     * 下边投影
     */
    int BOTTOM = (1 << 3);

    /**
     * 左上投影
     */
    int LEFT_TOP = (1 << 4);

    /**
     * 右上投影
     */
    int TOP_RIGHT = (1 << 5);

    /**
     * 右下投影
     */
    int RIGHT_BOTTOM = (1 << 6);

    /**
     * 左下投影
     */
    int BOTTOM_LEFT = (1 << 7);

    /**
     * The three-edge directions get their own bits rather than being built from single edges:
     * BOTTOM_LEFT_TOP is 256, not BOTTOM | LEFT | TOP = 11.
     */
    int BOTTOM_LEFT_TOP = (1 << 8);

    int LEFT_TOP_RIGHT = (1 << 9);

    int TOP_RIGHT_BOTTOM = (1 << 10);

    int RIGHT_BOTTOM_LEFT = (1 << 11);

    /**
     * 全方位投影
     */
    int ALL = (1 << 12);
}
