/*
 * Bottom popup with a month grid for choosing a date range, built from the pop_calendar layout. It
 * keeps the shown month and the chosen start and end days, all truncated to midnight. DayAdapter
 * reads this state to lay out and colour the cells; select and the month buttons change it and
 * refresh the grid. onShow resets the state from the caller's dates. Confirm passes the range on
 * only when a start exists, then dismisses.
 */
package com.garronor.app.view.calendar.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.view.calendar.annotation.DayStatus;
import com.garronor.app.view.calendar.protocol.OnCalendarPopSelectListener;
import com.garronor.app.view.calendar.utils.TimeUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期范围的日历弹窗：第一次点选开始日期，第二次点选结束日期，今天以后的日期不能选。
 * 点确定回调 OnCalendarPopSelectListener.onSelect(开始, 结束)；只选了一天时开始与结束相同
 */
public class CalendarPopWindow extends PopupWindow {

    private final Activity activity;
    private final OnCalendarPopSelectListener listener;
    private final TextView tvMonth;
    private final String[] weeks;
    private final DayAdapter adapter = new DayAdapter();
    /**
     * Month on display; after onShow its day of month is 1, and month steps keep it there, which
     * DayAdapter needs to find the first weekday.
     */
    private final Calendar month = Calendar.getInstance();
    /**
     * Range start; null when nothing is chosen.
     */
    private Date start;
    /**
     * Range end; null while only a start is chosen.
     */
    private Date end;

    public CalendarPopWindow(Activity activity, OnCalendarPopSelectListener listener) {
        // The last argument makes the popup focusable, so it takes touches and key events.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_calendar, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.listener = listener;
        weeks = activity.getResources().getStringArray(R.array.calendar_weeks);
        // Outside taps dismiss the popup only when it has a background drawable, so a transparent
        // one is set together with setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        tvMonth = (TextView) view.findViewById(R.id.tv_calendar_month);
        GridView gridView = (GridView) view.findViewById(R.id.gv_calendar);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Date day = adapter.getItem(position);
                // Header and blank cells give null, and days after now return INVALID; both are
                // ignored.
                if (day != null && adapter.status(day) != DayStatus.INVALID) {
                    select(day);
                }
            }
        });
        view.findViewById(R.id.tv_calendar_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                refresh();
            }
        });
        view.findViewById(R.id.tv_calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                refresh();
            }
        });
        view.findViewById(R.id.tv_calendar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_calendar_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (start != null) {
                    // With only a start chosen, start is sent as both ends.
                    CalendarPopWindow.this.listener.onSelect(start, end == null ? start : end);
                }
                dismiss();
            }
        });
    }

    /**
     * 以当前的开始、结束日期打开日历，显示开始日期所在的月份
     */
    public void onShow(Date startDate, Date endDate) {
        // Truncating to midnight lets the equals checks in status match grid days, which are
        // truncated the same way.
        start = startDate == null ? null : dayOf(startDate);
        end = endDate == null ? null : dayOf(endDate);
        // Without a start, the current month is shown.
        month.setTime(start == null ? new Date() : start);
        month.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private static Date dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private void select(Date day) {
        // A new range starts when nothing is chosen, a range is already complete, or the tap is
        // before the start; otherwise the tap ends the range. Tapping the start again makes a
        // one-day range. Example: tap the 5th, then the 10th, for 5 to 10; a tap on the 3rd then
        // restarts at the 3rd.
        if (start == null || end != null || day.before(start)) {
            start = day;
            end = null;
        } else {
            end = day;
        }
        adapter.notifyDataSetChanged();
    }

    private void refresh() {
        // The title and the grid are updated together whenever the month changes.
        tvMonth.setText(TimeUtil.dateText(month.getTimeInMillis(), "yyyy年MM月"));
        adapter.notifyDataSetChanged();
    }

    /** 前 7 格是星期，之后是本月第一天之前的空格和本月每一天 */
    private class DayAdapter extends BaseAdapter {

        /**
         * Blank cells before day 1, counted from Sunday as the first column: 0 when the month
         * starts on Sunday, 6 when it starts on Saturday. This holds because month sits on day 1.
         */
        private int leading() {
            return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        @Override
        public int getCount() {
            // Example: a 31-day month that starts on Wednesday gives 7 + 3 + 31 = 41 cells.
            return 7 + leading() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Date getItem(int position) {
            // Turns a cell position into a day of the month; with 3 leading blanks, position 10 is
            // day 1.
            int day = position - 7 - leading() + 1;
            if (position < 7 || day < 1) {
                return null;
            }
            // Works on a clone so the shared month calendar is not moved.
            Calendar c = (Calendar) month.clone();
            c.set(Calendar.DAY_OF_MONTH, day);
            return dayOf(c.getTime());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        int status(Date day) {
            // Compared with the current instant, so today at midnight can still be chosen and any
            // later day cannot.
            if (day.after(new Date())) {
                return DayStatus.INVALID;
            }
            if (start != null && day.equals(start)) {
                return DayStatus.BOUND_L;
            }
            if (end != null && day.equals(end)) {
                return DayStatus.BOUND_R;
            }
            // Only days strictly between the bounds; the bounds themselves were returned above.
            if (start != null && end != null && day.after(start) && day.before(end)) {
                return DayStatus.RANGE;
            }
            return DayStatus.NORMAL;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView may last have been a header or a coloured day, so its background
            // is reset on every bind.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            tv.setGravity(Gravity.CENTER);
            tv.setHeight((int) (36 * activity.getResources().getDisplayMetrics().density));
            tv.setBackgroundColor(Color.TRANSPARENT);
            // The first seven cells are weekday headers from the calendar_weeks array, which needs
            // at least seven entries.
            if (position < 7) {
                tv.setText(weeks[position]);
                tv.setTextColor(Color.GRAY);
                return tv;
            }
            Date day = getItem(position);
            if (day == null) {
                tv.setText("");
                return tv;
            }
            tv.setText(TimeUtil.dateText(day.getTime(), "d"));
            // Bounds get an orange fill, days inside the range get orange text on a light tint,
            // future days are greyed, and the rest use the normal text colour.
            switch (status(day)) {
                case DayStatus.INVALID:
                    tv.setTextColor(Color.LTGRAY);
                    break;
                case DayStatus.BOUND_L:
                case DayStatus.BOUND_R:
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundColor(activity.getResources().getColor(R.color.orange));
                    break;
                case DayStatus.RANGE:
                    tv.setTextColor(activity.getResources().getColor(R.color.orange));
                    tv.setBackgroundColor(Color.parseColor("#FFF3E0"));
                    break;
                default:
                    tv.setTextColor(activity.getResources().getColor(R.color.home_text));
                    break;
            }
            return tv;
        }
    }
}
