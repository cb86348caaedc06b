/*
 * Handles a tap on a hair style in the strip. It switches the controller to that style, shows or
 * hides the color strip and buttons, and redraws the photo with or without hair. The style id
 * comes from the tapped view's tag, and id -1 stands for no hair.
 */
package com.arcsoft.perfect365.glassedit;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.UserManager;

final class ItemClickListener implements View.OnClickListener
{
	final HairController controller;

	ItemClickListener(HairController controller)
	{
		this.controller = controller;
	}

    @Override
	public final void onClick(View view)
	{
        controller.showHelpIfNeeded();

        int id;
        String value = view.getTag().toString();
        id = Integer.parseInt(value);

        // Tapping the already selected style does nothing, though the help check above still runs.
        if (controller.itemPanel.getSelectedId() == id)
            return;

		// Proceeds only when checkCanProceed returns false and no animation or touch work is
		// running. touchImageView.busy is set here so later taps fail this check.
		if ((!((Template)this.controller.context).checkCanProceed()) && (!this.controller.animating) && (!this.controller.touchImageView.busy))
        {
			this.controller.touchImageView.busy = true;
            this.controller.colorPanel.show();
            this.controller.resetButton.setVisibility(View.VISIBLE);
            this.controller.moveButton.setVisibility(View.VISIBLE);
            if (this.controller.colorPanel.itemLayout.getChildCount() == 0)
				this.controller.colorPanel.populateItems();
			// The outgoing style is saved before selectedIndex changes; otherwise its state would
			// be stored under the new index.
			this.controller.saveState();
			this.controller.adjusting = false;
			this.controller.touchImageView.setDragLocked(true);
			this.controller.selectedIndex = MakeupApp.helperData.indexOfIdOrZero(id);
			this.controller.selectedValue = MakeupApp.helperData.getItemIntensity(this.controller.selectedIndex);
            this.controller.colorPanel.selectItem(this.controller.selectedValue);
            this.controller.colorPanel.scrollToSelected();
            // Saved points replace the shared buffer only when present; otherwise the current
            // buffer carries over to the new style.
            if (MakeupApp.helperData.getItemPixels(id) != null)
				MakeupApp.pointBuffer = MakeupApp.helperData.getItemPixels(id);
			this.controller.resetButton.setEnabled(MakeupApp.helperData.isItemEnabled(id));
            // For -1 the setup above is undone: the selection is cleared, the color strip and
            // buttons are hidden again, and hair is turned off.
            if (-1 == id) {
                this.controller.currentItem = 0;
                this.controller.itemPanel.setSelectedId(-1);
                this.controller.itemPanel.setPendingIndex(-1);
                this.controller.selectedIndex = -1;
                this.controller.colorPanel.hide();
                this.controller.resetButton.setVisibility(View.GONE);
                this.controller.moveButton.setVisibility(View.GONE);
				view.findViewById(R.id.hair_image_selected).setVisibility(View.VISIBLE);
				((Template)this.controller.context).applyHair(false);
            } else {
				UserManager.logEvent(controller.context.getString(R.string.event_name_hair), controller.context.getString(R.string.hair_key), value);
                if(AppPreferences.isScaleAnimFirstUse(this.controller.context)) {
                    this.controller.moveButton.setBackgroundResource(R.anim.hair_move_anim);
                    ((AnimationDrawable)this.controller.moveButton.getBackground()).start();
                }
				this.controller.currentItem = id;
                this.controller.itemPanel.setSelectedId(id);

                view.findViewById(R.id.hair_image_selected).setVisibility(View.VISIBLE);
                ((Template)controller.context).applyHair(true);
            }
            new Handler().post(new RefreshRunnable(this));

			// Ids of 11 and up have their red-point view hidden and their preference cleared when
			// picked.
			if(controller.currentItem >= 11) {
				controller.hideRedPoint(controller.currentItem);
			}

        }
	}
}
