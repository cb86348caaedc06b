package com.arcsoft.mirror.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that dims itself when it is disabled.
 */
public class TwoStateImageView extends ImageView {

    // The alpha applied while the view is disabled.
    private final float disabledAlpha = 0.4f;

    /**
     * When false, setEnabled leaves alpha alone. Only disableAutoAlpha clears it, and nothing sets
     * it back.
     */
    private boolean autoAlphaEnabled = true;

    /**
     * Instantiates a new two state image view.
     *
     * @param context the context
     */
    public TwoStateImageView(Context context) {
        // Delegates with no attributes, so both constructors end in the same super call.
        this(context, null);
    }

    /**
     * After disable auto alpha, TwoStateImageView won't automatically change its
     * alpha when disabled.
     */
    public final void disableAutoAlpha() {
        // Calling this after the view was disabled keeps whatever alpha it already has.
        this.autoAlphaEnabled = false;
    }

    /**
     * Instantiates a new two state image view.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public TwoStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state is always set first. The alpha change below is skipped when auto alpha
        // is off or the platform is below API 11, where View.setAlpha is not available.
        super.setEnabled(enabled);
        // Dim the icon only on Honeycomb (11) or above.
        if (autoAlphaEnabled && (Build.VERSION.SDK_INT >= 11)) {
            if (enabled) {
                setAlpha(1f); // opaque.
            } else {
                setAlpha(disabledAlpha); // dim.
            }
        }
    }

}
