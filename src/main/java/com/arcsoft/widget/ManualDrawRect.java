/*
 * A view where the user traces one freehand stroke over a bitmap and gets a bounding box with a
 * close icon. setBitmap copies the source into an offscreen layer, and must run before the first
 * onDraw, which paints a grey background, that layer and the stroke in progress. Touch down starts
 * the path and the box, move extends both, and up either commits the stroke, box and icon into the
 * layer or discards the stroke. Once committed, a down on the icon followed by an up rebuilds the
 * layer from the source and allows a new stroke.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.BitmapUtils;

public class ManualDrawRect extends View{
	/**
	 * Set on touch down after a commit: 0 when the touch lands on the close icon, 2 otherwise.
	 */
	int touchZone;
	Bitmap closeBitmap;
	public int buttonSize;

	public ManualDrawRect(Context context) {
		super(context);
	}

	public ManualDrawRect(Context context, AttributeSet attrs) {
		super(context, attrs);

		pathPaint = new Paint();
		pathPaint.setAntiAlias(true);
		pathPaint.setDither(true);
		pathPaint.setColor(0xFFFF0000);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeWidth(4);
		
		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setDither(true);
		rectPaint.setColor(0xFFFFFFFF);
		rectPaint.setStyle(Paint.Style.STROKE);
		rectPaint.setStrokeJoin(Paint.Join.ROUND);
		rectPaint.setStrokeCap(Paint.Cap.ROUND);
		rectPaint.setStrokeWidth(4);
		
		path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		
		// The close icon is later drawn scaled to a buttonSize square, 25 dp per side, centred on
		// the box's top-right corner.
		closeBitmap = BitmapUtils.loadResourceRgb565(context.getResources(), R.drawable.btn_close_normal);
		buttonSize = BitmapUtils.dpToPx(context, 25);
	}

	private Paint pathPaint;
	private Paint rectPaint;
	private Path path;
	private Paint  bitmapPaint;
	Bitmap sourceBitmap;
	private Bitmap layerBitmap;
	private Canvas layerCanvas;
	
	private int bitmapWidth;
	private int bitmapHeight;
	
	private float lastX;
	private float lastY;
	
	/**
	 * Bounding box of the stroke in view pixels, grown during moves and padded by 4 on commit; the
	 * close icon's centre is (maxX, minY).
	 */
	public float minX;
	public float minY;
	public float maxX;
	public float maxY;
	
	public final void setBitmap(Bitmap bitmap){
		if(bitmap!=null){
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			sourceBitmap = bitmap;
			
			layerBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			layerCanvas = new Canvas(layerBitmap);
			
			// The layer starts as a copy of the source so committed strokes can be painted over it
			// while sourceBitmap stays untouched for a later reset.
			layerCanvas.drawBitmap(sourceBitmap, 0, 0, pathPaint);
		}
	}
	
	private boolean drawn = false;
	public final boolean isDrawn(){
		return drawn;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFAAAAAA);
		
		canvas.drawBitmap(layerBitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, pathPaint);
	}
	
	/**
	 * True only when the last touch down after a commit hit the close icon; the next touch up then
	 * resets the layer.
	 */
	boolean validDraw = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getPointerCount()<2){
			float x = event.getX();
			float y = event.getY();
			

			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:{
				
				if(drawn){
					// hit test on the close button at the top-right corner of the rectangle
					touchZone = drawn &&
							x > (maxX - (buttonSize/2) - 10) && x < (maxX + (buttonSize/2) + 10) &&
							y > (minY - (buttonSize/2) - 10) && y < (minY + (buttonSize/2) + 10) ?
									0 : 2;
					if(touchZone==0){
						validDraw = true;
					}else{
						validDraw = false;
					}
				}else{
					validDraw = false;
					
					minX = x;
					maxX = x;
					minY = y;
					maxY = y;
					
					path.reset();
					path.moveTo(x, y);
					lastX = x;
					lastY = y;
					invalidate();
				}
			}
				break;
			case MotionEvent.ACTION_MOVE:{
				if(!drawn){
					validDraw = false;
					
					float dx = Math.abs(x - lastX);
					float dy = Math.abs(y - lastY);
					// Moves under 10 px on both axes are ignored, so lastX/lastY stay put until
					// the finger has travelled far enough.
					if(dx >= 10 || dy >= 10){
						
						// Using the previous point as the control and the midpoint as the end
						// gives a smooth curve through the touch samples.
						path.quadTo(lastX, lastY, 
								(lastX + x)/2, (lastY + y)/2);
						lastX = x;
						lastY = y;
						// maxX stops growing within buttonSize/2 of the right edge and minY stops
						// shrinking within buttonSize/2 of the top, so the icon centred on (maxX,
						// minY) stays fully on screen.
						if(x>maxX && x<=getWidth() - buttonSize/2){
							maxX = x;
						}else if(x<minX && x>=0){
							minX = x;
						}
						if(y>maxY && y<=getHeight()){
							maxY = y;
						}else if(y<minY && y>=buttonSize/2){
							minY = y;
						}
					}
					invalidate();
				}
			}
				break;
			case MotionEvent.ACTION_UP:{
				if(!drawn){
					// Strokes whose box is 30 px or less in either direction are treated as
					// accidental and discarded.
					if(Math.abs(maxX-minX)>30 && Math.abs(maxY-minY)>30){
						drawn = true;
						
						path.lineTo(lastX, lastY);
				        layerCanvas.drawPath(path, pathPaint);
						path.reset();

						// Each side is padded by 4 px only if it stays within the view.
						if(minX-4>=0) minX-=4;
						if(minY-4>=0) minY-=4;
						if(maxX+4<=getWidth()) maxX+=4;
						if(maxY+4<=getHeight()) maxY+=4;
				        
				        layerCanvas.drawRect(minX, minY, maxX, maxY, rectPaint);
						// The icon's destination is a buttonSize square centred on (maxX, minY);
						// with maxX 200, minY 100 and buttonSize 50 it is Rect(175, 75, 225, 125).
						layerCanvas.drawBitmap(closeBitmap,
								new Rect(0, 0, closeBitmap.getWidth(), closeBitmap.getHeight()),
								new Rect((int)(maxX - buttonSize/2), (int)(minY - buttonSize/2),
										(int)(maxX + buttonSize/2), (int)(minY + buttonSize/2)),
								rectPaint);

				        invalidate();
					}else{
						path.reset();
						invalidate();
					}
				}else{
					// The reset depends on where the preceding touch down landed, not on where the
					// finger lifts.
					if(validDraw && layerBitmap!=null){
						layerBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
						layerCanvas = new Canvas(layerBitmap);
						layerCanvas.drawBitmap(sourceBitmap, 0, 0, pathPaint);
						
						drawn = false;
						invalidate();
					}
					
				}
			}
				break;
			}
		}
		
		
		return true;
	}
}
