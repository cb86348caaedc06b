package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.opengl.GLCanvas;
import com.arcsoft.PhotoJourni.opengl.GLView;

final class MainGLView extends GLView {
	final PhotoPickerFragment owner;

	MainGLView(PhotoPickerFragment paramPhotoPickerFragment) {
		owner = paramPhotoPickerFragment;
	}

	@Override
	protected final void renderBackground(GLCanvas paramGLCanvas) {
		paramGLCanvas.clearBuffer();
	}

	@Override
	protected final void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		// Both grids take the new bounds. The secondary grid always goes back to the top, and the
		// main grid keeps its saved scroll only while refreshing.
		this.owner.gridView.setSize(paramInt3 - paramInt1, paramInt4 - paramInt2);
		this.owner.secondaryGridView.setSize(paramInt3 - paramInt1, paramInt4 - paramInt2);
		this.owner.secondaryGridView.stopFling();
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
	protected final void render(GLCanvas paramGLCanvas) {
		// This save must be matched by the restore below, even when the resume animation fails.
		paramGLCanvas.save(2);
		super.render(paramGLCanvas);
		if (owner.resumeAnimation != null) {
			if (!this.owner.resumeAnimation.drawFrame(paramGLCanvas))
				this.owner.resumeAnimation = null;
			// Invalidates while a resume animation exists, so it draws on every frame.
			invalidate();
		} 
		paramGLCanvas.restore();
	}
}
