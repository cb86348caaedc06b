/*
 * Inflates a three-button face panel into the hosting Template's main layout. It keeps each
 * button's active flag and point flag in step with values from the caller. The constructor only
 * looks up the host layout. show inflates the panel, adds it to that layout and makes the Template
 * the click listener of all three buttons. selectIndex, clearSelection and applyStates change the
 * buttons' flags, and release recycles the buttons' bitmaps and drops them. show must run before
 * selectIndex or clearSelection, because the button fields stay null until then.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.FeatureButton;

public final class FacePanel
{
    private Context context = null;
    private RelativeLayout mainLayout = null;
    private View view = null;

    private FeatureButton slimFaceButton = null;
    private FeatureButton faceLiftButton = null;
    private FeatureButton highNoseBridgeButton = null;

    /**
     * context must be the Template activity. It is cast here to find the main layout, and cast
     * again in show to serve as the click listener.
     */
    public FacePanel(Context context)
    {
        this.context = context;
        this.mainLayout = ((RelativeLayout)((Template)this.context).findViewById(R.id.manual_main_layout));
    }

    /**
     * Calls setActive only when the button is active, so a button that is already inactive gets no
     * call.
     */
    private static void deselect(FeatureButton featureButton)
    {
        if (featureButton.isActive())
            featureButton.setActive(false);
    }

    public final View getView()
    {
        return this.view;
    }

    /**
     * Makes at most one button active. 0, 1 and 2 pick slimFaceButton, faceLiftButton and
     * highNoseBridgeButton, -1 makes all three inactive, and any other value changes nothing.
     */
    public final void selectIndex(int index)
    {
        switch (index)
        {
            default:
                break;
            case -1:
                this.slimFaceButton.setActive(false);
                this.faceLiftButton.setActive(false);
                this.highNoseBridgeButton.setActive(false);
                break;
            case 0:
                this.slimFaceButton.setActive(true);
                this.faceLiftButton.setActive(false);
                this.highNoseBridgeButton.setActive(false);
                break;
            case 1:
                this.slimFaceButton.setActive(false);
                this.faceLiftButton.setActive(true);
                this.highNoseBridgeButton.setActive(false);
                break;
            case 2:
                this.slimFaceButton.setActive(false);
                this.faceLiftButton.setActive(false);
                this.highNoseBridgeButton.setActive(true);
                break;
        }
    }

    /**
     * Uses the same 0 to 2 button order as selectIndex. A value of 1 shows the point and any other
     * value hides it. Entries past index 2 are ignored, and a shorter array leaves the remaining
     * buttons unchanged. Does nothing while view is null, that is, before show or after release.
     */
    public final void applyStates(int[] states)
    {
        if (this.view != null)
            for (int i = 0; i < states.length; i++)
                if (i == 0)
                {
                    if (states[i] == 1)
                        this.slimFaceButton.setPointVisible(true);
                    else
                        this.slimFaceButton.setPointVisible(false);
                } else if (i == 1)
                {
                    if (states[i] == 1)
                        this.faceLiftButton.setPointVisible(true);
                    else
                        this.faceLiftButton.setPointVisible(false);
                } else if (i == 2)
                {
                    if (states[i] == 1)
                        this.highNoseBridgeButton.setPointVisible(true);
                    else
                        this.highNoseBridgeButton.setPointVisible(false);
                }
    }

    public final void show()
    {
        // The panel is inflated with no parent and then added with explicit params: full width,
        // and height wrapping its content. Each call inflates and adds a new panel, then points
        // the fields at that panel's buttons.
        this.view = LayoutInflater.from(this.context).inflate(R.layout.templatefacelayout, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mainLayout.addView(this.view, layoutParams);
        this.view.setVisibility(View.VISIBLE);
        this.slimFaceButton = ((FeatureButton)this.view.findViewById(R.id.face_shoulian));
        this.faceLiftButton = ((FeatureButton)this.view.findViewById(R.id.face_tilianjia));
        this.highNoseBridgeButton = ((FeatureButton)this.view.findViewById(R.id.face_gaobiliang));
        this.slimFaceButton.setOnClickListener((Template)this.context);
        this.faceLiftButton.setOnClickListener((Template)this.context);
        this.highNoseBridgeButton.setOnClickListener((Template)this.context);
    }

    /**
     * Unlike selectIndex(-1), checks each button and skips the call when the button is already
     * inactive.
     */
    public final void clearSelection()
    {
        deselect(this.highNoseBridgeButton);
        deselect(this.slimFaceButton);
        deselect(this.faceLiftButton);
    }

    /**
     * view is nulled first, which turns applyStates into a no-op. The null checks let release run
     * even when show never created the buttons.
     */
    public final void release()
    {
        this.view = null;
        if (this.slimFaceButton != null)
        {
            this.slimFaceButton.recycleBitmaps();
            this.slimFaceButton = null;
        }
        if (this.faceLiftButton != null)
        {
            this.faceLiftButton.recycleBitmaps();
            this.faceLiftButton = null;
        }
        if (this.highNoseBridgeButton != null)
        {
            this.highNoseBridgeButton.recycleBitmaps();
            this.highNoseBridgeButton = null;
        }
    }
}
