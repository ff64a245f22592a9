/*
 * Sets up to three wheels, each filled from its own list through an ArrayWheelAdapter, with no
 * wheel's data depending on another's. A null second or third list leaves that wheel without a new
 * adapter and is passed as null to showIf; wheels four and five always get null. Selecting by
 * index moves only the wheels whose list was set, so setPicker must run first, and the fourth and
 * fifth indices are ignored.
 */
package com.lanrotro.baselibrary.widget.pickerview.view;

import android.view.View;

import com.lanrotro.baselibrary.widget.pickerview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * 不联动的滚轮：每个滚轮一份独立的数据
 */
public class WheelOptions<T> extends BaseOptions {

    /**
     * Kept only so that itemSelected can tell which wheels were given data.
     */
    private List<T> mOptions1Items, mOptions2Items, mOptions3Items;

    public WheelOptions(View view) {
        super(view);
    }

    public void setPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        wv_option1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        if (options2Items != null) {
            wv_option2.setAdapter(new ArrayWheelAdapter<>(options2Items));
        }
        if (options3Items != null) {
            wv_option3.setAdapter(new ArrayWheelAdapter<>(options3Items));
        }
        showIf(wv_option2, options2Items);
        showIf(wv_option3, options3Items);
        showIf(wv_option4, null);
        showIf(wv_option5, null);
    }

    @Override
    protected void itemSelected(int opt1Select, int opt2Select, int opt3Select) {
        // A wheel whose list is null keeps its position, whatever index is passed.
        if (mOptions1Items != null) {
            wv_option1.setCurrentItem(opt1Select);
        }
        if (mOptions2Items != null) {
            wv_option2.setCurrentItem(opt2Select);
        }
        if (mOptions3Items != null) {
            wv_option3.setCurrentItem(opt3Select);
        }
    }

    @Override
    protected void itemSelected(int opt1Select, int opt2Select, int opt3Select, int opt4Select, int opt5Select) {
        // The fourth and fifth indices are dropped because this picker fills at most three wheels.
        itemSelected(opt1Select, opt2Select, opt3Select);
    }
}
