/*
 * A circular swatch view. onDraw fills a circle with the set colour unless it is white, and draws
 * a label when a nonzero badge count is set. It then strokes a gray border, or a purple border
 * plus a white ring when the button is chosen. The label shows the badge number above a word
 * picked by the language field. Setters other than setLanguage and shiftText do not redraw, so
 * callers must invalidate after changing the colour, selection or badge.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.perfect365.StyleableIds;
import com.arcsoft.tool.BitmapUtils;

public class ColorButton extends View {
	Paint borderPaint;
	Paint chosenBorderPaint;
	Paint textPaint;
	/**
	 * strokeWidth is applied only by the single-argument constructor, and onDraw sets the border
	 * width to 4 on every draw regardless.
	 */
	int index = 0, badgeCount = 0, strokeWidth = 2;
	int color = Color.WHITE;
	Context context;
	boolean isChosen = false, isHidden = false;
	int textOffset = 0, textHeight = 0, textWidth = 0, textSize = 0, spacing = 0;
	private int language = 0;
	String pinyin = "";
	Paint.FontMetrics fm;

	public ColorButton(Context context) {
		super(context, null);
		this.context = context;
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(strokeWidth);
		chosenBorderPaint = new Paint();
		chosenBorderPaint.setAntiAlias(true);
		chosenBorderPaint.setStyle(Paint.Style.STROKE);
	}

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                StyleableIds.attrIds09);
        // Only this constructor reads a text size, from the first styled attribute; the other
        // constructors leave it at 0.
        textSize = (int) attributes.getDimension(0 , (float) 0.0);
        attributes.recycle();

        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        if(chosenBorderPaint == null) {
            chosenBorderPaint = new Paint();
            chosenBorderPaint.setAntiAlias(true);
            chosenBorderPaint.setStyle(Paint.Style.STROKE);
        }
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        chosenBorderPaint = new Paint();
        chosenBorderPaint.setAntiAlias(true);
        chosenBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     *
     * @param canvas
     *            The canvas to draw into
     */
    private void drawLabel(Canvas canvas) {
        // Reset here because the width is summed afresh on every draw.
        textWidth = 0;
        if(badgeCount == 0)
            return;
        // The text paint is built on first use, so the text size in effect at that moment is kept
        // for all later draws.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.WHITE);   // text color
            fm = textPaint.getFontMetrics();
            // The height runs from the font's top to its descent, rounded up.
            textHeight =  (int)Math.ceil(fm.descent - fm.top);
        }
        // Languages other than 0 and 1 keep the previous word, which is initially empty.
        if(language == 0) {
            pinyin = "Color";
        }
        else if(language == 1)
            pinyin = "选色";
        // Five slots fit "Color"; for the two-character word, the unused slots stay 0 and add
        // nothing to the width.
        float[] widths = new float[5];
        textPaint.getTextWidths(pinyin, widths);
        for (int i = 0 ; i < widths.length ; i ++)
        {
            textWidth += (int)widths[i];
        }
        // text vertical coordinate
        int ty = getBottom() / 2 + BitmapUtils.dpToPx(context, 3.0f);

        if(badgeCount > 0) {
            String badgeTxt = String.valueOf(badgeCount);
            int count = 0;
            // text horizontal coordinate
            if (badgeTxt.length() == 1) {
                float widthsCount[] = new float[1];
                textPaint.getTextWidths(badgeTxt, widthsCount);
                count = (int) widthsCount[0];
            }
            else {
                float widthsCount[] = new float[badgeTxt.length()];
                textPaint.getTextWidths(badgeTxt, widthsCount);
                for (float w : widthsCount)
                    count += (int) w;
            }
            // Centers the badge number horizontally: a view width of 100 and a number width of 20
            // give x = 40.
            int tx = (getWidth() - count ) / 2;
            if(language == 0 || language == 1) {
                int txCount = (getWidth() - count ) / 2;
                // ty is 3 dp below the view's vertical middle. The word's baseline is ty + 5; the
                // number sits textHeight minus 10 above that, and textOffset lifts it further.
                // With ty 53, textHeight 20 and offset 0, the number is drawn at 43 and the word
                // at 58.
                canvas.drawText(badgeTxt, txCount, ty + 5 - textHeight + 5 - textOffset, textPaint);
                tx = (getWidth() - textWidth) / 2;
                canvas.drawText(pinyin, tx, ty + 5, textPaint);    // draw color text
            } else {
                canvas.drawText(badgeTxt, tx, ty, textPaint);
            }
        } else {
            // Reached only for a negative badge count, in which case the word alone is drawn at
            // ty.
            int tx = (getWidth() - textWidth) / 2;
            canvas.drawText(pinyin, tx, ty, textPaint);   // draw color text
        }
    }

    public final int getColor() {
        return color;
    }

    public final void setLanguage(int language) {
        this.language = language;
        invalidate();
    }

    public final void setChosen(boolean isChosen) {
        this.isChosen = isChosen;
    }

    public final void shiftText() {
        // Raises the badge number by 5 pixels on the next draw.
        textOffset = 5;
        invalidate();
    }

	public final void setColor(int color) {
		this.color = color;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int indexValue) {
		this.index = indexValue;
	}

	public final int getSpacing() {
		return spacing;
	}

	public final void setSpacing(int space) {
		this.spacing = space;
	}

	public final void clearBadge() {
		badgeCount = 0;
	}

	public final void setBadgeCount(int count) {
		this.badgeCount = count;
	}

	public final void release() {
		// onDraw uses borderPaint without a null check, so release belongs only after the view has
		// stopped drawing.
		borderPaint = null;
		chosenBorderPaint = null;
		textPaint = null;
		fm = null;
		context = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isHidden)
			return;
		// draw the color of the circle
		if (this.color != Color.WHITE) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(this.color);
			// The radius is 5 pixels less than half the height, matching the gray or purple border
			// drawn over it.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - 5, paint);
		}

		// draw label
		drawLabel(canvas);

		if (!isChosen) {
			borderPaint.setColor(0xFF7F7F7F);  // gray border
		} else
			borderPaint.setColor(0xFF861CF5);  // chosen border
		borderPaint.setStrokeWidth(4);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - 5, borderPaint);
		if (isChosen) {
			chosenBorderPaint.setColor(Color.WHITE);
			chosenBorderPaint.setStrokeWidth(3);
			// This ring is drawn 2 pixels further out than the main border, so the white ring
			// overlaps the border's outer edge.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - 3, chosenBorderPaint);
		}
	}
}
