/*
 * A single-method callback that takes an int position; its own doc describes it as the carousel's
 * click listener.
 */
package com.garronor.app.view.flashview.listener;

/**
 * 轮播图的监听器
 */
public interface FlashViewListener {
    void onClick(int position);
}
