/*
 * Read-only view of a list for WheelView: it counts the items, fetches one by index and renders
 * each as text, optionally shortened.
 */
package com.lanrotro.baselibrary.widget.pickerview.adapter;

import java.util.List;

/**
 * 滚轮数据。length 为显示的最多字符数，超出部分以省略号代替（由滚轮决定是否截断）。
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items;
    private final int length;

    public ArrayWheelAdapter(List<T> items) {
        this(items, 0);
    }

    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    public int getItemsCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        // Out-of-range indices give null, which getItemText renders as an empty string.
        return index >= 0 && index < getItemsCount() ? items.get(index) : null;
    }

    public String getItemText(int index, boolean limitLength) {
        T item = getItem(index);
        String text = item == null ? "" : String.valueOf(item);
        // Truncation needs both the flag and a positive length; with length 4, "abcdefg" becomes
        // "abcd…".
        if (limitLength && length > 0 && text.length() > length) {
            text = text.substring(0, length) + "…";
        }
        return text;
    }
}
