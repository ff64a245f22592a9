/*
 * A bottom-sheet picker dialog with four wheels, a title, a result-time label and submit/cancel
 * buttons. The content view is inflated once in the constructor and attached to the window in
 * show(). The inner PublishOrderWheelOptions fills the wheels from setPicker's lists: wheel one
 * from the first list, wheel two from the sublist chosen on wheel one, and wheels three and four
 * from the fourth and fifth lists. Scrolling the wheels reports all four indices through
 * optionsSelectChangeListener. Submit passes the final indices to OnOptionsSelectListener and then
 * dismisses the dialog.
 */
package com.garronor.app.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garronor.app.R;
import com.lanrotro.baselibrary.widget.pickerview.adapter.ArrayWheelAdapter;
import com.lanrotro.baselibrary.widget.pickerview.listener.OnItemSelectedListener;
import com.lanrotro.baselibrary.widget.pickerview.listener.OnOptionsSelectChangeListener;
import com.lanrotro.baselibrary.widget.pickerview.view.BaseOptions;

import java.util.List;

@SuppressWarnings({"unchecked", "unused"})
public class PublishOptionsPickerView<T> extends Dialog implements View.OnClickListener {

    // These tags let the single onClick tell the buttons apart; any view not tagged cancel is
    // treated as submit.
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private View btnSubmit, btnCancel;
    private TextView tvTitle;
    private View contentView;
    private OnOptionsSelectListener optionsSelectListener;

    private BaseOptions wheelOptions;

    // The wheel callbacks call this listener without a null check, so it must be set before the
    // user scrolls any wheel.
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    private TextView mTvResultTime;

    public PublishOptionsPickerView(Context context, String title) {
        // Views are found here, before show() attaches contentView, so setTitle and setResultTime
        // work at any time after construction.
        super(context, R.style.wheelview_dialog);

        contentView = View.inflate(context, R.layout.publish_order_time_pickerview, null);
        // ----滚轮
        btnSubmit = contentView.findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = contentView.findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // ----标题
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);

        mTvResultTime = (TextView) contentView.findViewById(R.id.tv_result_time);

        tvTitle.setText(title);
        // ----时间转轮
        wheelOptions = new PublishOrderWheelOptions<>(contentView);

