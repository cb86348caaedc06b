package com.arcsoft.mirror.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.arcsoft.perfect365yi.R;

/**
 * 设置按钮(带弹出界面)的基类 Basic button of the setting item of the menu UI
 * 
 */
public abstract class AbstractSettingButton extends RotateImageView implements Dismissible {
    private final String tag = "AbstractSettingButton";
    protected Handler handler;

    /** 弹出框 */
    protected AbstractSettingPopup popup;

    /** 要显示的动画，隐藏的动画 */
    protected Animation showAnimation, hideAnimation;

    /**
     * Ignores every message. It exists only so that pending messages with pendingId can be
     * cancelled.
     */
    private class SettingButtonHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
        }
    }

    private final int pendingId = 0;

    public AbstractSettingButton(final Context context, final AttributeSet attr) {
        super(context, attr);
        handler = new SettingButtonHandler();
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.mi_setting_popup_grow_fade_in);
        hideAnimation = AnimationUtils.loadAnimation(context,
                R.anim.mi_setting_popup_shrink_fade_out);
        setScaleType(ScaleType.CENTER);
        // Registering lets PopupManager dismiss this button's popup when another one opens.
        PopupManager.getInstance(context).register(this);
        setClickable(true);
    }

    /**
     * Dismisses the popup of this button
     */
    @Override
    public final void dismiss() {
        dismissPopup();
    }

    @Override
    public final void onRotate(int degrees) {
        super.onRotate(degrees);
        if (popup != null) {
            popup.onRotate(degrees);
        }
    }

    /**
     * 移除弹出窗口 Remove Popup
     * 
     * @return True if removed, False otherwise
     */
    public final boolean dismissPopup() {
        // Returns true only if a visible popup was animated out. A missing or hidden popup gives
        // false.
        boolean animating = false;
        setPressed(false);
        handler.removeMessages(pendingId);

        if (popup != null && (popup.getVisibility() == View.VISIBLE)) {
            // Clearing first cancels a show animation still running, so the hide animation starts
            // from the current state.
            popup.clearAnimation();
            popup.startAnimation(hideAnimation);
            popup.setVisibility(View.GONE);
            invalidate();
            // The parent is invalidated as well because the popup may cover area outside this
            // button. This assumes the parent is a View.
            View group = (View) getParent();
            group.invalidate();
            animating = true;
        }
        return animating;
    }

    /**
     * Overridden to show the popup on touch down, and to hide it on touch down or cancel.
     * 
     * @param event
     *            what kind of action's being done
     * @return whether the event being handled
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (isEnabled()) {
            // Only DOWN and CANCEL are handled. UP and MOVE return false.
            int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // DOWN toggles the popup, so a second press on the button closes it.
                if (popup != null && popup.getVisibility() == View.VISIBLE) {
                    // In the popup, back to non-popup state.
                    dismissPopup();
                } else {
                    // Not in the popup, works as a button.
                    setPressed(true);
                    handler.removeMessages(pendingId);
                    // then show a popup somehow
                    if (popup != null) {
                        popup.setVisibility(View.VISIBLE);
                        // Rotation is reapplied on every open from getPopupRotation.
                        popup.onRotate(getPopupRotation());
                        popup.clearAnimation();
                        popup.startAnimation(showAnimation);
                    }
                    // Other registered popups are closed after this one opens, so at most one
                    // stays visible.
                    PopupManager.getInstance(getContext()).dismissOthers(this);
                }
                handled = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                dismissPopup();
                handled = true;
                break;
            }
        }
        return handled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled is called only when the state actually changes.
        if (isEnabled() ^ enabled) {
            super.setEnabled(enabled);
        }
    }
}
