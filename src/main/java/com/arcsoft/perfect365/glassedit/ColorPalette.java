/*
 * Builds a horizontal strip of ColorButtons, one per entry in colors, and tracks which button is
 * chosen. The constructor copies paletteColors into colors. buildButtons then appends one button
 * per entry to container, each with the caller's click listener and a size picked by screen
 * density. select moves the chosen mark from one button to another, and scrollToSelected posts a
 * ScrollRunnable that scrolls scrollView to the chosen button's slot. buildButtons must run before
 * select, because select reads container's children.
 */
package com.arcsoft.perfect365.glassedit;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.ColorButton;

import java.util.ArrayList;

public final class ColorPalette
{
    private Context context;
    /**
     * selectedButton is the one button shown as chosen. buildButtons sets it to the first button
     * and select replaces it. scrollToSelected reads it and release clears it.
     */
    private ColorButton selectedButton, pendingButton;
    private View.OnClickListener clickListener;
    public LinearLayout container;
    public HorizontalScrollView scrollView;
    /**
     * Holds values in paletteColors order, so entry i becomes the button with tag i, which is
     * container child i when container starts empty.
     */
    public ArrayList<Integer> colors;
    private static int colorWhite = 16777215, colorBlack = 0, colorTone1 = 6956813, colorTone2 = 7949077,
    colorTone3 = 11830559, colorTone4 = 5048081, colorTone5 = 13600914, colorTone6 = 8421568,
    colorTone7 = 9879698, colorTone8 = 3229028;
    /**
     * This array is public and static, so changing it affects only palettes constructed
     * afterwards, since the constructor reads it once.
     */
    public static int[] paletteColors = {colorWhite, colorBlack, colorTone1, colorTone2, colorTone3, colorTone4, colorTone5, colorTone6, colorTone7, colorTone8};

    /**
     * Uses the layout's colour strip; its buttons show paletteColors, opaque, and are built on
     * the first glasses tap.
     */
    public ColorPalette(Context context, View layout, View.OnClickListener clickListener)
    {
        this.context = context;
        this.clickListener = clickListener;
        this.container = (LinearLayout)layout.findViewById(R.id.hair_color_item_layout);
        this.scrollView = (HorizontalScrollView)layout.findViewById(R.id.hair_color_scrollView);
        this.colors = new ArrayList<Integer>();
        for (int color : paletteColors)
            this.colors.add(0xFF000000 | color);
    }

    /**
     * Appends to container without removing existing children, so calling this twice adds a second
     * full set of buttons.
     */
    protected final void buildButtons()
    {
        LinearLayout.LayoutParams buttonLayoutParams;
        // Sizes and margins are fixed pixel values chosen by MakeupApp.density. Any density other
        // than 1 to 4 falls through to the smallest size, 40 by 40.
        if (MakeupApp.density== 4)
        {
            buttonLayoutParams= new LinearLayout.LayoutParams(130, 130);
            buttonLayoutParams.leftMargin = 16;
            buttonLayoutParams.rightMargin = 16;
            buttonLayoutParams.topMargin = 16;
            buttonLayoutParams.bottomMargin = 16;
        }
        else if (MakeupApp.density== 3)
        {
            buttonLayoutParams = new LinearLayout.LayoutParams(105, 105);
            buttonLayoutParams.leftMargin = 12;
            buttonLayoutParams.rightMargin = 12;
            buttonLayoutParams.topMargin = 12;
            buttonLayoutParams.bottomMargin = 12;
        }
        else if (MakeupApp.density== 2)
        {
            buttonLayoutParams = new LinearLayout.LayoutParams(70, 70);
            buttonLayoutParams.leftMargin = 8;
            buttonLayoutParams.rightMargin = 8;
            buttonLayoutParams.topMargin = 8;
            buttonLayoutParams.bottomMargin = 8;
        }
        else if (MakeupApp.density == 1)
        {
            // Within density 1, a scale of exactly 2.0f gets 60 by 60. Any other scale gets 50 by
            // 50, with taller top and bottom margins than side margins.
            if (MakeupApp.scale == 2.0f)
            {
                buttonLayoutParams = new LinearLayout.LayoutParams(60, 60);
                buttonLayoutParams.leftMargin = 8;
                buttonLayoutParams.rightMargin = 8;
                buttonLayoutParams.topMargin = 8;
                buttonLayoutParams.bottomMargin = 8;
            }
            else
            {
                buttonLayoutParams = new LinearLayout.LayoutParams(50, 50);
                buttonLayoutParams.leftMargin = 6;
                buttonLayoutParams.rightMargin = 6;
                buttonLayoutParams.topMargin = 10;
                buttonLayoutParams.bottomMargin = 10;
            }
        }
        else
        {
            buttonLayoutParams = new LinearLayout.LayoutParams(40, 40);
            buttonLayoutParams.leftMargin = 4;
            buttonLayoutParams.rightMargin = 4;
            buttonLayoutParams.topMargin = 5;
            buttonLayoutParams.bottomMargin = 5;
        }

        // This is the horizontal step from one button to the next: the width plus both side
        // margins. For density 3 it is 105 + 12 + 12 = 129 pixels. Each button stores it so
        // scrollToSelected can turn a position into a scroll offset.
        int buttonLayoutSpace = buttonLayoutParams.width + buttonLayoutParams.leftMargin + buttonLayoutParams.rightMargin;
        ColorButton colorButton;
        int num = colors.size();
        for (int i = 0; i < num; i++)
        {
            colorButton = new ColorButton(context);
            colorButton.setColor(colors.get(i));
            // The tag holds the zero-based position, which scrollToSelected parses back. setIndex
            // gets the one-based number.
            colorButton.setIndex(i + 1);
            colorButton.setTag(i);
            colorButton.setOnClickListener(clickListener);
            colorButton.setSpacing(buttonLayoutSpace);
            container.addView(colorButton, buttonLayoutParams);
            // The first button starts chosen and becomes selectedButton. select() only
            // unchooses the button it set last.
            if (i == 0)
            {
                colorButton.setChosen(true);
                selectedButton = colorButton;
            }
        }
    }

    /**
     * index is zero-based and must name an existing child of container. Otherwise getChildAt
     * returns null and the setChosen call throws. The invalidate calls make each changed button
     * redraw its mark.
     */
    public final void select(int index)
    {
        if (selectedButton != null)
        {
            selectedButton.setChosen(false);
            selectedButton.invalidate();
        }
        pendingButton = ((ColorButton)container.getChildAt(index));
        selectedButton = pendingButton;
        selectedButton.setChosen(true);
        selectedButton.invalidate();
    }

    /**
     * Does nothing until some button is chosen. The scroll is posted to scrollView's message queue
     * rather than done at once.
     */
    protected final void scrollToSelected()
    {
        if (selectedButton != null)
        {
            int buttonLayoutSpace = selectedButton.getSpacing();
            // The tag was set to an Integer, so parsing its string form gives back the position.
            // For example, tag 3 with a spacing of 129 scrolls to x = 387.
            int position = Integer.parseInt(selectedButton.getTag().toString());
            scrollView.post(new ScrollRunnable(this, position, buttonLayoutSpace));
        }
    }

    /**
     * After this, select throws, because container is null.
     */
    public final void release()
    {
        this.context = null;
        this.container = null;
        this.scrollView = null;
        this.selectedButton = null;
    }
}
