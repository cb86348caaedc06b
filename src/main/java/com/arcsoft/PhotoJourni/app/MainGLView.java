/*
 * Root GL view for PhotoPickerFragment that sizes both grids on layout and draws any pending
 * resume animation over each frame.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.GLView;

final class MainGLView extends GLView {
	final PhotoPickerFragment owner;

	MainGLView(PhotoPickerFragment photoPickerFragment) {
		owner = photoPickerFragment;
	}

	@Override
	protected final void renderBackground(GLCanvas canvas) {
		canvas.clearBuffer();
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		this.owner.gridView.setSize(right - left, bottom - top);
		this.owner.secondaryGridView.setSize(right - left, bottom - top);
		this.owner.secondaryGridView.stopFling();
		// After a refresh the main grid returns to savedScroll; otherwise its fling stops.
		// Clearing refreshing limits the restore to one layout.
		if (this.owner.refreshing) {
			this.owner.gridView.getPager().scrollTo(this.owner.savedScroll);
		} else {
			this.owner.gridView.stopFling();
		}
		this.owner.refreshing = false;
		this.owner.gridView.invalidate();
		this.owner.secondaryGridView.invalidate();
	}

	@Override
	protected final void render(GLCanvas canvas) {
		canvas.save(2);
		super.render(canvas);
		if (owner.resumeAnimation != null) {
			// Frames continue while drawFrame returns true; on false the animation is dropped, and
			// invalidate still requests one more frame.
			if (!this.owner.resumeAnimation.drawFrame(canvas))
				this.owner.resumeAnimation = null;
			invalidate();
		} 
		canvas.restore();
	}
}
