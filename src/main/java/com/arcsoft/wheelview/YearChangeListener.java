/*
 * Resizes the day wheel when the year changes, because February's length depends on the year, then
 * refreshes the date text.
 */
package com.arcsoft.wheelview;

import java.util.List;

final class YearChangeListener implements WheelChangeListener {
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
    YearChangeListener(DatePicker datePicker, final List thirtyOneDayList, final List thirtyDayList) {
        picker = datePicker;
        thirtyOneDayMonths = thirtyOneDayList;
        thirtyDayMonths = thirtyDayList;
    }

    @Override
    public void onWheelChanged(int newValue) {
        // newValue is the year wheel index. Index 46 gives 1996, which is divisible by 4 but not
        // by 100, so February gets 29 days.
        int year = DatePicker.minYear + newValue;
        // The month comes from the month wheel, whose index is zero-based, hence the plus one
        // before matching against the string lists.
        if (thirtyOneDayMonths.contains(String
                .valueOf((picker.monthWheel.getCurrentItem() + 1)))) {
            picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (thirtyDayMonths.contains(String.valueOf((picker.monthWheel.getCurrentItem() + 1)))) {
            picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            if (((year % 4 == 0) && (year % 100 != 0))
                    || (year % 400 == 0)) {
                picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                picker.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
        picker.dateText.setText(picker.getDate());
    }
}
