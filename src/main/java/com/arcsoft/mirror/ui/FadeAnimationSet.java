package com.arcsoft.mirror.ui;

import android.view.animation.AnimationSet;

/**
 * An animation set that reports no change of bounds.
 *
 */
public final class FadeAnimationSet extends AnimationSet {
    
    /**
     * A FadeAnimationSet object.
     */
    FadeAnimationSet() {
        // Passing false keeps each child's own interpolator instead of sharing the set's.
        super(false);
    }
    
    /**
     * {@inheritDoc}
     * @see android.view.animation.Animation#willChangeBounds()
     */
    @Override
    public boolean willChangeBounds() {
        // Both overrides tell the framework how far the animation reaches when it decides what to
        // redraw.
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
