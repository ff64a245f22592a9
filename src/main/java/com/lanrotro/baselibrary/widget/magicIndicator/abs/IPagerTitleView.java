/*
 * Receives selection state; on each selection pass, every title gets exactly one of these two
 * calls, along with its index and the total.
 */
package com.lanrotro.baselibrary.widget.magicIndicator.abs;

/**
 * 标签栏中的一个标题
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
