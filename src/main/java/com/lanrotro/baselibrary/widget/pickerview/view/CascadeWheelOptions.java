/*
 * Fills wheels 1 to 3 as a tree: wheel 2 shows the child list of wheel 1's item, and wheel 3 shows
 * the grandchild list of both; wheels 4 and 5 take flat, independent lists. updateLevel2 reloads
 * wheel 2 and then calls updateLevel3, so changes flow downward. With linkage, the listeners of
 * wheels 1 and 2 rerun this chain after each settle, while programmatic positioning goes through
 * itemSelected.
 */
package com.lanrotro.baselibrary.widget.pickerview.view;

import android.view.View;

import com.lanrotro.baselibrary.widget.pickerview.adapter.ArrayWheelAdapter;
import com.lanrotro.baselibrary.widget.pickerview.lib.WheelView;
import com.lanrotro.baselibrary.widget.pickerview.listener.OnItemSelectedListener;

import java.util.List;

/**
 * 联动滚轮：第二级数据随第一级选中项变化，第三级随前两级变化；可再带两个独立的滚轮（如时、分）。
 */
public class CascadeWheelOptions<T> extends BaseOptions {

    private List<T> mOptions1Items, mOptions4Items, mOptions5Items;
    /**
     * Indexed by first-level position; the next field is indexed by first and then second
     * position.
     */
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;

    public CascadeWheelOptions(View view) {
        super(view);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items, boolean linkage) {
        setPicker(options1Items, options2Items, options3Items, null, null, linkage);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items,
                          List<T> options4Items, List<T> options5Items, boolean linkage) {
        this.linkage = linkage;
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        mOptions4Items = options4Items;
        mOptions5Items = options5Items;
        wv_option1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        // Starting at 0, updateLevel2 loads wheel 2 from the first child list and, through it,
        // wheel 3.
        wv_option1.setCurrentItem(0);
        updateLevel2(0, 0);
        if (options4Items != null) {
            wv_option4.setAdapter(new ArrayWheelAdapter<>(options4Items));
        }
        if (options5Items != null) {
            wv_option5.setAdapter(new ArrayWheelAdapter<>(options5Items));
        }
        showIf(wv_option2, options2Items);
        showIf(wv_option3, options3Items);
        showIf(wv_option4, options4Items);
        showIf(wv_option5, options5Items);
        // Without linkage, wheels 2 and 3 keep the lists for first item 0 whatever wheel 1 shows
        // later, unless itemSelected reloads them.
        if (linkage) {
            wv_option1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Wheel 2's old position carries over and is clamped: at row 5 with a new
                    // three-item list it lands on row 2.
                    updateLevel2(index, wv_option2.getCurrentItem());
                }
            });
            wv_option2.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    updateLevel3(wv_option1.getCurrentItem(), index, wv_option3.getCurrentItem());
                }
            });
        }
    }

    /** 按第一级位置装入第二级（保持原位置，超出时取末项），再刷新第三级 */
    private void updateLevel2(int opt1, int opt2) {
        // With no child lists, or opt1 past their end, wheels 2 and 3 keep their previous
        // adapters.
        if (mOptions2Items == null || opt1 >= mOptions2Items.size()) {
            return;
        }
        wv_option2.setAdapter(new ArrayWheelAdapter<>(mOptions2Items.get(opt1)));
        wv_option2.setCurrentItem(opt2);
        // Passes the clamped row, not opt2, so the grandchild lookup uses a valid index.
        updateLevel3(opt1, wv_option2.getCurrentItem(), wv_option3.getCurrentItem());
    }

    private void updateLevel3(int opt1, int opt2, int opt3) {
        // The checks short-circuit in order, so get(opt1) runs only after its bound check.
        if (mOptions3Items == null || opt1 >= mOptions3Items.size() || opt2 >= mOptions3Items.get(opt1).size()) {
            return;
        }
        wv_option3.setAdapter(new ArrayWheelAdapter<>(mOptions3Items.get(opt1).get(opt2)));
        wv_option3.setCurrentItem(opt3);
    }

    @Override
    protected void itemSelected(int opt1Select, int opt2Select, int opt3Select) {
        if (mOptions1Items != null) {
            wv_option1.setCurrentItem(opt1Select);
        }
        // Uses wheel 1's clamped row; wheel 3 must be reloaded here before opt3Select is applied,
        // or it would be clamped against the old list.
        updateLevel2(wv_option1.getCurrentItem(), opt2Select);
        if (mOptions3Items != null) {
            wv_option3.setCurrentItem(opt3Select);
        }
    }

    @Override
    protected void itemSelected(int opt1Select, int opt2Select, int opt3Select, int opt4Select, int opt5Select) {
        itemSelected(opt1Select, opt2Select, opt3Select);
        select(wv_option4, mOptions4Items, opt4Select);
        select(wv_option5, mOptions5Items, opt5Select);
    }

    private static void select(WheelView wheel, List<?> items, int index) {
        if (items != null) {
            wheel.setCurrentItem(index);
        }
    }
}
