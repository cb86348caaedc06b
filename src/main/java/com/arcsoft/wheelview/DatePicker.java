/*
 * Builds a three-wheel date picker inside a supplied view. setup finds the year, month and day
 * wheels, gives each a numeric adapter and a starting item, and registers listeners: a year or
 * month change rebuilds the day wheel's range, and any change writes the formatted date into the
 * text view. The listener classes read the wheels, the text view and minYear directly, so setup
 * must run before any wheel fires and before getDate is called.
 */
package com.arcsoft.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class DatePicker {
    /** WHEEL Y. */
    WheelView yearWheel;
    /** WHEEL M. */
    WheelView monthWheel;
    /** WHEEL D. */
    WheelView dayWheel;
    /** Min year. */
    static int minYear = 1950;
    /** Max year. */
    private static int maxYear = 2020;
    /** Date. */
    TextView dateText;
    /** Context. */
    private Context context;
    /** View instance. */
    private View view;

    /**
     * @param v view.
     * @param ctx context.
     * @param text text.
     */
    public DatePicker(View v, Context ctx, TextView text) {
        context = ctx;
        this.view = v;
        view = v;
        dateText = text;

    }

    /**
     * Set max year.
     * @param year max year.
     */
    public static void setMaxYear(int year) {
        maxYear = year;
    }

    /**
     * Get the selected date.
     * @return date.
     */
    public final String getDate() {
        // Converts wheel indexes back to values: year index plus minYear, and month and day
        // indexes plus one, joined without zero padding. Year item 40, month item 0 and day item 4
        // give "1990-1-5".
        StringBuffer sb = new StringBuffer();
        sb.append((yearWheel.getCurrentItem() + minYear)).append("-")
                .append((monthWheel.getCurrentItem() + 1)).append("-")
                .append((dayWheel.getCurrentItem() + 1));
        return sb.toString();
    }

    /**
     * @param date Date.
     * @param offset offset.
     */
    public final void setup(final Date date, int offset) {
        Calendar calendar = Calendar.getInstance();
        int curMonth = calendar.get(Calendar.MONTH);
        int curDate = calendar.get(Calendar.DATE);

        // Calendar and Date months are zero-based, which matches the month wheel's item index.
        // Without a date, the year is 1990 and the month and day come from today.
        int year = 1990;
        int month = curMonth;
        int day = curDate;
        if (date != null) {
            year = date.getYear() + 1900;
            month = date.getMonth();
            day = date.getDate();
        }

        // Month numbers are held as strings and compared with String.valueOf(month + 1); a month
        // in neither list is February.
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        yearWheel = (WheelView) view.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
        yearWheel.setCyclic();
        yearWheel.setLabel(context.getString(R.string.year));
        yearWheel.setCurrentItem(year - minYear);

        monthWheel = (WheelView) view.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setCyclic();
        monthWheel.setLabel(context.getString(R.string.month));
        monthWheel.setCurrentItem(month);

        dayWheel = (WheelView) view.findViewById(R.id.day);
        dayWheel.setCyclic();
        if (list_big.contains(String.valueOf((month + 1)))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf((month + 1)))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // Gregorian leap rule: 2000 and 1996 get 29 days, while 1900 and 1999 get 28.
            if (((year % 4 == 0) && (year % 100 != 0))
                    || (year % 400 == 0)) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
        dayWheel.setLabel(context.getString(R.string.date));
        // Day values start at 1 while wheel indexes start at 0.
        dayWheel.setCurrentItem(day - 1);

        // The year and month listeners share these two month lists, so all three places classify
        // months alike.
        WheelChangeListener yearListener = new YearChangeListener(this, list_big, list_little);
        WheelChangeListener monthListener = new MonthChangeListener(this, list_big, list_little);
        WheelChangeListener dayListener = new DateTextListener(this);

        yearWheel.addChangingListener(yearListener);
        monthWheel.addChangingListener(monthListener);
        dayWheel.addChangingListener(dayListener);
        dayWheel.offset = offset;
        monthWheel.offset = offset;
        yearWheel.offset = offset;
    }
}
