/*
 * Shows a bottom-anchored dialog holding a row of wheel pickers and reports the chosen indexes to
 * a listener. The constructor inflates the layout, tags the submit and cancel buttons, and picks a
 * cascade or an independent wheel-options helper from isCascadeMode. Almost every public setter
 * just forwards to that helper. Data loading must match the mode: the cascade setPicker overloads
 * act only on a CascadeWheelOptions helper and the independent ones only on a WheelOptions helper,
 * and otherwise do nothing. Scrolling wheels one to four reports all four indexes, while submit
 * reports three or five indexes depending on count.
 */
package com.lanrotro.baselibrary.widget.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrotro.baselibrary.R;
import com.lanrotro.baselibrary.widget.pickerview.lib.WheelView;
import com.lanrotro.baselibrary.widget.pickerview.listener.OnItemSelectedListener;
import com.lanrotro.baselibrary.widget.pickerview.listener.OnOptionsSelectChangeListener;

import java.util.List;

/**
 * T is the item type of the wheel data lists, passed unchanged to the chosen helper.
 */
public class OptionsPickerView<T> extends Dialog implements View.OnClickListener {

    /**
     * Receives three indexes on submit whenever count is not 5.
     */
    private OnOptionsSelectListener optionsSelectListener;

    /**
     * Receives five indexes on submit, but only when count is 5.
     */
    private OnOptionsSelectListenerTwo optionsSelectListener2;

    /**
     * The button tags let one onClick tell the buttons apart: only TAG_CANCEL is compared, and any
     * other tag is handled as submit.
     */
    private static final String TAG_SUBMIT = "submit";

    private static final String TAG_CANCEL = "cancel";

    private View btnSubmit, btnCancel;

    /**
     * Text views placed between wheels, filled by setWheelViewIntervalLabel.
     */
    private TextView tvIntervalLabel1;
    private TextView tvIntervalLabel2;

    private TextView tvTitle;
    private View contentView;

    /**
     * Chosen once in the constructor and never replaced, so the cascade or independent mode is
     * fixed for the dialog's lifetime.
     */
    private BaseOptions wheelOptions;
    /**
     * Starts at 0 and is set to 5 only by the five-list setPicker; onClick reads it to choose
     * between the three-index and five-index listeners.
     */
    private int count;

    public OptionsPickerView(Context context, boolean isCascadeMode, String title) {
        super(context, R.style.wheelview_dialog);

        // Inflated without a parent; it is attached to the window only in show.
        contentView = View.inflate(context, R.layout.pickerview_options, null);

        btnSubmit = contentView.findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = contentView.findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        tvTitle = contentView.findViewById(R.id.tvTitle);

        tvIntervalLabel1 = contentView.findViewById(R.id.picker_lable1);
        tvIntervalLabel2 = contentView.findViewById(R.id.picker_lable2);

        tvTitle.setText(title);
        //设置选项选择view
        LinearLayout optionspicker = contentView.findViewById(R.id.optionspicker);

        // Every later data, label, size and selection call goes through this helper, so the mode
        // decides which setPicker overloads have any effect.
        wheelOptions = isCascadeMode ? new CascadeWheelOptions<T>(optionspicker) : new WheelOptions<T>(optionspicker);
        // Wheel listeners are attached here, once the helper and its wheels exist.
        itemSelectChanged();
    }

