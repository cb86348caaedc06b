/*
 * Drives the slider for the feature at groupIndex and itemIndex. While the thumb is dragged, it
 * only copies the progress into sliderValue and its label. On release it sets busy, sends the
 * value to the engine as hue, saturation or brightness according to which of three fixed index
 * pairs is selected, turns the feature on when the value is above zero, and redraws. The change
 * and release handlers both do nothing while busy is set.
 */
package com.arcsoft.perfect365;

import android.widget.SeekBar;

final class OpacitySeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final Template template;
  
  OpacitySeekBarListener(Template template)
  {
    this.template = template;
  }
  
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (!this.template.busy)
    {
      if (this.template.menuShown) {
        this.template.hideMenu();
      }
      // The label is taken from the bar, so it follows the thumb before any engine call is made.
      this.template.sliderValue = seekBar.getProgress();
      this.template.sliderValueText.setText(String.format("%d", new Object[] { Integer.valueOf(this.template.sliderValue) }));
    }
  }
  
  public final void onStartTrackingTouch(SeekBar seekBar) {}
  
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
    if (!this.template.busy)
    {
      if (this.template.menuShown)
      {
        this.template.hideMenu();
        this.template.refreshEditIndicator();
      }
      this.template.busy = true;
      // Pair (2,6) sets hue, (2,3) sets saturation and (3,2) sets brightness. Any other pair sends
      // nothing to the engine but still redraws.
      if ((this.template.groupIndex == 2) && (this.template.itemIndex == 6))
      {
        this.template.sliderValue = seekBar.getProgress();
        MakeupApp.makeupEngineHelper.setHue(this.template.featureNames[this.template.groupIndex][this.template.itemIndex], this.template.sliderValue);
        // A feature that is off is turned on only for a value above zero, so releasing the thumb
        // at zero does not switch it on.
        if ((!MakeupApp.makeupEngineHelper.isEnabled(this.template.featureNames[this.template.groupIndex][this.template.itemIndex])) && (this.template.sliderValue > 0)) {
          MakeupApp.makeupEngineHelper.setEnabled(this.template.featureNames[this.template.groupIndex][this.template.itemIndex], true);
        }
      }
      else if ((this.template.groupIndex == 2) && (this.template.itemIndex == 3))
      {
        int i = seekBar.getProgress();
        MakeupApp.makeupEngineHelper.setSaturation(this.template.featureNames[this.template.groupIndex][this.template.itemIndex], i);
        if ((!MakeupApp.makeupEngineHelper.isEnabled(this.template.featureNames[this.template.groupIndex][this.template.itemIndex])) && (i > 0)) {
          MakeupApp.makeupEngineHelper.setEnabled(this.template.featureNames[this.template.groupIndex][this.template.itemIndex], true);
        }
      }
      else if ((this.template.groupIndex == 3) && (this.template.itemIndex == 2))
      {
        int i = seekBar.getProgress();
        MakeupApp.makeupEngineHelper.setBrightness(this.template.featureNames[this.template.groupIndex][this.template.itemIndex], i);
        if ((!MakeupApp.makeupEngineHelper.isEnabled(this.template.featureNames[this.template.groupIndex][this.template.itemIndex])) && (i > 0)) {
          MakeupApp.makeupEngineHelper.setEnabled(this.template.featureNames[this.template.groupIndex][this.template.itemIndex], true);
        }
      }
      // redraw runs on every release that passes the busy check, and busy is left set here.
      this.template.redraw();
      this.template.modified = true;
      this.template.cacheValid = false;
      this.template.updateCompareButton();
    }
  }
}
