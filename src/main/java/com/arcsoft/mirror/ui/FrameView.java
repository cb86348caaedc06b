/*
 * Shows one bitmap, loaded from an asset or a file path, center-cropped so it fills the view, and
 * hands its pixels out as FrameBuffer objects. computeCropRect derives the source rect from the
 * view and image sizes. onDraw, readFullPixels and getScaledPixels each compute that rect lazily
 * whenever it is empty, so pixel reads need the view to be laid out. loadImage and onSizeChanged
 * clear both the crop rect and the cached pixel buffer so they follow the current image and size;
 * onSizeChanged also calls the Dismissable listener.
 */
package com.arcsoft.mirror.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.mirror.engine.FrameBuffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * 贴纸的View
 */
public class FrameView extends View {
	/**
	 * Result of the last successful getScaledPixels call; it is returned as-is on later calls
	 * whatever size they ask for.
	 */
	private FrameBuffer cachedPixels;

	private Bitmap image;
	private Paint paint;
	
	private Dismissable listener;

	/** Rect of cropped image.*/
	private Rect srcRect;
	
	/** Rect of display.*/
	private Rect dstRect;
	
	
    /**
     * 构造方法.
     * */
	public FrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		srcRect = new Rect();
		dstRect = new Rect();
		srcRect.setEmpty();
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	
	/**
	 * Picks the larger of the two view/image ratios so the cropped window covers the whole view,
	 * then centers that window in the image; e.g. a 400x300 view and an 800x800 image give ratio
	 * 0.5, a window of 800x600, and a srcRect of (0, 100, 800, 700).
	 */
	private void computeCropRect() {
	    int dw = getWidth();
	    int dh = getHeight();
	    
	    int sw = image.getWidth();
	    int sh = image.getHeight();
	    
	    int left;
	    int top;
	    
	    float wr = dw*1f/sw;
	    float hr = dh*1f/sh;
	    
	    float ratio = wr < hr ? hr : wr;
	    
	    int handleW = (int) (dw/ratio + .5);
	    int handleH = (int) (dh/ratio + .5);
	    
	    // Odd offsets are bumped up by one so the window starts on an even pixel.
	    left = (sw - handleW)/2;
        top = (sh - handleH)/2;
        if(left%2!=0)
        	left++;
        if(top%2!=0)
        	top++;
        dstRect.set(0, 0, dw, dh);
        srcRect.set(left, top, left+handleW, top+handleH);
	}

	/**
	 * 获取贴纸的各种帧的像素
	 * */
	public final FrameBuffer readFullPixels() {
		// Reads the crop window at source resolution without caching; it returns null when there
		// is no image or the read fails. The height and width fields both get the crop width and
		// stride gets the crop height, and getPixels uses the width field as its row length.
		FrameBuffer snowFlake = null;
		if (image != null) {
			final Rect srcRect = this.srcRect;
			if (srcRect.isEmpty()) {
				computeCropRect();
			}
			snowFlake = new FrameBuffer();
			snowFlake.height = srcRect.width();
			snowFlake.stride = srcRect.height();
			snowFlake.width = snowFlake.height;
			try {
				// Both Exception and Error (such as OutOfMemoryError on a large array) are caught
				// and turn the result into null.
				snowFlake.pixels = new int[snowFlake.width*snowFlake.stride];
				image.getPixels(snowFlake.pixels, 0, snowFlake.width, srcRect.left, srcRect.top,
						snowFlake.height, snowFlake.stride);
			} catch (Exception e) {
				e.printStackTrace();
				snowFlake = null;
			} catch (Error e) {
				e.printStackTrace();
				snowFlake = null;
			}
		}
		return snowFlake;
	}

