/*
 * Callback told which month was clicked, given as a Date.
 */
package com.garronor.app.view.calendar.protocol;

import java.util.Date;

public interface OnMonthClickListener {
    void onMonthClick(Date monthDate);
}
