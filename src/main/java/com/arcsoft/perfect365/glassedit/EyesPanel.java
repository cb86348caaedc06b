/*
 * Builds and manages the row of eye-feature buttons on the manual makeup screen. show inflates the
 * row into the activity's main layout, binds the seven FeatureButton fields to it and sends their
 * clicks to the Template activity. selectButton marks one button as selected by index, and
 * setButtonStates shows or hides each button's point from an int array in the same order.
 * deselectAll and release clear the selection and free the buttons' bitmaps. show must run before
 * selectButton or deselectAll, because those dereference the button fields, which are null until
 * then and again after release.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.FeatureButton;

/**
 * Panel with one row of buttons for eye-related features, including eyeliner,
 * colour contact lenses, eyelash, eyeshadow, bright eye, big eye, brow.
 * 
 */
public final class EyesPanel
{
    /**
     * Must be a Template activity; the constructor and show cast it to find views and to receive
     * clicks.
     */
    private Context context = null;
    /**
     * Parent that show adds the inflated row to; it is looked up once, in the constructor.
     */
    private RelativeLayout container = null;
    /**
     * The inflated row. It is null before show and after release, which is how setButtonStates
     * knows to skip its work.
     */
    private View eyesView = null;
    /**
     * The button fields are bound by show from the inflated row and set back to null by release.
     */
    private FeatureButton eyelinerButton = null;
    private FeatureButton contactLensButton = null;
    private FeatureButton eyelashButton = null;
    private FeatureButton eyeshadowButton = null;
    private FeatureButton brightEyeButton = null;
    private FeatureButton bigEyeButton = null;
    private FeatureButton browButton = null;
    
    /**
     * creator of EyesPanel.
     * 
     * @param context
     *            The activity in which use the panel.
     */
    public EyesPanel(Context context)
    {
        this.context = context;
        // The cast throws ClassCastException if the context is not a Template. If
        // manual_main_layout is not found, findViewById returns null and show then fails when it
        // adds the view.
        this.container = (RelativeLayout) ((Template) this.context)
                .findViewById(R.id.manual_main_layout);
    }
    
    private static void deselectButton(FeatureButton button)
    {
        // Only a selected button is changed; an already deselected one gets no setter call.
        if (button.isFeatureSelected())
        {
            button.setFeatureSelected(false);
        }
    }
    
    public View getView()
    {
        // Null until show has run, and again after release.
        return eyesView;
    }
    
