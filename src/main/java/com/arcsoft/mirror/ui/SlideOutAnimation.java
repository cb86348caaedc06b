package com.arcsoft.mirror.ui;

import android.view.animation.TranslateAnimation;

/**
 * Slides the view up by its own height.
 *
 */
public final class SlideOutAnimation extends TranslateAnimation {

    /**
     * A SlideOutAnimation object.
     */
    public SlideOutAnimation() {
        // Y moves from 0 to -1 own height; a 48 px tall view ends 48 px above its place, and X
        // stays put.
        super(RELATIVE_TO_SELF, 0, RELATIVE_TO_SELF, 0,
            RELATIVE_TO_SELF, 0, RELATIVE_TO_SELF, -1);
    }
    
    /**
     * {@inheritDoc}
     * @see android.view.animation.Animation#willChangeBounds()
     */
    @Override
    public boolean willChangeBounds() {
        // Reports no bounds change, only a matrix change, as FadeAnimationSet does.
        return false;
    }
    
    /**
     * {@inheritDoc}
     * @see android.view.animation.Animation#willChangeTransformationMatrix()
     */
    @Override
    public boolean willChangeTransformationMatrix() {
        return true;
    }
}
