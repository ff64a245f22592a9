package com.garronor.app.widget;

/**
 * 选图设置。头像和证件照都从系统相册（Intent.ACTION_PICK）选取，每次只返回一张图，单选模式不需要另外的设置
 */
public class ImagePickerSet {

    /**
     * 单选模式：一次只选一张
     */
    public static void initRadio() {
    }
}
