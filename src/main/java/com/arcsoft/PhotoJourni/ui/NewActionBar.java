/*
 * Stacks a top bar and a bottom bar in a RelativeLayout and shows or hides them, with or without
 * 250 ms slide animations. setMode passes a mode number to both bars and also keeps it, and
 * setBarsVisible uses it to decide whether the bottom bar may appear. updateBarHeight resizes only
 * the top bar when the orientation changes, using a density-scaled height in landscape and a
 * dimension resource in portrait. Most other public methods just forward to one of the two bars.
 */
package com.arcsoft.PhotoJourni.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;

public class NewActionBar extends RelativeLayout {
    private static final String TAG = NewActionBar.class.getSimpleName();
    private Animation showTopAnimation;
    private Animation hideTopAnimation;
    private Animation showBottomAnimation;

    private Animation hideBottomAnimation;
    private boolean animating = false;
    private int mode = 0;

    private int barHeight;

    int orientation;

    private int landscapeHeight;
    private int portraitHeight;

    NewActionBarTop topBar;
    NewActionBarBottom bottomBar;

    public NewActionBar(Context context) {
        this(context, null);
    }

    public NewActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, because of the cast; it is used to set up DensityUtil
        // before scaling the landscape height.
        Activity a = (Activity) context;
        DensityUtil.initDisplayMetrics(a);
        this.landscapeHeight = DensityUtil.scaleForDensity(50);

        this.portraitHeight = (int) context.getResources().getDimension(
                DimenRes.actionBarHeight);
        this.topBar = new NewActionBarTop(context);

        // Width -1 is MATCH_PARENT, and both bars start at the portrait height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, portraitHeight);

        // Rule 10 is ALIGN_PARENT_TOP; rule 12, used below, is ALIGN_PARENT_BOTTOM.
        params.addRule(10);
        addView(this.topBar, params);
        this.topBar.setOnClickListener(new NoOpActionBarClickListener(this));