    /**
     * Select one of the feature buttons at the bottom, with clicked state. The buttons of this panel includes:
     * eyeliner : clicked value is 0, 
     * colour contact lenses: 1,
     * eyelash: 2, 
     * eyeshadow: 3,
     * bright eye: 4, 
     * big eye: 5, 
     * brow: 6.
     * -1 deselects all of them.
     * @param buttonIndex
     *            Value stands for different features, see the function
     *            Description for all the values.
     */
    public void selectButton(int buttonIndex)
    {
        // Each case selects one button and clears the other six, so at most one stays selected;
        // for example, 3 selects eyeshadow only. -1 clears all seven, and any other value leaves
        // every button unchanged.
        switch (buttonIndex)
        {
            case 0:
                this.eyelinerButton.setFeatureSelected(true);
                this.contactLensButton.setFeatureSelected(false);
                this.eyelashButton.setFeatureSelected(false);
                this.eyeshadowButton.setFeatureSelected(false);
                this.brightEyeButton.setFeatureSelected(false);
                this.bigEyeButton.setFeatureSelected(false);
                this.browButton.setFeatureSelected(false);
                break;
                
            case 1:
                this.eyelinerButton.setFeatureSelected(false);
                this.contactLensButton.setFeatureSelected(true);
                this.eyelashButton.setFeatureSelected(false);
                this.eyeshadowButton.setFeatureSelected(false);
                this.brightEyeButton.setFeatureSelected(false);
                this.bigEyeButton.setFeatureSelected(false);
                this.browButton.setFeatureSelected(false);
                break;
                
            case 2:
                this.eyelinerButton.setFeatureSelected(false);
                this.contactLensButton.setFeatureSelected(false);
                this.eyelashButton.setFeatureSelected(true);
                this.eyeshadowButton.setFeatureSelected(false);
                this.brightEyeButton.setFeatureSelected(false);
                this.bigEyeButton.setFeatureSelected(false);
                this.browButton.setFeatureSelected(false);
                break;
                
            case 3:
                this.eyelinerButton.setFeatureSelected(false);
                this.contactLensButton.setFeatureSelected(false);
                this.eyelashButton.setFeatureSelected(false);
                this.eyeshadowButton.setFeatureSelected(true);
                this.brightEyeButton.setFeatureSelected(false);
                this.bigEyeButton.setFeatureSelected(false);
                this.browButton.setFeatureSelected(false);
                break;
                
            case 4:
                this.eyelinerButton.setFeatureSelected(false);
                this.contactLensButton.setFeatureSelected(false);
                this.eyelashButton.setFeatureSelected(false);
                this.eyeshadowButton.setFeatureSelected(false);
                this.brightEyeButton.setFeatureSelected(true);
                this.bigEyeButton.setFeatureSelected(false);
                this.browButton.setFeatureSelected(false);
                break;
                
            case 5:
                this.eyelinerButton.setFeatureSelected(false);
                this.contactLensButton.setFeatureSelected(false);
                this.eyelashButton.setFeatureSelected(false);
                this.eyeshadowButton.setFeatureSelected(false);
                this.brightEyeButton.setFeatureSelected(false);
                this.bigEyeButton.setFeatureSelected(true);
                this.browButton.setFeatureSelected(false);
                break;
            
            case 6:
                this.eyelinerButton.setFeatureSelected(false);
                this.contactLensButton.setFeatureSelected(false);
                this.eyelashButton.setFeatureSelected(false);
                this.eyeshadowButton.setFeatureSelected(false);
                this.brightEyeButton.setFeatureSelected(false);
                this.bigEyeButton.setFeatureSelected(false);
                this.browButton.setFeatureSelected(true);
                break;
            
            // Same result as deselectAll, except that the setter is called on every button, even
            // those already deselected.
            case -1:
                this.browButton.setFeatureSelected(false);
                this.bigEyeButton.setFeatureSelected(false);
                this.eyelashButton.setFeatureSelected(false);
                this.brightEyeButton.setFeatureSelected(false);
                this.contactLensButton.setFeatureSelected(false);
                this.eyelinerButton.setFeatureSelected(false);
                this.eyeshadowButton.setFeatureSelected(false);
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Update the points of the buttons.
     * 
     * @param states
     *            One value per button in panel order; 1 shows the button's
     *            point, any other value hides it.
     */
    public void setButtonStates(int[] states)
    {
        // Nothing happens before show or after release.
        if (eyesView != null)
        {
            // Index i follows the button order used by selectButton. Entries past index 6 are
            // ignored, and a shorter array leaves the remaining buttons unchanged. For example,
            // {1, 0, 2} shows the eyeliner point and hides the contact lens and eyelash points,
            // because only the value 1 means shown.
            for (int i = 0; i < states.length; i++)
            {
                if (i == 0)
                {
                    if (states[i] == 1)
                    {
                        this.eyelinerButton.setPointVisible(true);
                    }
                    else
                    {
                        this.eyelinerButton.setPointVisible(false);
                    }
                }
                else if (i == 1)
                {
                    if (states[i] == 1)
                    {
                        this.contactLensButton.setPointVisible(true);
                    }
                    else
                    {
                        this.contactLensButton.setPointVisible(false);
                    }
                }
                else if (i == 2)
                {
                    if (states[i] == 1)
                    {
                        this.eyelashButton.setPointVisible(true);
                    }
                    else
                    {
                        this.eyelashButton.setPointVisible(false);
                    }
                }
                else if (i == 3)
                {
                    if (states[i] == 1)
                    {
                        this.eyeshadowButton.setPointVisible(true);
                    }
                    else
                    {
                        this.eyeshadowButton.setPointVisible(false);
                    }
                }
                else if (i == 4)
                {
                    if (states[i] == 1)
                    {
                        this.brightEyeButton.setPointVisible(true);
                    }
                    else
                    {
                        this.brightEyeButton.setPointVisible(false);
                    }
                }
                else if (i == 5)
                {
                    if (states[i] == 1)
                    {
                        this.bigEyeButton.setPointVisible(true);
                    }
                    else
                    {
                        this.bigEyeButton.setPointVisible(false);
                    }
                }
                else if (i == 6)
                {
                    if (states[i] == 1)
                    {
                        this.browButton.setPointVisible(true);
                    }
                    else
                    {
                        this.browButton.setPointVisible(false);
                    }
                }
            }
        }
    }
    
    /**
     * Show eye features panel.
     */
    public void show()
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Each call inflates a new row and adds it to container, and the fields are rebound to the
        // newest row's buttons. The row is inflated without a parent, so the layout params below
        // decide its size.
        eyesView = inflater.inflate(R.layout.templateeyeslayout, null);
        // The row takes the container's full width and a height taken from its content.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.container.addView(this.eyesView, lParams);
        eyesView.setVisibility(View.VISIBLE);
        
        this.eyelinerButton = (FeatureButton) eyesView
                .findViewById(R.id.eyes_yanxian);
        this.contactLensButton = (FeatureButton) eyesView
                .findViewById(R.id.eyes_meitong);
        this.eyelashButton = (FeatureButton) eyesView
                .findViewById(R.id.eyes_jiemao);
        this.eyeshadowButton = (FeatureButton) eyesView
                .findViewById(R.id.eyes_yanying);
        this.brightEyeButton = (FeatureButton) eyesView
                .findViewById(R.id.eyes_liangyan);
        this.bigEyeButton = (FeatureButton) eyesView
                .findViewById(R.id.eyes_dayan);
        this.browButton = (FeatureButton) eyesView
                .findViewById(R.id.eyes_brow);
        
        // Each of the seven clicks goes to the Template activity, which must therefore implement
        // View.OnClickListener.
        this.eyelinerButton.setOnClickListener((Template) this.context);
        this.contactLensButton.setOnClickListener((Template) this.context);
        this.eyelashButton.setOnClickListener((Template) this.context);
        this.eyeshadowButton.setOnClickListener((Template) this.context);
        this.brightEyeButton.setOnClickListener((Template) this.context);
        this.bigEyeButton.setOnClickListener((Template) this.context);
        this.browButton.setOnClickListener((Template) this.context);
    }
    
    /**
     * Deselect all of the feature buttons.
     */
    public void deselectAll()
    {
        // Uses deselectButton, so only selected buttons are changed. Every field must be non-null,
        // which holds only between show and release.
        deselectButton(browButton);
        deselectButton(bigEyeButton);
        deselectButton(eyelashButton);
        deselectButton(brightEyeButton);
        deselectButton(contactLensButton);
        deselectButton(eyelinerButton);
        deselectButton(eyeshadowButton);
    }
    
    /**
     * Releases the panel view and the resources of its feature buttons.
     */
    public void release()
    {
        // Only the reference is cleared; the row stays inside container. From then on,
        // setButtonStates does nothing, and selectButton or deselectAll would dereference null
        // fields until show runs again.
        this.eyesView = null;
        if (this.eyelinerButton != null)
        {
            // Each button's bitmaps are recycled before its field is cleared. The null checks let
            // release run before show, or more than once.
            this.eyelinerButton.recycleBitmaps();
            this.eyelinerButton = null;
        }
        if (this.contactLensButton != null)
        {
            this.contactLensButton.recycleBitmaps();
            this.contactLensButton = null;
        }
        if (this.eyelashButton != null)
        {
            this.eyelashButton.recycleBitmaps();
            this.eyelashButton = null;
        }
        if (this.eyeshadowButton != null)
        {
            this.eyeshadowButton.recycleBitmaps();
            this.eyeshadowButton = null;
        }
        if (this.brightEyeButton != null)
        {
            this.brightEyeButton.recycleBitmaps();
            this.brightEyeButton = null;
        }
        if (this.bigEyeButton != null)
        {
            this.bigEyeButton.recycleBitmaps();
            this.bigEyeButton = null;
        }
        if (this.browButton != null)
        {
            this.browButton.recycleBitmaps();
            this.browButton = null;
        }
    }
}
