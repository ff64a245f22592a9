/*
 * Callback receiving the non-null start and end dates chosen in a calendar popup.
 */
package com.garronor.app.view.calendar.protocol;

import android.support.annotation.NonNull;

import java.util.Date;

public interface OnCalendarPopSelectListener {
    void onSelect(@NonNull Date startDate, @NonNull Date endDate);
}
