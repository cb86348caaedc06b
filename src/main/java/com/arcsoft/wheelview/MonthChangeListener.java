/*
 * Resizes the picker's day wheel to the length of a newly selected month, then refreshes the date
 * text.
 */
package com.arcsoft.wheelview;

import java.util.List;

final class MonthChangeListener implements WheelChangeListener {
    /** date picker. */
    final DatePicker picker;
    /** thirty one day. */
    final List thirtyOneDayMonths;
    /** thirty day. */
    final List thirtyDayMonths;

    /**
     * @param datePicker date picker.
     * @param thirtyOneDayList thirty one day.
     * @param thirtyDayList thirty day.
     */
    MonthChangeListener(DatePicker datePicker, final List thirtyOneDayList, final List thirtyDayList) {
        picker = datePicker;
        thirtyOneDayMonths = thirtyOneDayList;
        thirtyDayMonths = thirtyDayList;
    }

    @Override
    public void onWheelChanged(int newValue) {
        // newValue is the zero-based month index, so index 3 becomes "4" and matches the
        // thirty-day list.
        if (thirtyOneDayMonths.contains(String
                .valueOf((newValue + 1)))) {
            picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (thirtyDayMonths.contains(String.valueOf((newValue + 1)))) {
            picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // February: the year is the year wheel index plus DatePicker.minYear, so index 50
            // gives 2000, a leap year with 29 days.
            if ((((picker.yearWheel.getCurrentItem() + DatePicker.minYear) % 4 == 0) && ((picker.yearWheel
                    .getCurrentItem() + DatePicker.minYear) % 100 != 0))
                    || ((picker.yearWheel.getCurrentItem() + DatePicker.minYear) % 400 == 0)) {
                picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
        // Runs after the adapter swap so the text reflects the day wheel's new state.
        picker.dateText.setText(picker.getDate());
    }
}
