/*
 * Inflates a six-button skin panel into the hosting Template's main layout and keeps the buttons'
 * active and point flags in line with values from the caller. The buttons form two groups.
 * applyPurchaseState sets quBanButton and removeEyeBagsButton from MakeupApp.makeupEngineHelper.
 * whitenButton, smoothButton, blushButton and foundationButton form a second group, in which
 * selectIndex makes one button active and clearSelection clears them. applyStates sets the point
 * flags of all six from one array. show must run first, because it creates the buttons, and
 * release recycles their bitmaps and drops them.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.FeatureButton;

public final class SkinPanel
{
    private Context context = null;
    private RelativeLayout mainLayout = null;
    private View view = null;

    /**
     * Public, unlike the other buttons, so code outside this class can reach it directly.
     */
    public FeatureButton quBanButton = null;
    private FeatureButton removeEyeBagsButton = null;
    private FeatureButton whitenButton = null;
    private FeatureButton smoothButton = null;
    private FeatureButton blushButton = null;
    private FeatureButton foundationButton = null;

    /**
     * context must be the Template activity. It is cast here to find the main layout, and again in
     * show to serve as the click listener.
     */
    public SkinPanel(Context context)
    {
        this.context = context;
        this.mainLayout = ((RelativeLayout)((Template)this.context).findViewById(R.id.manual_main_layout));
    }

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
     * Only indexes 2 to 5 act, matching positions 2 to 5 in applyStates: 2 is whitenButton, 3
     * smoothButton, 4 blushButton and 5 foundationButton. Indexes 0, 1 and any other value change
     * nothing. quBanButton and removeEyeBagsButton are never touched here.
     */
    public final void selectIndex(int index)
    {
        switch (index)
        {
            default:
                break;
            case 2:
                this.whitenButton.setActive(true);
                this.smoothButton.setActive(false);
                this.blushButton.setActive(false);
                this.foundationButton.setActive(false);
                break;
            case 3:
                this.whitenButton.setActive(false);
                this.smoothButton.setActive(true);
                this.blushButton.setActive(false);
                this.foundationButton.setActive(false);
                break;
            case 4:
                this.whitenButton.setActive(false);
                this.smoothButton.setActive(false);
                this.blushButton.setActive(true);
                this.foundationButton.setActive(false);
                break;
            case 5:
                this.whitenButton.setActive(false);
                this.smoothButton.setActive(false);
                this.blushButton.setActive(false);
                this.foundationButton.setActive(true);
                break;
        }
    }

    /**
     * quBanButton becomes active exactly when isEnabled returns true for the first argument, and
     * removeEyeBagsButton when it returns true for the second. The other four are made inactive.
     * Unlike clearSelection, this calls setActive on those four even when they are already
     * inactive.
     */
    public final void applyPurchaseState(String paramString1, String paramString2)
    {
        boolean b1 = MakeupApp.makeupEngineHelper.isEnabled(paramString1);
        boolean b2 = MakeupApp.makeupEngineHelper.isEnabled(paramString2);
        this.quBanButton.setActive(b1);
        this.removeEyeBagsButton.setActive(b2);
        this.smoothButton.setActive(false);
        this.whitenButton.setActive(false);
        this.blushButton.setActive(false);
        this.foundationButton.setActive(false);
    }

    /**
     * The index order is quBanButton, removeEyeBagsButton, whitenButton, smoothButton,
     * blushButton, foundationButton. A value of 1 shows the point and any other value hides it.
     * For example, {1, 0, 1} shows points on the first and third buttons, hides the second and
     * leaves the last three unchanged. Entries past index 5 are ignored. Nothing happens while
     * view is null.
     */
    public final void applyStates(int[] states)
    {
        if (this.view != null)
            for (int i = 0; i < states.length; i++)
                if (i == 0)
                {
                    if (states[i] == 1)
                        this.quBanButton.setPointVisible(true);
                    else
                        this.quBanButton.setPointVisible(false);
                }
                else if (i == 1)
                {
                    if (states[i] == 1)
                        this.removeEyeBagsButton.setPointVisible(true);
                    else
                        this.removeEyeBagsButton.setPointVisible(false);  
                } else if (i == 2)
                {
                    if (states[i] == 1)
                        this.whitenButton.setPointVisible(true);
                    else
                        this.whitenButton.setPointVisible(false);
                } else if (i == 3)
                {
                    if (states[i] == 1)
                        this.smoothButton.setPointVisible(true);
                    else
                        this.smoothButton.setPointVisible(false);
                } else if (i == 4)
                {
                    if (states[i] == 1)
                        this.blushButton.setPointVisible(true);
                    else
                        this.blushButton.setPointVisible(false);   
                } else if (i == 5)
                {
                    if (states[i] == 1)
                        this.foundationButton.setPointVisible(true);
                    else
                        this.foundationButton.setPointVisible(false);
                }
    }

    /**
     * The panel is inflated with no parent and then added full width, with height wrapping its
     * content. All six buttons share the Template as click listener, so taps from every button
     * reach one handler there.
     */
    public final void show()
    {
        this.view = LayoutInflater.from(this.context).inflate(R.layout.templateskinlayout, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mainLayout.addView(this.view, layoutParams);
        this.view.setVisibility(View.VISIBLE);
        this.quBanButton = ((FeatureButton)this.view.findViewById(R.id.skin_quban));
        this.removeEyeBagsButton = ((FeatureButton)this.view.findViewById(R.id.skin_quyandai));
        this.whitenButton = ((FeatureButton)this.view.findViewById(R.id.skin_meibai));
        this.smoothButton = ((FeatureButton)this.view.findViewById(R.id.skin_mopi));
        this.blushButton = ((FeatureButton)this.view.findViewById(R.id.skin_saihong));
        this.foundationButton = ((FeatureButton)this.view.findViewById(R.id.skin_fundation));
        this.quBanButton.setOnClickListener((Template)this.context);
        this.removeEyeBagsButton.setOnClickListener((Template)this.context);
        this.whitenButton.setOnClickListener((Template)this.context);
        this.smoothButton.setOnClickListener((Template)this.context);
        this.blushButton.setOnClickListener((Template)this.context);
        this.foundationButton.setOnClickListener((Template)this.context);
    }

    /**
     * Leaves quBanButton and removeEyeBagsButton as they are. Only the selectIndex group is
     * cleared, and a button gets a call only if it is currently active.
     */
    public final void clearSelection()
    {
        deselect(this.whitenButton);
        deselect(this.blushButton);
        deselect(this.smoothButton);
        deselect(this.foundationButton);
    }

    /**
     * view is nulled first, which turns applyStates into a no-op. Each button is recycled only if
     * show created it, so release also runs when show never did.
     */
    public final void release()
    {
        this.view = null;
        if (this.quBanButton != null)
        {
            this.quBanButton.recycleBitmaps();
            this.quBanButton = null;
        }
        if (this.removeEyeBagsButton != null)
        {
            this.removeEyeBagsButton.recycleBitmaps();
            this.removeEyeBagsButton = null;
        }
        if (this.whitenButton != null)
        {
            this.whitenButton.recycleBitmaps();
            this.whitenButton = null;
        }
        if (this.smoothButton != null)
        {
            smoothButton.recycleBitmaps();
            this.smoothButton = null;
        }
        if (this.blushButton != null)
        {
            blushButton.recycleBitmaps();
            this.blushButton = null;
        }
        if (this.foundationButton != null)
        {
            foundationButton.recycleBitmaps();
            this.foundationButton = null;
        }
    }
}