	public final FrameBuffer getScaledPixels(final int desiredWidth, final int desiredHeight) {
		FrameBuffer snowFlake = null;
		
		//若帧像素已存在，则直接返回之.
		if (cachedPixels != null) {
			snowFlake = cachedPixels;
			
		//若帧像素不存在，则对图片进行处理
		} else if (image != null) {
			final Rect srcRect = this.srcRect;
			if (srcRect.isEmpty()) {
				computeCropRect();
			}
			snowFlake = new FrameBuffer();
			//当只允许crop时，使用crop后的图片
			if (desiredWidth==srcRect.width() && desiredHeight<srcRect.height() ||
					desiredHeight==srcRect.height() && desiredWidth<srcRect.width()) {
				snowFlake.height = (srcRect.width()/2)*2;
				snowFlake.stride = (srcRect.height()/2)*2;
				snowFlake.width = snowFlake.height;
				try {
					snowFlake.pixels = new int[snowFlake.width*snowFlake.stride];
					image.getPixels(snowFlake.pixels, 0, snowFlake.width, srcRect.left, srcRect.top, snowFlake.height, snowFlake.stride);
				} catch (Exception e) {
					e.printStackTrace();
					snowFlake = null;
				} catch (Error e) {
					e.printStackTrace();
					snowFlake = null;
				}
				//缓存当前帧像素.
				cachedPixels = snowFlake;
			} else {
				//当不是crop时，进行图片的裁减及缩放.
				Bitmap cropped = null, resized = null;
				
				//接着支持crop.
				if (srcRect.top!=0||srcRect.left!=0
						||srcRect.width()!=image.getWidth()
						||srcRect.height()!=image.getHeight()) {
					try {
						cropped = Bitmap.createBitmap(image, srcRect.left, srcRect.top, srcRect.width(), srcRect.height());
					} catch (Exception e) {
						e.printStackTrace();
						cropped = null;
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						cropped = null;
					}
				} else {
					cropped = image;
				}
				
				if (cropped != null) {
					final int srcW = cropped.getWidth();
					final int srcH = cropped.getHeight();
				    
					float wRatio = desiredWidth*1f/srcW;
				    float hRatio = desiredHeight*1f/srcH;
				    
				    int finalW, finalH;
				    // Scaling by the larger ratio makes both sides at least the desired size; e.g.
				    // a crop of 800x600 and a desired 320x320 give hRatio 0.533, so 427x320, which
				    // becomes 426x320 after evening.
				    if (wRatio >= hRatio) {
				    	finalW = desiredWidth;
				    	finalH = (int)(srcH*wRatio + .5);
				    } else {
				    	finalW = (int)(srcW*hRatio + .5);
				    	finalH = desiredHeight;
				    }
				    finalW = (finalW/2)*2;
				    finalH = (finalH/2)*2;
				    
					try {
						resized = Bitmap.createScaledBitmap(cropped, finalW, finalH, true);
					}catch (Exception e) {
						e.printStackTrace();
						resized=null;
					}catch (OutOfMemoryError e) {
						e.printStackTrace();
						resized=null;
					}
				    // Only a temporary cropped copy is recycled, never the shown image or the
				    // scaled result, which can be the same object.
				    if (cropped != image && cropped != resized) {
				    	cropped.recycle();
				    }
					if (resized != null) {
						snowFlake.height = finalW;
						snowFlake.stride = finalH;
						snowFlake.width = snowFlake.height;
						try {
							snowFlake.pixels = new int[snowFlake.width*snowFlake.stride];
							resized.getPixels(snowFlake.pixels, 0, snowFlake.width, 0, 0, snowFlake.height, snowFlake.stride);
						} catch (Exception e) {
							e.printStackTrace();
							snowFlake = null;
						} catch (Error e) {
							e.printStackTrace();
							snowFlake = null;
						}
						//缓存当前帧像素.
						cachedPixels = snowFlake;
					} else {
						snowFlake = null;
					}
				} else {
					snowFlake = null;
				}
				
			}
		}
		return snowFlake;
	}

	public final void setListener(Dismissable listener) {
		this.listener = listener;
	}
	
	public final void loadImage(final String path) {
		// The old cache and bitmap are dropped first; an empty path leaves the view blank.
		cachedPixels = null;
		if (image != null) {
			image.recycle();
			image=null;
		}
		if (TextUtils.isEmpty(path)) {
			invalidate();
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Paths prefixed with "asset:" are opened from the app assets with the six-character
		// prefix stripped; any other path is decoded as a file. A failed decode leaves image null.
		if (path.startsWith("asset:")) {//load asset
			InputStream is = null;
			try {
				is = getContext().getAssets().open(path.substring(6));
				image = BitmapFactory.decodeStream(is, null, options);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {//load local file
			try {
				image = BitmapFactory.decodeFile(path, options);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {

			}
		}
		// The crop window depends on the image size, so it is recomputed for the new bitmap.
		srcRect.setEmpty();
		invalidate();
	}
	
	public @Override void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image != null) {
			if (srcRect.isEmpty()) {
				computeCropRect();
			}
			// The crop window is scaled into dstRect, which covers the whole view.
			canvas.drawBitmap(image, srcRect, dstRect, paint);
		}
	}
	
    protected @Override void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	// The crop and the cached pixels depend on the view size, so both are invalidated before
    	// the listener is told to dismiss.
    	cachedPixels = null;
    	srcRect.setEmpty();
    	
    	if (listener != null) {
    		listener.dismiss();
    	}
    }

}
