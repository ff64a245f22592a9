/*
 * Callback taking four wheel positions, one per wheel, in order.
 */
package com.lanrotro.baselibrary.widget.pickerview.listener;

/**
 * 任一滚轮改变时回调四个滚轮的当前位置
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3, int options4);
}
