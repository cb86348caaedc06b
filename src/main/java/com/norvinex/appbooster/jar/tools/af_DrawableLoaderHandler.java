/*
 * Receives a loaded bitmap on the handler's thread and attaches it to a TextView as a compound
 * drawable. handleMessage accepts only messages whose what is 0, takes the bitmap from the bundle
 * and passes it to handleImageLoaded. That method does nothing unless the view's tag still equals
 * the requested URL. It then optionally turns the bitmap grey, scales it to the requested height
 * and places it on the side given by the position.
 */
package com.norvinex.appbooster.jar.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

public class af_DrawableLoaderHandler extends Handler {
	private final TextView		textView;
	protected final String		imageUrl;
	private final int			pos;
	private final boolean		greyscale;
	private final boolean		visible;
	final int					desired_height;

	public af_DrawableLoaderHandler(int desired_height, TextView textView, String imageUrl, int position, boolean l_greyscale, boolean l_visible) {
		this.textView = textView;
		this.imageUrl = imageUrl;
		pos = position;
		this.desired_height = desired_height;
		greyscale = l_greyscale;
		visible = l_visible;
	}

	protected boolean handleImageLoaded(Bitmap b, Message msg) {
		boolean thread_result = false;
		String text = (String) textView.getTag();
		Drawable res;

		// Drops the result when the view has been reused for another URL since the load began; the
		// method then returns false.
		if (imageUrl.equals(text)) {
			thread_result = true;

			// greyscale
			if (greyscale) {
				Bitmap bmpGrayscale = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bmpGrayscale);
				Paint paint = new Paint();
				ColorMatrix cm = new ColorMatrix();
				// Saturation 0 turns every pixel grey; it is drawn into a new ARGB_8888 bitmap, so
				// the source bitmap is left unchanged.
				cm.setSaturation(0);
				ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
				c.drawBitmap(b, 0, 0, paint);
				res = new BitmapDrawable(bmpGrayscale);
				res = res.getCurrent();
			} else {
				res = new BitmapDrawable(b);
				res = res.getCurrent();
			}

			res = scaleDrawable(res, desired_height);

			// 0 is left, 1 top, 2 right, 3 bottom; any other value leaves the view's drawables as
			// they were.
			switch (pos) {
			case 0:
				textView.setCompoundDrawables(res, null, null, null);
				break;
			case 1:
				textView.setCompoundDrawables(null, res, null, null);
				break;
			case 2:
				textView.setCompoundDrawables(null, null, res, null);
				break;
			case 3:
				textView.setCompoundDrawables(null, null, null, res);
				break;
			default:
				break;
			}

			if (visible) {
				textView.invalidate();
				textView.setVisibility(View.VISIBLE);
			}
		}

		return thread_result;
	}

	public static Drawable scaleDrawable(Drawable d, int desired_height) {
		int real_height = d.getIntrinsicHeight();
		int real_width = d.getIntrinsicWidth();
		// The width keeps the aspect ratio, and setCompoundDrawables uses these bounds: a
		// 200-wide, 100-high image with desired height 50 gives a ratio of 0.5 and a width of 100.
		float ratio = desired_height / (float) real_height;
		int desired_width = (int) (ratio * real_width);

		d.setBounds(new Rect(0, 0, desired_width, desired_height));

		return d;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public TextView getTextView() {
		return textView;
	}

	protected final void handleImageLoadedMessage(Message msg) {
		Bitmap b = (Bitmap) (msg.getData().getParcelable("appbooster:extra_bitmap"));
		this.handleImageLoaded(b, msg);

	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			handleImageLoadedMessage(msg);
		}
	}
}
