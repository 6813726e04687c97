package com.priratix.society.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date lists for the appointment pickers.
 */
public class DateUtils {

    /**
     * Today and the six days after it, as "M月d日".
     */
    public static List<String> getSevendate() {
        List<String> dates = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("M月d日", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            dates.add(format.format(calendar.getTime()));
            // Calendar carries into the next month and year. Starting on 30 January the list runs
            // 1月30日, 1月31日, 2月1日.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
