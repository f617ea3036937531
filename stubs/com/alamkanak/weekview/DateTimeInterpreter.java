/*
 * Stand-in for com.alamkanak.weekview.DateTimeInterpreter of the modified WeekView 1.2.3 that
 * CalanderFragment uses (no registry serves that copy): the labels the WeekView stand-in draws.
 */
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    String interpretDate(Calendar date);

    String interpretTime(int hour);
}
