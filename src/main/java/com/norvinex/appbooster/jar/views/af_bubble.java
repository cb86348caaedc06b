/*
 * Draws a square badge: a background fill, a red disc with a white outline, and one centred bold
 * white character. The constructor converts the dp size to pixels and derives the stroke and text
 * sizes from it. setString changes the character and requests a redraw.
 */
package com.norvinex.appbooster.jar.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class af_bubble extends Drawable {
	
	final Paint pBack;
	final Paint pText;
	final Paint pBubble;
	float size_pixel;
	String count = null;
	
	public af_bubble(Context context, int size_density, int color_bg) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Badges larger than 20dp get a 2dp outline; all others get a 1dp outline.
		int stroke_density = (size_density > 20 ? 2 : 1);
		size_pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size_density, metrics);
		
        pText = new Paint();
        pText.setColor(0xffffffff);
        pText.setTextAlign(Paint.Align.CENTER);
        pText.setAntiAlias(true); 
        
        pBubble = new Paint();
        pBubble.setAntiAlias(true);
        pBubble.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, stroke_density, metrics));
        
        pBubble.setAntiAlias(true);
        
        pBack = new Paint();
        pBack.setColor(color_bg);
        pBack.setAntiAlias(true);
        
        // The text leaves room for the outline plus 4dp. Size 24 gives 24 - 2*2 - 4 = 16dp. Size
        // 16 gives 16 - 1*2 - 4 = 10dp.
        pText.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size_density - stroke_density * 2 - 4, metrics));
        pText.setTypeface(Typeface.DEFAULT_BOLD);
        
        // "!" is shown until setString supplies a character.
        count = new String ("!");
        
		setBounds(0, 0, (int) size_pixel, (int) size_pixel);
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		float half_size = size_pixel / 2;
		
		canvas.drawRect(0, 0, size_pixel, size_pixel, pBack);
		
		// Colour and style are set again on every draw because the same paint is switched to a
		// stroke for the outline below.
		pBubble.setColor( 0xffff0000 );
		pBubble.setStyle( Paint.Style.FILL );
		
        canvas.drawCircle(half_size, half_size, half_size - 1, pBubble);
		
		pBubble.setColor(0xffffffff);
		pBubble.setStyle( Paint.Style.STROKE );
		
        canvas.drawCircle(half_size, half_size, half_size - 1, pBubble);
	
        // Puts the baseline so that the ascent-to-descent box is centred. With ascent -30 and
        // descent 8, the baseline is half_size + 11 and the box spans half_size ± 19.
        float yPos = (pText.descent() - pText.ascent()) / 2 + half_size - pText.descent();
        canvas.drawText(count, half_size, yPos, pText);
        
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	/**
	 * The background paint is not filtered.
	 */
	@Override
	public void setColorFilter(ColorFilter cf) {
		pText.setColorFilter(cf);
		pBubble.setColorFilter(cf);
	}
	
	/**
	 * Strings longer than one character are replaced by "!". An empty string is kept and draws
	 * nothing.
	 */
	public void setString(String str) {
		if (str.length() > 1) {
			count = new String ("!");
		} else {
			count = str;
		}
		
		invalidateSelf();
	}
	
	public void setBackgroundColor(int color) {
		pBack.setColor(color);
	}

}
