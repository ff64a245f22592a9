/*
 * Holds up to five WheelViews found by id in a given view, applies shared settings to them
 * (labels, text size, cyclic mode, weights, widths, margins) and reads their positions. Methods
 * that loop through wheels() skip missing wheels, while methods naming fixed wheels expect them to
 * be present. Setting positions goes through the abstract itemSelected, so a subclass can reload
 * dependent wheels before positioning them.
 */
package com.lanrotro.baselibrary.widget.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanrotro.baselibrary.R;
import com.lanrotro.baselibrary.widget.pickerview.lib.WheelView;

/**
 * 最多五个滚轮（布局中 id 为 options1..options5）的公共部分：标签、字号、循环、宽度与选中位置。
 * 子类决定数据如何装入滚轮，以及 setCurrentItems 如何落到各个滚轮（itemSelected）。
 */
public abstract class BaseOptions {

    /**
     * Null when the inflated view lacks the matching id.
     */
    public WheelView wv_option1;
    public WheelView wv_option2;
    public WheelView wv_option3;
    public WheelView wv_option4;
    public WheelView wv_option5;

    /** 上级滚轮改变时是否刷新下级数据 */
    protected boolean linkage;

    public BaseOptions(View view) {
        wv_option1 = (WheelView) view.findViewById(R.id.options1);
        wv_option2 = (WheelView) view.findViewById(R.id.options2);
        wv_option3 = (WheelView) view.findViewById(R.id.options3);
        wv_option4 = (WheelView) view.findViewById(R.id.options4);
        wv_option5 = (WheelView) view.findViewById(R.id.options5);
    }

    private WheelView[] wheels() {
        // Built fresh on each call from the current fields; index i holds wheel i+1.
        return new WheelView[]{wv_option1, wv_option2, wv_option3, wv_option4, wv_option5};
    }

    /** list 为空时隐藏对应的滚轮 */
    protected static void showIf(WheelView wheel, Object list) {
        if (wheel != null) {
            // Only null hides a wheel; an empty list leaves it visible.
            wheel.setVisibility(list == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        // The subclass decides how positions reach the wheels, for example by reloading linked
        // data first.
        itemSelected(option1, option2, option3);
    }

    public void setCurrentItems(int option1, int option2, int option3, int option4, int option5) {
        itemSelected(option1, option2, option3, option4, option5);
    }

    protected abstract void itemSelected(int opt1Select, int opt2Select, int opt3Select);

    protected abstract void itemSelected(int opt1Select, int opt2Select, int opt3Select, int opt4Select, int opt5Select);

    /** 第一个滚轮的单位与前置文字 */
    public void setLabels(String label, String frontLabel) {
        // Touches the first wheel only.
        wv_option1.setLabel(label);
        wv_option1.setFrontLabel(frontLabel);
    }

    public void setLabels(String label1, String label2, String label3, String label4, String label5) {
        String[] labels = {label1, label2, label3, label4, label5};
        WheelView[] wheels = wheels();
        for (int i = 0; i < wheels.length; i++) {
            // A null label leaves that wheel's current label as it was.
            if (wheels[i] != null && labels[i] != null) {
                wheels[i].setLabel(labels[i]);
            }
        }
    }

    public void setTextSize(int textSize) {
        for (WheelView wheel : wheels()) {
            if (wheel != null) {
                // Each wheel keeps its selected row across the resize.
                wheel.setTextSize(textSize);
            }
        }
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels()) {
            if (wheel != null) {
                wheel.setCyclic(cyclic);
            }
        }
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        // Precondition: wheels 1 to 3 exist in the layout.
        wv_option1.setCyclic(cyclic1);
        wv_option2.setCyclic(cyclic2);
        wv_option3.setCyclic(cyclic3);
    }

    public void setOption2Cyclic(boolean cyclic) {
        wv_option2.setCyclic(cyclic);
    }

    public void setOption3Cyclic(boolean cyclic) {
        wv_option3.setCyclic(cyclic);
    }

    /** 前三个滚轮的位置 */
    public int[] getCurrentItems() {
        // Order is first, second, third wheel; each value is the wheel's current index.
        return new int[]{wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), wv_option3.getCurrentItem()};
    }

