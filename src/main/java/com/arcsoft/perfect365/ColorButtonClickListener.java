/*
 * Handles a tap on a color swatch. It moves the chosen mark from the previous swatch to the tapped
 * one, sends the current strength and the swatch's color to the makeup engine for the feature at
 * groupIndex and itemIndex, and redraws when that feature is enabled. The template's busy flag
 * guards the whole tap: it is set on entry and cleared here only on the paths that skip redraw.
 */
package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.widget.ColorButton;

final class ColorButtonClickListener
  implements View.OnClickListener
{
  final Template template;
  
  ColorButtonClickListener(Template template)
  {
    this.template = template;
  }
  
  public final void onClick(View view)
  {
    // Taps that arrive while busy is set are dropped, so only one edit runs at a time.
    if (!this.template.busy)
    {
      this.template.busy = true;
      // When hideMenu returns true, the tap is spent on the menu and busy is released with no
      // color change.
      if (this.template.hideMenu())
      {
        this.template.busy = false;
      }
      else
      {
        this.template.comparing = false;
        ColorButton colorButton = (ColorButton)view;
        if (this.template.selectedColorButton != null)
        {
          this.template.selectedColorButton.setChosen(false);
          this.template.selectedColorButton.invalidate();
        }
        colorButton.setChosen(true);
        colorButton.invalidate();
        this.template.selectedColorButton = colorButton;
        if (this.template.hasIntensity[this.template.groupIndex][this.template.itemIndex])
        {
          // A strength of zero is replaced by the feature's default before it is shown on the bar
          // and sent to the engine.
          if (this.template.intensity == 0) {
            this.template.intensity = this.template.defaultIntensity[this.template.groupIndex][this.template.itemIndex];
          }
          this.template.intensityBar.setProgress(this.template.intensity);
          this.template.intensityText.setText(String.format("%d", new Object[] { Integer.valueOf(this.template.intensity) }));
        }
        MakeupApp.makeupEngineHelper.setStrength(this.template.featureNames[this.template.groupIndex][this.template.itemIndex], this.template.intensity);
        MakeupApp.makeupEngineHelper.setOverlayIndex(this.template.featureNames[this.template.groupIndex][this.template.itemIndex], this.template.colorIndex, this.template.selectedColorButton.getColor());
        // Only an enabled feature leads to a redraw. Otherwise busy is released here.
        if (MakeupApp.makeupEngineHelper.isEnabled(this.template.featureNames[this.template.groupIndex][this.template.itemIndex]))
        {
          this.template.modified = true;
          this.template.cacheValid = false;
          this.template.updateCompareButton();
          this.template.redraw();
        }
        else
        {
          this.template.busy = false;
        }
      }
    }
  }
}
