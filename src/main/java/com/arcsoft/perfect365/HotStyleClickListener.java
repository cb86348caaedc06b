/*
 * Applies a hot style when one of its items is tapped. The view id gives the item position and the
 * view tag gives the group position. Tapping the item that is already selected only closes the
 * menu. A new item updates the group's selection, the adapter, the style name and category, logs
 * the event, resets both feature indices to -1 and starts a redraw with busy set. Any exception
 * thrown during the tap is caught and dropped.
 */
package com.arcsoft.perfect365;

import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

final class HotStyleClickListener
  implements View.OnClickListener
{
  final Template template;
  
  HotStyleClickListener(Template template)
  {
    this.template = template;
  }
  
  public final void onClick(View view)
  {
    try
    {
      Integer itemPosition = Integer.valueOf(view.getId());
      Integer groupPosition = (Integer)view.getTag();
      HotStyleItem hotStyleItem = null;
      if (groupPosition.intValue() < this.template.hotStyleGroups.size()) {
        hotStyleItem = this.template.hotStyleGroups.get(groupPosition.intValue());
      }
      if (hotStyleItem.selectedIndex == itemPosition.intValue())
      {
        this.template.hideMenu();
        this.template.refreshEditIndicator();
      }
      else
      {
        // The stored selection changes only for a position inside the group's item list.
        if ((hotStyleItem != null) && (itemPosition.intValue() < hotStyleItem.items.size()) && (itemPosition.intValue() >= 0)) {
          hotStyleItem.selectedIndex = itemPosition.intValue();
        }
        this.template.hotStyleAdapter.setSelection(itemPosition.intValue(), true);
        this.template.styleName = MakeupApp.makeupItems.get(itemPosition.intValue()).getJson().getLocalizedValue();
        this.template.styleBar.setStyleName(this.template.styleName);
        this.template.selectCategory(MakeupApp.makeupItems.get(itemPosition.intValue()).getName());
        UserManager.logEvent(this.template.getString(R.string.MainPage_Edit), this.template.getString(R.string.event_Hot_Styles), MakeupApp.makeupItems.get(itemPosition.intValue()).getName());
        // Edit mode -2 marks the style bar as custom and mode 0 marks it as default; any other
        // mode leaves it unchanged.
        if (this.template.editMode == -2) {
          this.template.styleBar.setCustomStyle(true);
        } else if (this.template.editMode == 0) {
          this.template.styleBar.setDefaultStyle(true);
        }
        this.template.styleSource = 1;
        // Both indices at -1 tell the render thread to take the whole-style path instead of one
        // feature's model.
        this.template.groupIndex = this.template.itemIndex = -1;
        this.template.busy = true;
        this.template.redraw();
        this.template.refreshStyleViews();
        this.template.styleBar.setSelectedTab(0);
        this.template.saveModelIfChanged();
        this.template.adjustButtonsMargin(false, true);
        this.template.hideMenu();
        // The buttons keep their layout space.
        this.template.editButton.setVisibility(View.INVISIBLE);
        this.template.hairMoveButton.setVisibility(View.INVISIBLE);
        this.template.refreshEditIndicator();
      }
    }
    catch (Exception e) {}
  }
}
