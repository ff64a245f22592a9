/*
 * Calendar selection callbacks, either for a non-null start and end date pair or for a single
 * date.
 */
package com.garronor.app.view.calendar.protocol;

import android.support.annotation.NonNull;

import java.util.Date;

public interface OnCalendarSelectListener {

    void onCalendarBothSelect(@NonNull Date start, @NonNull Date end);

    void onCalendarSingleSelect(@NonNull  Date select);
}
