/*
 * Handles a tap on a style variant button. It moves the border to the tapped button, sends the
 * feature strength and the button's highlight index to the engine, loads that variant's color set
 * and fills the feature with it, then redraws. Like the color swatches, it runs under the
 * template's busy flag, drops taps while busy is set, and releases the flag itself only on the
 * paths that skip redraw.
 */
package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.perfect365makeupData.ColorSet;
import com.arcsoft.widget.StyleButton;

final class StyleButtonClickListener
  implements View.OnClickListener
{
  final Template template;
  
  StyleButtonClickListener(Template template)
  {
    this.template = template;
  }
  
  public final void onClick(View view)
  {
    if (!this.template.busy)
    {
      this.template.busy = true;
      // When hideMenu returns true, the tap only closes the menu and busy is released.
      if (this.template.hideMenu())
      {
        this.template.busy = false;
      }
      else
      {
        this.template.comparing = false;
        StyleButton styleButton = (StyleButton)view;
        // A style button must already be selected before any tap reaches this point.
        this.template.selectedStyleButton.setShowBorder(false);
        // Both buttons are invalidated so that the new border is drawn and the old one is removed.
        styleButton.setShowBorder(true);
        styleButton.invalidate();
        this.template.selectedStyleButton.invalidate();
        this.template.selectedStyleButton = styleButton;
        // The button's highlight index picks the variant passed to setSelectedIndex and
        // getTemplateData.
        int i = ((StyleButton)view).getHighlightIndex();
        styleButton.setChosen(true);
        if (this.template.hasIntensity[this.template.groupIndex][this.template.itemIndex])
        {
          // A strength of zero is swapped for the feature's default before it is shown and sent to
          // the engine.
          if (this.template.intensity == 0) {
            this.template.intensity = this.template.defaultIntensity[this.template.groupIndex][this.template.itemIndex];
          }
          this.template.intensityBar.setProgress(this.template.intensity);
          this.template.intensityText.setText(String.format("%d", new Object[] { Integer.valueOf(this.template.intensity) }));
        }
        MakeupApp.makeupEngineHelper.setStrength(this.template.featureNames[this.template.groupIndex][this.template.itemIndex], this.template.intensity);
        MakeupApp.makeupEngineHelper.setSelectedIndex(this.template.featureNames[this.template.groupIndex][this.template.itemIndex], this.template.styleIndex, i);
        ColorSet colorSet = MakeupApp.makeupEngineHelper.getTemplateData(this.template.featureNames[this.template.groupIndex][this.template.itemIndex], this.template.styleIndex, i);
        // A missing or empty color set leaves the feature's colors as they were.
        if ((colorSet != null) && (colorSet.count != 0)) {
          MakeupApp.makeupEngineHelper.fillColors(this.template.featureNames[this.template.groupIndex][this.template.itemIndex], colorSet);
        }
        // EyeBrow always is redrawn even when disabled; other features only when enabled.
        if (this.template.featureNames[this.template.groupIndex][this.template.itemIndex].equalsIgnoreCase("EyeBrow"))
        {
          this.template.modified = true;
          this.template.cacheValid = false;
          this.template.updateCompareButton();
          this.template.redraw();
        }
        else if (MakeupApp.makeupEngineHelper.isEnabled(this.template.featureNames[this.template.groupIndex][this.template.itemIndex]))
        {
          this.template.modified = true;
          this.template.cacheValid = false;
          this.template.updateCompareButton();
          this.template.redraw();
        }
        else
        {
          // No redraw follows, so busy is released here.
          this.template.busy = false;
        }
      }
    }
  }
}