        this.bottomBar = new NewActionBarBottom(context);
        this.bottomBar.setId(IdRes.actionBarBottom);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, portraitHeight);

        params2.addRule(12);
        addView(this.bottomBar, params2);

        this.bottomBar.setOnClickListener(new NoOpActionBarClickListener(this));

        // Type 1 is RELATIVE_TO_SELF, so the top bar slides down from one full bar height above
        // its place to its resting spot.
        this.showTopAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);

        this.showTopAnimation.setDuration(250L);
        this.showTopAnimation.setAnimationListener(new ShowTopBarOnAnimationEndListener(this));

        this.hideTopAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -1.0F);

        this.hideTopAnimation.setDuration(250L);
        this.hideTopAnimation.setAnimationListener(new HideTopBarOnAnimationEndListener(this));

        // The bottom bar's animations move along Y between 1.0, one bar height below, and 0, the
        // mirror of the top bar.
        this.showBottomAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);

        this.showBottomAnimation.setDuration(250L);
        this.showBottomAnimation.setAnimationListener(new ShowBottomBarOnAnimationEndListener(this));

        this.hideBottomAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
        this.hideBottomAnimation.setDuration(250L);
        this.hideBottomAnimation.setAnimationListener(new HideBottomBarOnAnimationEndListener(this));
    }

    /**
     * The height is updated before the mode is stored, using the current configuration
     * orientation.
     */
    public final void setMode(int newMode) {
        int o = getResources().getConfiguration().orientation;
        updateBarHeight(o);

        this.topBar.setMode(newMode);
        this.bottomBar.setMode(newMode);
        this.mode = newMode;
    }

    public final void setFavorState(NewActionBarBottom.FavorState s) {
        this.bottomBar.setFavorState(s);
    }

    public final void setActionListener(IndexListener l) {
        this.topBar.setListener(l);
        this.bottomBar.setListener(l);
    }

    public final void setTitle(String title) {
        this.topBar.setTitle(title);
    }

    public final void setTitles(String title, String subtitle) {
        this.topBar.setTitleAndSubtitle(title, subtitle);
    }

    public final void setTopBarVisible(boolean b) {
        this.topBar.setBackVisible(b);
    }

    public final void setBarsVisible(boolean visible, boolean animated) {
        if (animated)
            if (visible) {
                this.topBar.setVisibility(View.VISIBLE);
                this.topBar.startAnimation(this.showTopAnimation);
                // The bottom bar is hidden at once, with no animation, in any of these twelve mode
                // numbers.
                if ((this.mode != 100) && (this.mode != 3) && (this.mode != 106)
                        && (this.mode != 4) && (this.mode != 15)
                        && (this.mode != 16) && (this.mode != 26)
                        && (this.mode != 18) && (this.mode != 20)
                        && (this.mode != 13) && (this.mode != 24)
                        && (this.mode != 25)) {
                    this.bottomBar.setVisibility(View.VISIBLE);

                    this.bottomBar.startAnimation(this.showBottomAnimation);
                } else {
                    this.bottomBar.setVisibility(View.GONE);
                }
            } else {
                // Hiding only starts the animations and closes popups; visibility is not changed
                // here, except that mode 13 drops the bottom bar with GONE at once.
                this.topBar.startAnimation(this.hideTopAnimation);
                this.topBar.dismissPopup();
                if (this.mode != 13) {
                    this.bottomBar.startAnimation(this.hideBottomAnimation);
                    this.bottomBar.dismissPopup();
                } else {
                    this.bottomBar.setVisibility(View.GONE);
                }
            }
        else {
            this.topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            // These modes never show the bottom bar
            if ((this.mode != 100) && (this.mode != 3) && (this.mode != 106)
                    && (this.mode != 4) && (this.mode != 15)
                    && (this.mode != 16) && (this.mode != 26)
                    && (this.mode != 18) && (this.mode != 20)
                    && (this.mode != 13) && (this.mode != 24)
                    && (this.mode != 25))
                this.bottomBar.setVisibility(visible ? View.VISIBLE
                        : View.GONE);
            else
                this.bottomBar.setVisibility(View.GONE);
        }
    }

    public final boolean isBottomBarActive() {
        return this.bottomBar.isBusy();
    }

    public final void collapseTopBar() {
        this.topBar.resetHighlight();
    }

    /**
     * orientation starts at 0, so the first call with 1 (portrait) or 2 (landscape) always
     * applies; later calls with the same value return early and keep barHeight.
     */
    public final void updateBarHeight(int newOrientation) {
        if (this.orientation == newOrientation)
            return;

        this.orientation = newOrientation;
        this.barHeight = ((this.orientation == 2) ? this.landscapeHeight
                : this.portraitHeight);

        // Only the top bar's layout params are replaced; the bottom bar keeps the portrait height
        // it was given in the constructor.
        LayoutParams params = new RelativeLayout.LayoutParams(-1,
                this.orientation == 2 ? this.landscapeHeight
                        : this.portraitHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        if (this.topBar != null) {
            this.topBar.setLayoutParams(params);
            invalidate();
        }
    }

    public final void setBottomBarEnabled(boolean visible) {
        this.bottomBar.setLastItemVisible(visible);
    }

    public final void clearBottomBar() {
        this.bottomBar.resetSelection();
    }

    public final void setBottomBarMode(boolean select) {
        this.bottomBar.setFavorChecked(select);
    }

    /**
     * Returns 0 until updateBarHeight has run once with a new orientation, for example through
     * setMode.
     */
    public final int getBarHeight() {
        return this.barHeight;
    }

    public final void setTopBarMode(boolean visible) {
        this.topBar.setActionEnabled(visible);
    }

    public final void resetBottomBar() {
        this.bottomBar.hideFavorButton();
    }

    /**
     * Adds nothing to the parent's layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