        // This must run after wheelOptions is built, because it attaches listeners to its wheels.
        itemSelectChanged();
    }

    private void itemSelectChanged() {
        wheelOptions.wv_option3.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The call reports the new index together with the other wheels' current indices;
                // for example, moving wheel three to 2 while the others sit at 1, 0 and 3 reports
                // (1, 0, 2, 3).
                optionsSelectChangeListener.onOptionsSelectChanged(wheelOptions.wv_option1.getCurrentItem(), wheelOptions.wv_option2.getCurrentItem(), index, wheelOptions.wv_option4.getCurrentItem());
            }
        });

        wheelOptions.wv_option4.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                optionsSelectChangeListener.onOptionsSelectChanged(wheelOptions.wv_option1.getCurrentItem(), wheelOptions.wv_option2.getCurrentItem(), wheelOptions.wv_option3.getCurrentItem(), index);
            }
        });

    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // This is applied on every show: contentView fills the screen width, wraps its height,
        // sits at the bottom and has a transparent background.
        window.setContentView(contentView);
        WindowManager.LayoutParams llp = window.getAttributes();

        llp.width = WindowManager.LayoutParams.MATCH_PARENT;
        llp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        llp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.local_dialog_anim);//设置动画
        window.setBackgroundDrawableResource(R.color.transparent);
        getWindow().setAttributes(llp);
    }

    public void setPicker(List<T> optionsItems1, List<List<T>> optionsItems2, List<T> optionsItems4, List<T> optionsItems5, boolean linkage) {
        // wheelOptions is only ever assigned a PublishOrderWheelOptions in the constructor, so the
        // call is always forwarded.
        if (wheelOptions instanceof PublishOrderWheelOptions)
            ((PublishOrderWheelOptions) wheelOptions).setPicker(optionsItems1, optionsItems2, optionsItems4, optionsItems5, linkage);
    }

    /**
     * 设置时间轮的高度
     *
     * @param height
     */
    public void setWheelViewHeight(int height) {
        wheelOptions.setWheelViewHeight(height);
    }


    public void setSelectOptions(int option1, int option2, int option3, int option4, int option5) {
        wheelOptions.setCurrentItems(option1, option2, option3, option4, option5);
    }

    public void setLabels(String label1, String label2, String label3, String label4, String label5) {
        wheelOptions.setLabels(label1, label2, label3, label4, label5);
    }

    public void setTextSize(int textSize) {
        wheelOptions.setTextSize(textSize);
    }

    @Override
    public void onClick(View view) {
        // Both buttons are given String tags in the constructor; tapping cancel only dismisses.
        String tag = (String) view.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else {
            if (optionsSelectListener != null) {
                // Indices are in wheel order one to four. The dialog is dismissed afterwards
                // whether or not a listener is set.
                int[] optionsCurrentItems = wheelOptions.getFourCurrentItems();
                optionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1], optionsCurrentItems[2], optionsCurrentItems[3]);
            }
            dismiss();
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, int option4);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setResultTime(String time) {
        mTvResultTime.setText(time);
    }

    public void setUpdateAdapter2(int i) {
        // Wheel two's entries are replaced with the i-th sublist from setPicker's second argument.
        // This needs setPicker to have run with a non-null second list and i to be within that
        // list's size.
        wheelOptions.wv_option2.setAdapter(new ArrayWheelAdapter((List) ((PublishOrderWheelOptions) wheelOptions).mOptions2Items.get(i)));
    }


    public void setOptionsSelectChangeListener(OnOptionsSelectChangeListener optionsSelectChangeListener) {
        this.optionsSelectChangeListener = optionsSelectChangeListener;
    }

    // Keeps setPicker's lists and links wheel one to wheel two, so that wheel two shows the
    // sublist at wheel one's index. Wheels one to four are fed by lists one, two, four and five.
    class PublishOrderWheelOptions<T> extends BaseOptions {
        public List<T> mOptions1Items, mOptions4Items, mOptions5Items;
        public List<List<T>> mOptions2Items;   // 二级数据


        public PublishOrderWheelOptions(View view) {
            super(view);
        }

        public void setPicker(List<T> optionsItems1, List<List<T>> optionsItems2, List<T> optionsItems4, List<T> optionsItems5, boolean linkage) {
            this.linkage = linkage;
            this.mOptions1Items = optionsItems1;
            this.mOptions2Items = optionsItems2;
            this.mOptions4Items = optionsItems4;
            this.mOptions5Items = optionsItems5;
            // The length passed to each ArrayWheelAdapter is 12 when there is no second level and
            // 5 otherwise. The setAdapter flag is true only when there is no second level.
            int mlen = optionsItems2 == null ? 12 : 5;
            // ---一级初始化
            wv_option1.setAdapter(new ArrayWheelAdapter(mOptions1Items, mlen), optionsItems2 == null);
            wv_option1.setCurrentItem(0);
            // ---二级初始化
            if (mOptions2Items != null)
                wv_option2.setAdapter(new ArrayWheelAdapter(mOptions2Items.get(0)));   // 默认一级选中第一个数据
            // Wheel one was just set to 0, so this selects wheel two's first entry, which belongs
            // to the sublist at index 0.
            wv_option2.setCurrentItem(wv_option1.getCurrentItem());

            // ---四级初始化
            if (mOptions4Items != null) {
                // A null list leaves that wheel's adapter unchanged, but its index is still reset
                // to 0.
                wv_option3.setAdapter(new ArrayWheelAdapter(mOptions4Items, mlen), optionsItems2 == null);
            }
            wv_option3.setCurrentItem(0);

            if (mOptions5Items != null) {
                wv_option4.setAdapter(new ArrayWheelAdapter(mOptions5Items, mlen), optionsItems2 == null);
            }
            wv_option4.setCurrentItem(0);
            // -----联控-------------------------------------------------------------------------------------------------------------

            // 添加联动监听
            wheelListener_option1 = new OnItemSelectedListener() {

                @Override
                public void onItemSelected(int index) {
                    // Wheel two is reset to entry 0 whenever wheel one moves, so an index from the
                    // old sublist is never kept. For example, choosing 3 on wheel one loads
                    // mOptions2Items.get(3) and selects its first entry.
                    int opt2Select = 0;
                    // 如果有二级， 修该二级的数据
                    if (mOptions2Items != null) {
                        opt2Select = wv_option2.getCurrentItem();
                        opt2Select = 0;
                        wv_option2.setAdapter(new ArrayWheelAdapter(mOptions2Items.get(index)));
                        wv_option2.setCurrentItem(opt2Select);
                    }
                    // ==========================

                    wheelListener_option2.onItemSelected(opt2Select);
                    // The change listener therefore fires twice per move of wheel one: once
                    // through wheelListener_option2 with index 0, then here with (index, 0, wheel
                    // three, wheel four).
                    optionsSelectChangeListener.onOptionsSelectChanged(index, opt2Select, wheelOptions.wv_option3.getCurrentItem(), wheelOptions.wv_option4.getCurrentItem());
                }
            };

            // Wheel two's listener is always attached. Wheel one's linking listener is attached
            // only when a second-level list exists and linkage is true; otherwise moving wheel one
            // reports nothing.
            wheelListener_option2 = new OnItemSelectedListener() {

                @Override
                public void onItemSelected(int index) {
                    optionsSelectChangeListener.onOptionsSelectChanged(wv_option1.getCurrentItem(), index, wv_option3.getCurrentItem(), wv_option4.getCurrentItem());
                }
            };

            // 判断是否需要联动
            if (optionsItems2 != null && linkage) {
                // 联动监听器
                wv_option1.setOnItemSelectedListener(wheelListener_option1);
            }

            // --设置监听
            wv_option2.setOnItemSelectedListener(wheelListener_option2);
        }

        @Override
        public void setCyclic(boolean cyc) {
            // Only wheels one to three are changed; wheel four keeps its own cyclic setting.
            wv_option1.setCyclic(cyc);
            wv_option2.setCyclic(cyc);
            wv_option3.setCyclic(cyc);
        }

        @Override
        public void setCyclic(boolean cyc1, boolean cyc2, boolean cyc3) {
            wv_option1.setCyclic(cyc1);
            wv_option2.setCyclic(cyc2);
            wv_option3.setCyclic(cyc3);
        }

        @Override
        public void setOption2Cyclic(boolean cyc) {
            wv_option2.setCyclic(cyc);
        }

        @Override
        public void setOption3Cyclic(boolean cyc) {
            wv_option3.setCyclic(cyc);
        }

        /*** 返回当前选中的结果对应的位置数组，共四个索引：0，1，2，3。 ***/
        @Override
        public int[] getFourCurrentItems() {
            // The order is wheel one to four, the same order in which onClick passes the indices
            // to OnOptionsSelectListener.
            int[] currentItems = new int[4];
            currentItems[0] = wv_option1.getCurrentItem();
            currentItems[1] = wv_option2.getCurrentItem();
            currentItems[2] = wv_option3.getCurrentItem();
            currentItems[3] = wv_option4.getCurrentItem();
            return currentItems;
        }

        /**
         * Both listeners are assigned in setPicker, and wheel one's listener calls wheel two's, so
         * they are null until setPicker has run.
         */
        private OnItemSelectedListener wheelListener_option1;
        private OnItemSelectedListener wheelListener_option2;

        @Override
        protected void itemSelected(int opt1Select, int opt2Select, int opt3Select) {
            // The third index is not used here. A wheel is moved only if its list was given to
            // setPicker.
            if (mOptions1Items != null) {
                wv_option1.setCurrentItem(opt1Select);
            }
            if (mOptions2Items != null) {
                wv_option2.setCurrentItem(opt2Select);
            }
        }

        @Override
        protected void itemSelected(int opt1Select, int opt2Select, int opt3Select, int opt4Select, int opt5Select) {
            // Indices map by list, not by wheel: opt4Select moves wheel three and opt5Select moves
            // wheel four, matching setPicker, while opt3Select is not used.
            if (mOptions1Items != null) {
                wv_option1.setCurrentItem(opt1Select);
            }
            if (mOptions2Items != null) {
                wv_option2.setCurrentItem(opt2Select);
            }
            if (mOptions4Items != null) {
                wv_option3.setCurrentItem(opt4Select);
            }
            if (mOptions5Items != null) {
                wv_option4.setCurrentItem(opt5Select);
            }
        }

    }
}