    /** 五个滚轮的位置 */
    public int[] getFiveCurrentItems() {
        return new int[]{wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), wv_option3.getCurrentItem(),
                wv_option4.getCurrentItem(), wv_option5.getCurrentItem()};
    }

    /** 前四个滚轮的位置 */
    public int[] getFourCurrentItems() {
        return new int[]{wv_option1.getCurrentItem(), wv_option2.getCurrentItem(), wv_option3.getCurrentItem(),
                wv_option4.getCurrentItem()};
    }

    public void setWheelViewWeight(int weight1, int weight2, int weight3) {
        setWeights(weight1, weight2, weight3);
    }

    public void setWheelViewWeight(int weight1, int weight2, int weight3, int weight4, int weight5) {
        setWeights(weight1, weight2, weight3, weight4, weight5);
    }

    /**
     * Weights go to the wheels in order, so the three-weight form leaves wheels 4 and 5 alone.
     * Width 0 with a weight makes the LinearLayout parent share the leftover space: 1, 2, 1 gives
     * 25%, 50%, 25%. The params must be LinearLayout.LayoutParams.
     */
    private void setWeights(int... weights) {
        WheelView[] wheels = wheels();
        for (int i = 0; i < weights.length; i++) {
            if (wheels[i] != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) wheels[i].getLayoutParams();
                lp.width = 0;
                lp.weight = weights[i];
                wheels[i].setLayoutParams(lp);
            }
        }
    }

    /** 所有滚轮的高度（像素） */
    public void setWheelViewHeight(int height) {
        // Pixels; an exact height takes priority over the five-row default from onMeasure.
        for (WheelView wheel : wheels()) {
            if (wheel != null) {
                ViewGroup.LayoutParams lp = wheel.getLayoutParams();
                lp.height = height;
                wheel.setLayoutParams(lp);
            }
        }
    }

    /** 前三个滚轮的权重，并给每个滚轮左右留出 padding */
    public void setWheelViewWeightWithPadding(int weight1, int weight2, int weight3, int padding) {
        setWeights(weight1, weight2, weight3);
        for (WheelView wheel : new WheelView[]{wv_option1, wv_option2, wv_option3}) {
            // Top and bottom padding are kept; side padding also shifts the text center, which
            // onDraw takes between the paddings.
            wheel.setPadding(padding, wheel.getPaddingTop(), padding, wheel.getPaddingBottom());
        }
    }

    /** 前三个滚轮的宽度（像素），0 表示占满剩余宽度 */
    public void setWheelViewWidth(int width1, int width2, int width3) {
        int[] widths = {width1, width2, width3};
        WheelView[] wheels = {wv_option1, wv_option2, wv_option3};
        for (int i = 0; i < widths.length; i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) wheels[i].getLayoutParams();
            lp.width = widths[i];
            // Zero means flexible with weight 1, and any other width is fixed with weight 0: (200,
            // 0, 0) fixes the first at 200 px and splits the rest evenly.
            lp.weight = widths[i] == 0 ? 1 : 0;
            wheels[i].setLayoutParams(lp);
        }
    }

    /** 滚轮区域左边距，以及前三个滚轮各自的右边距（像素） */
    public void setWheelViewHorizontalMargin(int startMargin, int margin1, int margin2, int margin3) {
        int[] margins = {margin1, margin2, margin3};
        WheelView[] wheels = {wv_option1, wv_option2, wv_option3};
        ((ViewGroup.MarginLayoutParams) wheels[0].getLayoutParams()).leftMargin = startMargin;
        for (int i = 0; i < margins.length; i++) {
            ((ViewGroup.MarginLayoutParams) wheels[i].getLayoutParams()).rightMargin = margins[i];
            // Margins are changed on the existing params in place, so a layout request is needed
            // to apply them.
            wheels[i].requestLayout();
        }
    }

    /**
     * Left, middle and right map to wheels 1 to 3; the hour and minute getters return wheels 4 and
     * 5.
     */
    public WheelView getLeftWheelView() {
        return wv_option1;
    }

    public WheelView getMiddleWheelView() {
        return wv_option2;
    }

    public WheelView getRightWheelView() {
        return wv_option3;
    }

    public WheelView getRightHourWheelView() {
        return wv_option4;
    }

    public WheelView getRightMinuteWheelView() {
        return wv_option5;
    }
}
