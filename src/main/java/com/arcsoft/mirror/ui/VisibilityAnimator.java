package com.arcsoft.mirror.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Used to show/hide bar that slides in from various directions.
 *
 */
public final class VisibilityAnimator implements Animation.AnimationListener {
    /** The view that this animator changes. */
    private final View view;
    
    /** Shared "show" animation. */
    private AnimationSet showAnimation;
    
    /** Shared "hide" animation. */
    private AnimationSet hideAnimation;
    
    /** Constant describing the view as "showing". */
    private static final int STATE_SHOWING = 1;
    
    /** Constant describing the view as "shown". */
    private static final int STATE_SHOWN = 2;
    
    /** Constant describing the view as "hiding". */
    private static final int STATE_HIDING = 3;
    
    /** Constant describing the view as "hidden". */
    private static final int STATE_HIDDEN = 4;
    
    /** The animator's transition direction. */
    private final int direction;
    
    /** The animator's internal state. */
    private int state = STATE_HIDDEN;
    
    /** Holds a reference to the listener, if any. */
    private VisibilityListener listener;
    
    /**
     * A VisibilityAnimator object.
     * @param view the view to animate
     * @param direction animation direction, one of the direction integers
     * @param visible the view's initial state
     */
    public VisibilityAnimator(final View view, final int direction, final boolean visible) {
        // State comes only from the caller's flag; the view's visibility is not touched here, so
        // it must already match visible.
        this.direction = direction;
        this.view = view;
        
        if (visible) {
            state = STATE_SHOWN;
        } else {
            state = STATE_HIDDEN;
        }
    }
    
    /** Builds the show and hide animations. */
    private void buildAnimations() {
        
        // Both sets are built on the first show or hide and then reused; direction is final, so
        // they never need rebuilding.
        if (null == showAnimation) {
            showAnimation = new FadeAnimationSet();
            
            showAnimation.setInterpolator(new AccelerateInterpolator());
            
            showAnimation.addAnimation(new AlphaAnimation(0, 1));
            
            // Direction 0 slides in from one own height above, 2 from one own width left, 3 from
            // one own width right, and any other value from one height below.
            if (direction == 0) {
                showAnimation.addAnimation(new TranslateAnimation(
                   Animation.RELATIVE_TO_SELF, 0,
                   Animation.RELATIVE_TO_SELF, 0,
                   Animation.RELATIVE_TO_SELF, -1,
                   Animation.RELATIVE_TO_SELF, 0));
            } else if (direction == 2) {
                showAnimation.addAnimation(new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0));
             } else if (direction == 3) {
                showAnimation.addAnimation(new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0));
            } else {
                showAnimation.addAnimation(new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0));
            }
            // Fade and slide run together over 350 ms.
            showAnimation.setDuration(350);
            showAnimation.setAnimationListener(this);
        }
        
        if (null == hideAnimation) {
            hideAnimation = new FadeAnimationSet();
            
            hideAnimation.setInterpolator(new AccelerateInterpolator());
            
            hideAnimation.addAnimation(new AlphaAnimation(1, 0));
            
            if (direction == 0) {
                // Direction 0 leaves upward by its own height, mirroring its entry.
                hideAnimation.addAnimation(new SlideOutAnimation());
            } else if (direction == 2) {
                hideAnimation.addAnimation(new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0));
             } else if (direction == 3) {
                hideAnimation.addAnimation(new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0));
            } else {
                // The default direction hides downward by one own height.
                hideAnimation.addAnimation(new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1));
            }
            hideAnimation.setDuration(350);
            hideAnimation.setAnimationListener(this);
        }
    }
    
    /**
     * Causes the view to be shown.
     * @param animate if <tt>true</tt> animate, otherwise show instantly
     */
    public final void show(final boolean animate) {
        // Don't do anything if the view is already showing.
        if (state == STATE_SHOWN || state == STATE_SHOWING) {
            return;
        // Otherwise, if the view is "hiding", cancel the animation.
        } else if (state == STATE_HIDING) {
            // Detaching the listener keeps the abandoned hide's end callback from setting state to
            // hidden after the show has started.
            hideAnimation.setAnimationListener(null);
            state = STATE_HIDDEN;
        }
        
        // Build the animations.
        buildAnimations();
        
        // Stops whatever animation is still attached before the new one starts.
        view.clearAnimation();

        // Animate (or not).
        if (animate) {
            // Reattached because an interrupted hide may have set it to null.
            showAnimation.setAnimationListener(this);
            // The set is shared, so it must be rewound to start from time zero on every run.
            showAnimation.reset();
            view.startAnimation(showAnimation);
            // Visibility changes at once; the animation draws the transition over the final state.
            view.setVisibility(View.VISIBLE);
            state = STATE_SHOWING;
        } else {
            view.setVisibility(View.VISIBLE);
            state = STATE_SHOWN;
        }
    }
    
    /**
     * Tells whether the view is showing or shown.
     * @return <tt>true</tt> if the view is showing or shown
     */
    public final boolean isShown() {
        // Showing counts as shown, so show calls during the animation are ignored.
        return state == STATE_SHOWING || state == STATE_SHOWN;
    }
    
    /**
     * Causes the view to be hidden.
     * @param animate if <tt>true</tt> animate, otherwise hide instantly
     */
    public final void hide(final boolean animate) {
        // Don't do anything if the view is already hidden.
        if (state == STATE_HIDDEN || state == STATE_HIDING) {
            return;
        // Otherwise, if the view is "showing," cancel the animation.
        } else if (state == STATE_SHOWING) {
            // Detaching the listener keeps the abandoned show's end callback from setting state to
            // shown after hiding has started.
            showAnimation.setAnimationListener(null);
            state = STATE_SHOWN;
        }

        // Build the animations.
        buildAnimations();
        
        view.clearAnimation();

        // Animate (or not).
        if (animate) {
            hideAnimation.setAnimationListener(this);
            hideAnimation.reset();
            view.startAnimation(hideAnimation);
            // A parent still draws a child with an attached animation, so the view stays on screen
            // until the hide ends.
            view.setVisibility(View.INVISIBLE);
            state = STATE_HIDING;
        } else {
            view.setVisibility(View.INVISIBLE);
            state = STATE_HIDDEN;
        }
    }
    
    /**
     * {@inheritDoc}
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
     */
    @Override
    public void onAnimationEnd(final Animation animation) {
        // A finished show animation leaves the view shown and re-laid out.
        if (STATE_SHOWING == state) {
            state = STATE_SHOWN;
            view.requestLayout();
        } else {
            // Any other end, including a finished hide, leaves the state hidden.
            state = STATE_HIDDEN;
        }
        
        if (null != listener) {
            final VisibilityListener listenerCopy = listener;
            final int stateCopy = state;
        }
    }
    
    /**
     * {@inheritDoc}
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
     */
    @Override
    public void onAnimationRepeat(final Animation animation) { }
    
    /**
     * {@inheritDoc}
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
     */
    @Override
    public void onAnimationStart(final Animation animation) { 
        if (animation.equals(showAnimation)) {
        } else { }
    }
}