    /**
     * 联动切换
     */
    private void itemSelectChanged() {
        // Each wheel listener reports its own new index together with the other wheels' current
        // items; for example, moving wheel two to index 3 while the others sit at 1, 0 and 0 sends
        // (1, 3, 0, 0). No listener is set on a fifth wheel here.
        wheelOptions.wv_option1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (optionsSelectChangeListener != null) {
                    optionsSelectChangeListener.onOptionsSelectChanged(index, wheelOptions.wv_option2.getCurrentItem(),
                            wheelOptions.wv_option3.getCurrentItem(), wheelOptions.wv_option4.getCurrentItem());
                }
            }
        });
        wheelOptions.wv_option2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (optionsSelectChangeListener != null) {
                    optionsSelectChangeListener.onOptionsSelectChanged(wheelOptions.wv_option1.getCurrentItem(),
                            index, wheelOptions.wv_option3.getCurrentItem(), wheelOptions.wv_option4.getCurrentItem());
                }
            }
        });
        wheelOptions.wv_option3.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (optionsSelectChangeListener != null) {
                    optionsSelectChangeListener.onOptionsSelectChanged(wheelOptions.wv_option1.getCurrentItem(),
                            wheelOptions.wv_option2.getCurrentItem(), index,
                            wheelOptions.wv_option4.getCurrentItem());
                }
            }
        });
        wheelOptions.wv_option4.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (optionsSelectChangeListener != null) {
                    optionsSelectChangeListener.onOptionsSelectChanged(wheelOptions.wv_option1.getCurrentItem(),
                            wheelOptions.wv_option2.getCurrentItem(),
                            wheelOptions.wv_option3.getCurrentItem(), index);
                }
            }
        });
    }

    @Override
    public void show() {
        // The window's content, size and position are applied after super.show, so they take
        // effect on the window being shown.
        super.show();
        Window window = getWindow(); // 得到对话框
        window.setContentView(contentView);//必须设置
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full width, content height and bottom gravity make the dialog sit as a sheet along the
        // bottom of the screen.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;

        window.setWindowAnimations(R.style.local_dialog_anim);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setAttributes(wl);
    }

    /**
     * 设置滚轮间的间隔文字
     *
     * @param str1
     * @param str2
     */
    public void setWheelViewIntervalLabel(String str1, String str2) {
        // Either label may be any string; it is set as-is on its text view.
        tvIntervalLabel1.setText(str1);
        tvIntervalLabel2.setText(str2);
    }

    /**
     * 设置联动选择器数据
     *
     * @param options1Items
     */
    public void setPickerCascade(List<T> options1Items) {
        // Cascade data with only the first list: the deeper lists are null and linkage is off.
        setPicker(options1Items, null, null, false);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, boolean isLinkage) {
        // Two-level cascade data; the third level is passed as null.
        setPicker(options1Items, options2Items, null, isLinkage);
    }

    /**
     * 设置联动选择器数据
     *
     * @param options1Items
     * @param isLinkage
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items, boolean isLinkage) {
        // Has no effect unless the dialog was built with isCascadeMode true.
        if (wheelOptions instanceof CascadeWheelOptions) {
            ((CascadeWheelOptions<T>) wheelOptions).setPicker(options1Items, options2Items, options3Items, isLinkage);
        }
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items, List<T> options4Items, List<T> options5Items, boolean isLinkage) {
        if (wheelOptions instanceof CascadeWheelOptions) {
            // Set before delegating, so that from now on submit calls the five-index listener
            // instead of the three-index one.
            count = 5;
            ((CascadeWheelOptions<T>) wheelOptions).setPicker(options1Items, options2Items, options3Items, options4Items, options5Items, isLinkage);
        }
    }

    /**
     * 设置不联动选择器数据
     *
     * @param options1Items
     */
    public void setPicker(List<T> options1Items) {
        // Missing lists are passed as null to the three-list overload.
        setPicker(options1Items, null, null);
    }

    /**
     * 设置不联动选择器数据
     *
     * @param options1Items
     * @param options2Items
     */
    public void setPicker(List<T> options1Items, List<T> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /**
     * 设置不联动选择器数据
     *
     * @param option1Items
     * @param option2Items
     * @param option3Items
     */
    public void setPicker(List<T> option1Items, List<T> option2Items, List<T> option3Items) {
        // Has no effect when the dialog was built in cascade mode.
        if (wheelOptions instanceof WheelOptions) {
            ((WheelOptions<T>) wheelOptions).setPicker(option1Items, option2Items, option3Items);
        }
    }

    /**
     * 设置选中的item位置
     *
     * @param option1
     */
    @SuppressWarnings("WeakerAccess")
    public void setSelectOptions(int option1) {
        // Wheels that are not given an index are set to item 0.
        wheelOptions.setCurrentItems(option1, 0, 0);
    }

    /**
     * 设置选中的item位置
     *
     * @param option1
     * @param option2
     */
    public void setSelectOptions(int option1, int option2) {
        wheelOptions.setCurrentItems(option1, option2, 0);
    }

    /**
     * 设置选中的item位置
     *
     * @param option1
     * @param option2
     * @param option3
     */
    @SuppressWarnings("WeakerAccess")
    public void setSelectOptions(int option1, int option2, int option3) {
        wheelOptions.setCurrentItems(option1, option2, option3);
    }

    /**
     * 设置选中的item位置
     *
     */
    public void setSelectOptions(int option1, int option2, int option3, int option4, int option5) {
        // Five-index form, matching the five-list setPicker.
        wheelOptions.setCurrentItems(option1, option2, option3, option4, option5);
    }

    /**
     * 设置选项的单位
     *
     */
    public void setLabels(String label1) {
        // Labels that are not given are passed as null.
        wheelOptions.setLabels(label1, null, null, null, null);
    }

    /**
     * 设置选项的单位
     *
     */
    public void setLabels(String label1, String label2) {
        wheelOptions.setLabels(label1, label2, null, null, null);
    }

    /**
     * 设置选项的单位及前置文字
     *
     */
    public void setFrontLabels(String label1, String frontLabel) {
        // Uses the helper's two-argument setLabels, which takes a unit label and a front label
        // rather than five unit labels.
        wheelOptions.setLabels(label1, frontLabel);
    }

    public void setLabels(String label1, String label2, String label3) {
        wheelOptions.setLabels(label1, label2, label3, null, null);
    }

    /**
     * 设置选项的单位
     *
     * @param label1
     * @param label2
     * @param label3
     */
    public void setLabels(String label1, String label2, String label3, String label4, String label5) {

        wheelOptions.setLabels(label1, label2, label3, label4, label5);
    }

    /**
     * 设置字体大小
     *
     */
    public void setTextSize(int textSize) {

        // The size is applied through the helper to its wheels.
        wheelOptions.setTextSize(textSize);
    }

    /**
     * 设置是否循环滚动
     *
     */
    public void setCyclic(boolean cyclic) {
        // The single flag goes to the helper's one-argument setCyclic; the three-flag overload
        // sets each wheel separately.
        wheelOptions.setCyclic(cyclic);
    }

    /**
     * 设置是否循环滚动
     *
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {

        wheelOptions.setCyclic(cyclic1, cyclic2, cyclic3);
    }

    @Override
    public void onClick(View v) {
        // Only the two tagged buttons register this listener, so the tag is one of the two
        // constants.
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else {
            // count chooses the report shape: 5 sends five indexes to the second listener, and any
            // other value sends three to the first.
            if (count == 5) {
                if (optionsSelectListener2 != null) {
                    // Indexes are read from the wheels at the moment submit is pressed, not from
                    // the last change callback.
                    int[] optionsCurrentItems = wheelOptions.getFiveCurrentItems();
                    optionsSelectListener2.onOptionsSelectTwo(optionsCurrentItems[0],
                            optionsCurrentItems[1], optionsCurrentItems[2], optionsCurrentItems[3], optionsCurrentItems[4]);
                }
            } else if (optionsSelectListener != null) {
                // Only the first three entries of the helper's array are forwarded.
                int[] optionsCurrentItems = wheelOptions.getCurrentItems();
                optionsSelectListener.onOptionsSelect(optionsCurrentItems[0],
                        optionsCurrentItems[1], optionsCurrentItems[2]);
            }
            // Submit closes the dialog even when no listener is set.
            dismiss();
        }
    }

    /**
     * 设置滚轮的权重
     *
     * @param weight1
     * @param weight2
     * @param weight3
     */
    @SuppressWarnings("WeakerAccess")
    public void setWheelViewWeight(int weight1, int weight2, int weight3) {
        // Weights are passed straight to the helper, one per wheel.
        wheelOptions.setWheelViewWeight(weight1, weight2, weight3);
    }

    /**
     * 设置滚轮的权重
     *
     * @param weight1
     * @param weight2
     * @param weight3
     * @param weight4
     * @param weight5
     */
    public void setWheelViewWeight(int weight1, int weight2, int weight3, int weight4,
                                   int weight5) {

        // Five-wheel form of the weight setter.
        wheelOptions.setWheelViewWeight(weight1, weight2, weight3, weight4, weight5);
    }


    /**
     * 设置滚轮的权重及间距
     *
     * @param weight1
     * @param weight2
     * @param weight3
     */
    public void setWheelViewWeightWithPadding(int weight1, int weight2, int weight3,
                                              int padding) {

        // Weights plus a shared padding value, all forwarded to the helper.
        wheelOptions.setWheelViewWeightWithPadding(weight1, weight2, weight3, padding);
    }

    /**
     * 设置滚轮的宽度
     *
     * @param width1
     * @param width2
     * @param width3
     */
    public void setWheelViewWidth(int width1, int width2, int width3) {
        // Widths are passed straight to the helper, one per wheel.
        wheelOptions.setWheelViewWidth(width1, width2, width3);
    }

    /**
     * 设置item之间的距离
     * @param startMargin
     * @param margin1
     * @param margin2
     * @param margin3
     */
    public void setWheelViewHorizontalMargin(int startMargin, int margin1, int margin2, int margin3) {
        // A leading margin plus one margin per gap, forwarded to the helper.
        wheelOptions.setWheelViewHorizontalMargin(startMargin, margin1, margin2, margin3);
    }

    /**
     * 返回左侧ItemS
     *
     * @return
     */
    public WheelView getLeftWheelView() {
        // Gives callers direct access to the wheel views for styling beyond what the setters
        // cover.
        return wheelOptions.getLeftWheelView();
    }

    /**
     * 返回中间Items
     *
     * @return
     */
    public WheelView getMiddleWheelView() {
        return wheelOptions.getMiddleWheelView();
    }

    /**
     * 返回右侧Items
     *
     * @return
     */
    public WheelView getRightWheelView() {
        return wheelOptions.getRightWheelView();
    }

    /**
     * Extra wheel accessors for layouts that show more than three wheels.
     */
    public WheelView getRightHourWheelView() {
        return wheelOptions.getRightHourWheelView();
    }

    public WheelView getRightMinuteWheelView() {
        return wheelOptions.getRightMinuteWheelView();
    }

    /**
     * Replaces any earlier three-index listener; null means submit only closes the dialog.
     */
    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    /**
     * Replaces any earlier five-index listener; it is used only after the five-list setPicker.
     */
    public void setOnoptionsSelectListener2(OnOptionsSelectListenerTwo optionsSelectListener) {
        this.optionsSelectListener2 = optionsSelectListener;
    }

    /**
     * 设置dialog标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Overwrites the title passed to the constructor.
        tvTitle.setText(title);
    }

    /**
     * Receives the five wheel indexes in left-to-right order.
     */
    public interface OnOptionsSelectListenerTwo {

        void onOptionsSelectTwo(int options1, int option2, int options3, int options4, int options5);
    }

    /**
     * Receives the first three wheel indexes in left-to-right order.
     */
    public interface OnOptionsSelectListener {

        void onOptionsSelect(int options1, int option2, int options3);
    }

    /**
     * Public field that can be assigned directly or through the setter; while it is null, the
     * wheel listeners report nothing.
     */
    public OnOptionsSelectChangeListener optionsSelectChangeListener;

    public void setOptionsSelectChangeListener(OnOptionsSelectChangeListener optionsSelectChangeListener) {
        this.optionsSelectChangeListener = optionsSelectChangeListener;
    }
}
