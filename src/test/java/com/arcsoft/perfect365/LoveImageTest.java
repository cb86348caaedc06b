package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.widget.GirdTouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL11;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveImageTest {

	/** Two looks kept from the editor show as thumbnails in My Favorites; a tap opens one, which can be taken off. */
	@Test
	public void aLookKeptAsFavoriteIsListedAndCanBeTakenOff() throws Exception {
		MainActivity home = Launch.home();
		GridView samples = (GridView) home.findViewById(R.id.sampleimag_grid);
		samples.performItemClick(samples.getChildAt(0), 0, 0);
		Template editor = Launch.open(Launch.nextScreen(home, 1000), Template.class);
		int before = MakeupApp.loveData.getLoveImgSize();

		editor.findViewById(R.id.loveBtn).performClick();
		assertEquals(editor.getString(R.string.dialog_perfect365_addFavorite_image), ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.loveBtn).performClick();
		assertEquals(before + 2, MakeupApp.loveData.getLoveImgSize());

		LoveImage favorites = Launch.open(Launch.fromMe(Launch.backHome(), R.id.me_favorites), LoveImage.class);
		GirdTouchView grid = (GirdTouchView) favorites.findViewById(R.id.loveimg_grid);
		// the device's GL thread: the surface comes, then frames
		Gl gl = new Gl();
		GL11 gl11 = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, (proxy, method, args) -> gl.call(method.getName(), args, method.getReturnType()));
		grid.onSurfaceCreated(gl11, null);
		grid.onSurfaceChanged(gl11, grid.getWidth(), grid.getHeight());
		grid.onDrawFrame(gl11);
		assertEquals("a thumbnail in each cell", 2, gl.drawn.size());

		// a tap on the right cell opens the newer look
		long now = SystemClock.uptimeMillis();
		float x = grid.getWidth() * 3 / 4f, y = grid.getPaddingTop() + grid.getItemHeight() / 2;
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent review = shadowOf(favorites).getNextStartedActivityForResult().intent;
		assertEquals(before + 1, review.getIntExtra(MakeupApp.loveNumberKey, -1));
		NewReviewloveimage look = Launch.open(review, NewReviewloveimage.class);
		ImageView picture = (ImageView) look.findViewById(R.id.review_love_picture);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

		look.findViewById(R.id.review_love_button).performClick();
		look.finish();
		assertEquals(before + 1, MakeupApp.loveData.getLoveImgSize());
	}

	/** The GL of the device as far as the grid uses it: matrices, viewport, textures, and the textured quads drawn. */
	static class Gl {
		final List<Integer> drawn = new ArrayList<Integer>();
		final float[] modelView = new float[16], projection = new float[16];
		final int[] viewport = new int[4];
		final ArrayDeque<float[]> stack = new ArrayDeque<float[]>();
		float[] current = modelView;
		int textures, bound;

		Object call(String name, Object[] a, Class<?> type) {
			if (name.equals("glMatrixMode"))
				current = (Integer) a[0] == GL11.GL_PROJECTION ? projection : modelView;
			else if (name.equals("glLoadIdentity"))
				Matrix.setIdentityM(current, 0);
			else if (name.equals("glPushMatrix"))
				stack.push(current.clone());
			else if (name.equals("glPopMatrix"))
				System.arraycopy(stack.pop(), 0, current, 0, 16);
			else if (name.equals("glMultMatrixf")) {
				float[] m = new float[16];
				((FloatBuffer) a[0]).get(m);
				multiply(m);
			} else if (name.equals("glFrustumf")) {
				float[] m = new float[16];
				Matrix.frustumM(m, 0, (Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3], (Float) a[4], (Float) a[5]);
				multiply(m);
			} else if (name.equals("glViewport"))
				for (int i = 0; i < 4; i++)
					viewport[i] = (Integer) a[i];
			else if (name.equals("glGetFloatv"))
				System.arraycopy((Integer) a[0] == GL11.GL_PROJECTION_MATRIX ? projection : modelView, 0, a[1], 0, 16);
			else if (name.equals("glGetIntegerv"))
				System.arraycopy(viewport, 0, a[1], 0, 4);
			else if (name.equals("glGenTextures"))
				((IntBuffer) a[1]).put(0, ++textures);
			else if (name.equals("glBindTexture"))
				bound = (Integer) a[1];
			else if (name.equals("glClear"))
				drawn.clear();
			else if (name.equals("glDrawArrays") && bound != 0)
				drawn.add(bound);
			return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
		}

		void multiply(float[] m) {
			float[] result = new float[16];
			Matrix.multiplyMM(result, 0, current, 0, m, 0);
			System.arraycopy(result, 0, current, 0, 16);
		}
	}
}
