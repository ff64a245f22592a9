/*
 * Builds, shows and returns picker dialogs from the pickerview widgets for times, dates,
 * date-times, sex and arbitrary item lists. The option builders fill an OptionsPickerView with
 * wheel data, most of them clamp the caller's defaults to valid indexes, and each registers a
 * listener that maps the selected indexes back to values. Results reach callers through the five
 * slots of OnWheelViewSeletedListener. Date wheels use nested lists: years, a month list per year,
 * and a day list per month sized by CalendarUtils.getCurrMonthMaxDay.
 */
package com.lanrotro.baselibrary.utils;

import android.app.Dialog;
import android.content.Context;

import com.lanrotro.baselibrary.R;
import com.lanrotro.baselibrary.widget.pickerview.view.OptionsPickerView;
import com.lanrotro.baselibrary.widget.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WheelViewUtils {

	/**
	 * Year bounds are passed as 0 and no range is set; a null listener throws when the wrapper
	 * forwards a selection.
	 */
	public static Dialog showTimePicker(Context context,  TimePickerView.Type type  ,final TimePickerView.OnTimeSelectListener listener) {
		TimePickerView pickerDialog = new TimePickerView(context, type,0,0);
		pickerDialog.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				listener.onTimeSelect(date);
			}
		});
		pickerDialog.show();
		return pickerDialog;
	}

	/**
	 * The year bounds go both to the constructor and to setRange.
	 */
	public static Dialog showTimePicker(Context context,  TimePickerView.Type type ,int startYear,int endYear ,final TimePickerView.OnTimeSelectListener listener) {
		TimePickerView pickerDialog = new TimePickerView(context, type,startYear,endYear);
		pickerDialog.setRange(startYear,endYear);
		pickerDialog.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				listener.onTimeSelect(date);
			}
		});
		pickerDialog.show();
		return pickerDialog;
	}

	/************************ 包含了星期 *********************************/
	public static Dialog showDateWheelWithWeek(Context context, String title ,final OnWheelViewSeletedListener<String > listener) {
		// Builds date, hour and minute wheels; the callback returns the chosen strings in the
		// first three slots.
		final OptionsPickerView<String> pickerDialog = new OptionsPickerView<>(context,false,title);
		final List<String> dateList = CalendarUtils.getHinderYearFormatYMDW();
		LogUtils.d(dateList.toString());
		final List<String> hourList = CalendarUtils.getHourList();
		final List<String> minuteList = CalendarUtils.getMinuteList() ;
		pickerDialog.setPicker(dateList,hourList,minuteList);
		Calendar calendar  = Calendar.getInstance();
		// The current hour and minute are used directly as indexes into hourList and minuteList,
		// and the date wheel starts at its first entry.
		pickerDialog.setSelectOptions(0 ,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
		int timeWidth = context.getResources().getDimensionPixelSize(R.dimen.dim70);
		pickerDialog.setWheelViewWidth(0,timeWidth,timeWidth);
		pickerDialog.setWheelViewHorizontalMargin(30,0,0,50);
		pickerDialog.show();
		// The listener is attached after show and maps the three indexes back to their list
		// entries.
		pickerDialog.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				if(listener != null){
					listener.onWheelViewSelected(dateList.get(options1),hourList.get(option2),minuteList.get(options3),null,null);
				}
			}
		});
		return pickerDialog;
	}



	/*********************** 年月日滚轮 *************************/
	public static Dialog showYearMonthDayWheel(Context context, int defYear,int defMonth, int defDay, String title , final OnWheelViewSeletedListener<Integer> listener) {
		// Builds year, month and day wheels for 1900 through the current year and returns month
		// and day as 1-based values.
		final OptionsPickerView<Integer> pickerDialog = new OptionsPickerView<Integer>(context,true,title);
		pickerDialog.setLabels("年","月","日");
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dim60);
		pickerDialog.getLeftWheelView().setPadding(padding,0,0,0);
		pickerDialog.getRightWheelView().setPadding(0,0,padding,0);

		pickerDialog.getMiddleWheelView().setPadding(getDimen(context,R.dimen.dim13),0,0,0);

		pickerDialog.setWheelViewWeight(2 ,1 ,2);

		final List<Integer> yearList = new ArrayList<Integer>();
		final List<List<Integer>> monthList = new ArrayList<List<Integer>>();
		final List<List<List<Integer>>> dayList = new ArrayList<List<List<Integer>>>();

		Calendar c = Calendar.getInstance();

		// One list instance serves as the month list for every year.
		List<Integer> tempMonthList = ArrayUtils.transArrayToList(new Integer[]{1,2,3,4,5,6,7,8,9,10,11,12});
		int maxYear = c.get(Calendar.YEAR);
		for(int year = 1900; year <= maxYear ;year ++){
			c.set(Calendar.YEAR,year);
			yearList.add(year);
			monthList.add(tempMonthList);
			List<List<Integer>> tmpYearDayList = new ArrayList<List<Integer>>();
			for(int month = 0 ; month < 12 ; month ++){
				c.set(Calendar.MONTH,month);
				// Day is set to 1 after the month so that a current day such as the 31st cannot
				// carry a shorter month into the next before its length is read.
				c.set(Calendar.DAY_OF_MONTH,1);
				final int dayMax = CalendarUtils.getCurrMonthMaxDay(c);
				List<Integer> tmpMonthDayList = new ArrayList<Integer>();
				for(int day = 1;day <= dayMax ;day ++){
					tmpMonthDayList.add(day);
				}
				tmpYearDayList.add(tmpMonthDayList);
			}
			dayList.add(tmpYearDayList);
		}
		pickerDialog.setPicker(yearList,monthList,dayList,true);
		// Out-of-range defaults fall back: the year to the current year, the month to January, and
		// a day past the month's length, zero or negative to 1.
		if(defYear > maxYear || defYear < 1900){
			defYear = maxYear;
		}
		if(defMonth > 12 || defMonth <= 0) {
			defMonth = 1;
		}
		// The day bound comes from the list built for that year and month: if it holds 28 entries,
		// a defDay of 30 falls back to 1.
		int maxDefDay = dayList.get(yearList.indexOf(defYear)).get(defMonth - 1).size();
		if(defDay > maxDefDay || defDay <= 0){
			defDay = 1;
		}

		// Selections are zero-based indexes, so month and day are shifted down by one here and
		// back up in the callback.
		pickerDialog.setSelectOptions(yearList.indexOf(defYear),defMonth - 1 ,defDay - 1);
		pickerDialog.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				if(listener != null){
					listener.onWheelViewSelected(yearList.get(options1) ,option2 + 1 ,options3 + 1,null,null);
				}
			}
		});
		pickerDialog.show();
		return pickerDialog;
	}

	/******************* 年月日 时分 *********************************/
	public static Dialog showYearMonthDayHourMinuteWheel(Context context,int defYear,int defMonth, int defDay ,int defHour, int defMinute, String title , final OnWheelViewSeletedListener<Integer> listener) {
		// Builds five wheels: the current year and the next, months, days, hours and minutes.
		final OptionsPickerView<Integer> pickerDialog = new OptionsPickerView<Integer>(context,true,title);
		context.getResources().getDimensionPixelSize(R.dimen.dim60);
		pickerDialog.getLeftWheelView().setPadding(getDimen(context,R.dimen.dim13),0,getDimen(context,R.dimen.dim13),0);
		pickerDialog.getRightWheelView().setPadding(0,0,getDimen(context,R.dimen.dim13),0);

		pickerDialog.getMiddleWheelView().setPadding(0,0,0,0);

		pickerDialog.getRightHourWheelView().setPadding(getDimen(context,R.dimen.dim13),0,0,0);

		pickerDialog.getRightMinuteWheelView().setPadding(getDimen(context,R.dimen.dim13),0,0,0);
		pickerDialog.setWheelViewWeight(2 ,1, 2 ,1 ,2 );

		final List<Integer> yearList = new ArrayList<Integer>();
		final List<List<Integer>> monthList = new ArrayList<List<Integer>>();
		final List<List<List<Integer>>> dayList = new ArrayList<List<List<Integer>>>();

		final List<Integer> hourList ;
		final List<Integer> minuteList;

		hourList = ArrayUtils.newIntArray(0,23);
		minuteList = ArrayUtils.newIntArray(0,59);

		Calendar c = Calendar.getInstance();

		List<Integer> tempMonthList = ArrayUtils.transArrayToList(new Integer[]{1,2,3,4,5,6,7,8,9,10,11,12});
		int maxYear = c.get(Calendar.YEAR);
		for(int year = maxYear; year <= maxYear + 1 ;year ++){
			c.set(Calendar.YEAR,year);
			yearList.add(year);
			monthList.add(tempMonthList);
			List<List<Integer>> tmpYearDayList = new ArrayList<List<Integer>>();
			for(int month = 0 ; month < 12 ; month ++){
				c.set(Calendar.MONTH,month);
				c.set(Calendar.DAY_OF_MONTH,1);
				final int dayMax = CalendarUtils.getCurrMonthMaxDay(c);
				List<Integer> tmpMonthDayList = new ArrayList<Integer>();
				for(int day = 1;day <= dayMax ;day ++){
					tmpMonthDayList.add(day);
				}
				tmpYearDayList.add(tmpMonthDayList);
			}
			dayList.add(tmpYearDayList);
		}
		pickerDialog.setPicker(yearList,monthList,dayList,hourList,minuteList,true);
		// Only two years are offered, so any defYear other than the current or next year falls
		// back to the current one.
		if(defYear > maxYear + 1 || defYear < maxYear){
			defYear = maxYear;
		}
		if(defMonth > 12 || defMonth <= 0) {
			defMonth = 1;
		}
		int maxDefDay = dayList.get(yearList.indexOf(defYear)).get(defMonth - 1).size();
		if(defDay > maxDefDay || defDay <= 0){
			defDay = 1;
		}
		// An hour outside 1..23 becomes 0, so 24 or -5 gives 0, and minutes outside 1..59 are
		// handled the same way; both then serve directly as wheel indexes.
		if(defHour > 23 || defHour <= 0){
			defHour = 0;
		}
		if(defMinute > 59 || defMinute <= 0){
			defMinute = 0;
		}

		pickerDialog.setSelectOptions(yearList.indexOf(defYear),defMonth - 1 ,defDay - 1,defHour,defMinute);
		pickerDialog.setOnoptionsSelectListener2(new OptionsPickerView.OnOptionsSelectListenerTwo() {
			@Override
			public void onOptionsSelectTwo(int options1, int option2, int options3,int options4 ,int option5) {
				if(listener != null){
					// Hour and minute are returned as raw indexes, not looked up from hourList and
					// minuteList.
					listener.onWheelViewSelected(yearList.get(options1) ,option2 + 1 ,options3 + 1,
							options4 ,option5);
				}
			}
		});
		pickerDialog.show();
		return pickerDialog;
	}


	/****************** 性别 ******************/
	public static Dialog showSexWheel(Context context,String defSex, String title , final OnWheelViewSeletedListener<String> listener){
		// Two fixed items with an empty label; a defSex not in the list selects the first item.
		return showSingleWheel(context,new String[]{"男","女"},defSex,"",title,listener);
	}

	/*********************** 单滚轮 ***********************/
	public static <T> Dialog showSingleWheel(Context context, T[] items, T defItem, String label, String title , final OnWheelViewSeletedListener<T> listener) {
		// Converts the array to a list and delegates to the list overload.
		List<T> dataList = ArrayUtils.transArrayToList(items);
		return showSingleWheel(context,dataList,defItem,label,title,listener);
	}
	public static <T> Dialog showSingleWheel(Context context, final List<T> items, T defItem, String label, String title , final OnWheelViewSeletedListener<T> listener) {
		final OptionsPickerView<T> pickerDialog = new OptionsPickerView<>(context,false,title);
		pickerDialog.setPicker(items);
		pickerDialog.setLabels(label);
		// indexOf picks the first equal item; a default not in the list selects index 0.
		pickerDialog.setSelectOptions(items.contains(defItem)?items.indexOf(defItem ):0);
		pickerDialog.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				if(listener != null){
					listener.onWheelViewSelected(items.get(options1),null,null,null,null);
				}
			}
		});
		pickerDialog.show();
		return pickerDialog;
	}

	/**
	 * Same as the previous overload, but the labels go through setFrontLabels.
	 */
	public static <T> Dialog showSingleWheel(Context context, final List<T> items, T defItem,String frontLabel, String label, String title , final OnWheelViewSeletedListener<T> listener) {
		final OptionsPickerView<T> pickerDialog = new OptionsPickerView<>(context,false,title);
		pickerDialog.setPicker(items);
		pickerDialog.setFrontLabels(label,frontLabel);
		pickerDialog.setSelectOptions(items.contains(defItem)?items.indexOf(defItem ):0);
		pickerDialog.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				if(listener != null){
					listener.onWheelViewSelected(items.get(options1),null,null,null,null);
				}
			}
		});
		pickerDialog.show();
		return pickerDialog;
	}

	public static <T> Dialog showSingleWheel(Context context, final List<T> items0, final List<T> items1, final List<T> items2, T defItem, String title , final OnWheelViewSeletedListener<T> listener) {
		final OptionsPickerView<T> pickerDialog = new OptionsPickerView<>(context,false,title);
		pickerDialog.setPicker(items0,items1,items2);
		// Only the middle wheel is preset from defItem; the outer wheels start at their first
		// entry.
		pickerDialog.setSelectOptions(0,items1.contains(defItem)?items1.indexOf(defItem):0,0);
		pickerDialog.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				if(listener != null){
					listener.onWheelViewSelected(items0.get(options1),items1.get(option2),items2.get(options3),null,null);
				}
			}
		});
		pickerDialog.show();
		return pickerDialog;
	}

	/***************** 只选择年月 ***********************/
	public static Dialog showBeforeYearMonthWheel(Context context,int minYear,int defYear,int defMonth,String title,final OnWheelViewSeletedListener<Integer> listener) {
		// Builds year and month wheels from minYear up to the current month; the month comes back
		// 1-based.
		final OptionsPickerView<Integer> pickerDialog = new OptionsPickerView<>(context,true,title);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dim60);
		pickerDialog.getLeftWheelView().setPadding(padding,0,0,0);
		pickerDialog.getMiddleWheelView().setPadding(0,0,padding,0);

		pickerDialog.setLabels("年" ,"月");

		List<Integer> yearList = new ArrayList<>();
		List<List<Integer>> monthList = new ArrayList<>();
		List<Integer> tempMonthList = ArrayUtils.transArrayToList(new Integer[]{1,2,3,4,5,6,7,8,9,10,11,12});
		Calendar c = Calendar.getInstance();
		final int currYear = c.get(Calendar.YEAR);
		final int currMonth = c.get(Calendar.MONTH) + 1;

		// A minYear after the current year is pulled down so the year list is never empty.
		if(minYear > currYear)
			minYear = currYear;
		for(int year = minYear ;year <= currYear ;year ++){
			yearList.add(year);
			// The current year offers only the months elapsed so far: in May, currMonth is 5 and
			// subList(0, 5) yields 1 to 5.
			monthList.add(year == currYear ? tempMonthList.subList(0,currMonth) : tempMonthList );
		}
		int defIndex = yearList.indexOf((defYear > currYear || defYear < minYear) ? currYear : defYear);
		// A month beyond that year's list falls back to the current month: defMonth 8 in the
		// current year during May selects 5.
		int selectedMonth = ( defMonth <= 0 || defMonth > monthList.get(defIndex).size() ) ? currMonth : defMonth;
		pickerDialog.setPicker(yearList,monthList,true);
		pickerDialog.setSelectOptions(defIndex ,selectedMonth - 1);
		pickerDialog.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				if(listener != null){
					// The third slot carries the raw options3 value.
					listener.onWheelViewSelected(yearList.get(options1) ,option2 + 1,options3,null,null);
				}
			}
		});
		pickerDialog.show();
		return pickerDialog;
	}

	/**
	 * Reads a dimension resource as whole pixels.
	 */
	private static int getDimen(Context context, int id) {
		return context.getResources().getDimensionPixelSize(id);
	}

	/**
	 * Delivers up to five values; slots a picker does not use are passed as null.
	 */
	public interface OnWheelViewSeletedListener<T>{
		void onWheelViewSelected(T left,T middle,T right,T hour,T minute);
	}

}
