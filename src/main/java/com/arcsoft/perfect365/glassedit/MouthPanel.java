package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.FeatureButton;

/**
 * Mouth feature panel, inflated into the Template activity's manual_main_layout. Its three buttons
 * report clicks to the Template.
 */
public final class MouthPanel
{
    private Context context = null;
    private RelativeLayout mainLayout = null;
    private View view = null;

    private FeatureButton smileButton = null;
    private FeatureButton whitenTeethButton = null;
    private FeatureButton lipButton = null;

    /**
     * The context must be a Template, or the cast throws.
     */
    public MouthPanel(Context context)
    {
        this.context = context;
        this.mainLayout = ((RelativeLayout)((Template)this.context).findViewById(R.id.manual_main_layout));
    }

    private static void deselect(FeatureButton button)
    {
        if (button.isActive())
            button.setActive(false);
    }

    public final View getView()
    {
        return view;
    }

    /**
     * 0 selects smile, 1 whiten teeth and 2 lip, each clearing the other two. -1 clears all three,
     * and other values change nothing. The buttons exist only after show().
     */
    public final void selectIndex(int index)
    {
        switch (index)
        {
            default:
                break;
            case -1:
                this.whitenTeethButton.setActive(false);
                this.lipButton.setActive(false);
                this.smileButton.setActive(false);
                break;
            case 0:
                smileButton.setActive(true);
                whitenTeethButton.setActive(false);
                lipButton.setActive(false);
                break;
            case 1:
                smileButton.setActive(false);
                whitenTeethButton.setActive(true);
                lipButton.setActive(false);
                break;
            case 2:
                smileButton.setActive(false);
                whitenTeethButton.setActive(false);
                lipButton.setActive(true);
                break;
        }
    }

    /**
     * A value of 1 shows the point marker on the matching button, and any other value hides it.
     * This does nothing before show(). Entries past index 2 are ignored.
     */
    public final void applyStates(int[] states)
    {
        if (view != null)
            for (int i = 0; i < states.length; i++)
                if (i == 0)
                {
                    if (states[i] == 1)
                        this.smileButton.setPointVisible(true);
                    else
                        this.smileButton.setPointVisible(false);
                } else if (i == 1)
                {
                    if (states[i] == 1)
                        this.whitenTeethButton.setPointVisible(true);
                    else
                        this.whitenTeethButton.setPointVisible(false);
                } else if (i == 2)
                {
                    if (states[i] == 1)
                        this.lipButton.setPointVisible(true);
                    else
                        this.lipButton.setPointVisible(false);
                }
    }

    /**
     * Each call inflates a fresh layout and adds it to mainLayout. The button fields then point
     * into the newest layout.
     */
    public final void show()
    {
        this.view = LayoutInflater.from(this.context).inflate(R.layout.templatemouthlayout, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mainLayout.addView(this.view, layoutParams);
        this.view.setVisibility(View.VISIBLE);
        this.smileButton = ((FeatureButton)this.view.findViewById(R.id.mouth_weixiao));
        this.whitenTeethButton = ((FeatureButton)this.view.findViewById(R.id.mouth_yachimeibai));
        this.lipButton = ((FeatureButton)this.view.findViewById(R.id.mouth_chuncai));
        this.smileButton.setOnClickListener((Template)this.context);
        this.whitenTeethButton.setOnClickListener((Template)this.context);
        this.lipButton.setOnClickListener((Template)this.context);
    }

    /**
     * Only active buttons are switched off.
     */
    public final void clearSelection()
    {
        deselect(this.whitenTeethButton);
        deselect(this.smileButton);
        deselect(this.lipButton);
    }

    /**
     * The null checks let this run before show() or more than once. The view is not removed from
     * mainLayout here.
     */
    public final void release()
    {
        this.view = null;
        if (this.smileButton != null)
        {
            this.smileButton.recycleBitmaps();
            this.smileButton = null;
        }
        if (this.whitenTeethButton != null)
        {
            this.whitenTeethButton.recycleBitmaps();
            this.whitenTeethButton = null;
        }
        if (this.lipButton != null)
        {
            this.lipButton.recycleBitmaps();
            this.lipButton = null;
        }
    }
}
