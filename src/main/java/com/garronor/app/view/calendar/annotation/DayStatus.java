/*
 * Runtime-retained integer codes for a calendar day's state: normal, invalid, in range, left or
 * right bound, or stressed.
 */
package com.garronor.app.view.calendar.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DayStatus {
    int NORMAL = 0;
    int INVALID = 1;
    int RANGE = 2;
    int BOUND_L = 3;
    int BOUND_R = 4;
    int STRESS = 5;
}
