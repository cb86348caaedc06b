/*
 * Rewrites the picker's date text from all three wheels whenever the wheel it listens to changes;
 * DatePicker attaches it to the day wheel.
 */
package com.arcsoft.wheelview;

final class DateTextListener implements WheelChangeListener {
  final DatePicker picker;

  /**
   * @param datePicker date picker.
   */
  DateTextListener(DatePicker datePicker) {
    picker = datePicker;
  }

  @Override
  public void onWheelChanged(int newValue) {
    picker.dateText.setText(picker.getDate());
  }
}
