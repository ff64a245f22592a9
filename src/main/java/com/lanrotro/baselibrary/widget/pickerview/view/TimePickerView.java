/*
 * Bottom-anchored dialog with five wheels for year, month, day, hour and minute; Type only decides
 * which of them are visible. setRange refills all five and positions them at the current time,
 * with the year clamped to the range, so hidden wheels still hold those values. On confirm,
 * onClick builds a Calendar from every wheel, hidden ones included, and passes its Date to the
 * listener; either button dismisses the dialog.
 */
package com.lanrotro.baselibrary.widget.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrotro.baselibrary.R;
import com.lanrotro.baselibrary.utils.ArrayUtils;
import com.lanrotro.baselibrary.widget.pickerview.adapter.ArrayWheelAdapter;
import com.lanrotro.baselibrary.widget.pickerview.lib.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 底部时间选择对话框：按 Type 显示年、月、日、时、分中的若干个滚轮，确定后回调所选时间。
 */
public class TimePickerView extends Dialog implements View.OnClickListener {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    private final Type type;
    private final View contentView;
    /**
     * Slots 0 to 4 are year, month, day, hour and minute; onClick reads them by these positions.
     */
    private final WheelView[] wheels = new WheelView[5];
    private int startYear, endYear;
    private OnTimeSelectListener timeSelectListener;

    /** startYear / endYear 为 0 时取今年前后十年 */
    public TimePickerView(Context context, Type type, int startYear, int endYear) {
        super(context, R.style.wheelview_dialog);
        this.type = type;
        contentView = View.inflate(context, R.layout.pickerview_options, null);
        contentView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        contentView.findViewById(R.id.btnCancel).setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.tvTitle)).setText("");
        int[] ids = {R.id.options1, R.id.options2, R.id.options3, R.id.options4, R.id.options5};
        // Unit labels drawn after each center value; the layout must contain all five ids.
        String[] labels = {"年", "月", "日", "时", "分"};
        for (int i = 0; i < ids.length; i++) {
            wheels[i] = (WheelView) contentView.findViewById(ids[i]);
            wheels[i].setLabel(labels[i]);
        }
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Zero picks a default: both zero in year Y gives Y-10 to Y+10.
        setRange(startYear == 0 ? year - 10 : startYear, endYear == 0 ? year + 10 : endYear);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        // The end is raised to at least the start, so setRange(10, 5) keeps one year.
        this.endYear = Math.max(startYear, endYear);
        boolean[] shown;
        switch (type) {
            case YEAR_MONTH_DAY:
                shown = new boolean[]{true, true, true, false, false};
                break;
            case HOURS_MINS:
                shown = new boolean[]{false, false, false, true, true};
                break;
            case MONTH_DAY_HOUR_MIN:
                shown = new boolean[]{false, true, true, true, true};
                break;
            case YEAR_MONTH:
                shown = new boolean[]{true, true, false, false, false};
                break;
            default:
                shown = new boolean[]{true, true, true, true, true};
                break;
        }
        // Day gets the same 1 to 31 range for every month; onClick trims an impossible day.
        List<?>[] data = {ArrayUtils.newIntArray(this.startYear, this.endYear), ArrayUtils.newIntArray(1, 12),
                ArrayUtils.newIntArray(1, 31), ArrayUtils.newIntArray(0, 23), ArrayUtils.newIntArray(0, 59)};
        Calendar now = Calendar.getInstance();
        // Zero-based positions matching each range's start: Calendar.MONTH already counts from 0,
        // the day drops 1, and an out-of-range year is clamped by setCurrentItem.
        int[] current = {now.get(Calendar.YEAR) - this.startYear, now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH) - 1, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setAdapter(new ArrayWheelAdapter<>(data[i]));
            wheels[i].setCurrentItem(current[i]);
            // Hidden wheels are still filled and positioned, since onClick reads all five.
            wheels[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // Window layout is applied after super.show(): full width, content height, pinned to the
        // bottom with its own animation and a transparent background.
        window.setContentView(contentView);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.local_dialog_anim);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
            Calendar c = Calendar.getInstance();
            // clear() zeroes every field, so the seconds and milliseconds of the result are 0.
            c.clear();
            c.set(Calendar.YEAR, startYear + wheels[0].getCurrentItem());
            // Year and month are set before the day so getActualMaximum measures the chosen month:
            // day 31 in a 28-day February becomes 28.
            c.set(Calendar.MONTH, wheels[1].getCurrentItem());
            // 超过当月天数时取当月最后一天
            c.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getCurrentItem() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            c.set(Calendar.HOUR_OF_DAY, wheels[3].getCurrentItem());
            c.set(Calendar.MINUTE, wheels[4].getCurrentItem());
            timeSelectListener.onTimeSelect(c.getTime());
        }
        // Runs for both buttons, with or without a listener.
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
