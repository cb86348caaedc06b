package com.arcsoft.perfect365;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * For the tests that name it: Robolectric has no GL driver, and its GL thread never gets a
 * surface, so a GL view's renderer never runs, and the editor's photo view, which turns touches
 * into picture points through the matrices its renderer sets, maps none. Here the renderer runs
 * on the main looper as a device's GL thread runs it: its surface is made and sized from the
 * view's size for the first frame, and queued events run in turn, before the surface too (an
 * event that needs GL then fails, as on a device). Its GL keeps the matrix stacks, the viewport
 * and texture names, and counts the textured quads of the last frame; with its Uploads and
 * Pictures shadows too, it keeps the pictures uploaded into the textures and draws each textured
 * quad into the view's frame, which screen() lays over the window as a device lays the surface.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLRenderer extends ShadowSurfaceView {
	@RealObject
	GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private final Handler main = new Handler(Looper.getMainLooper());
	private int width;
	private int height;
	private int textures;
	private int bound;
	/** The textured quads drawn since the last clear. */
	int drawn;
	private final int[] viewport = new int[4];
	private final SparseArray<Bitmap> pictures = new SparseArray<Bitmap>();
	private Bitmap frame;
	private int clearColor;
	private FloatBuffer vertices, coordinates;
	private int vertexSize;
	/** The view whose GL calls run now, for the uploads that go through Android's static GL. */
	static ShadowGLRenderer current;
	private final ArrayDeque<float[]> modelView = identity();
	private final ArrayDeque<float[]> projection = identity();
	private ArrayDeque<float[]> stack = modelView;

	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, (proxy, method, args) -> {
		float[] m = new float[16];
		switch (method.getName()) {
		case "glMatrixMode":
			stack = (Integer) args[0] == GL10.GL_PROJECTION ? projection : modelView;
			break;
		case "glLoadIdentity":
			Matrix.setIdentityM(stack.peek(), 0);
			break;
		case "glPushMatrix":
			stack.push(stack.peek().clone());
			break;
		case "glPopMatrix":
			stack.pop();
			break;
		case "glMultMatrixf":
			if (args[0] instanceof float[])
				System.arraycopy(args[0], (Integer) args[1], m, 0, 16);
			else
				((FloatBuffer) args[0]).duplicate().get(m);
			multiply(m);
			break;
		case "glOrthof":
			Matrix.orthoM(m, 0, (Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3], (Float) args[4], (Float) args[5]);
			multiply(m);
			break;
		case "glClearColor":
			clearColor = Color.argb((Float) args[3], (Float) args[0], (Float) args[1], (Float) args[2]);
			break;
		case "glVertexPointer":
			vertexSize = (Integer) args[0];
			vertices = (FloatBuffer) args[3];
			break;
		case "glTexCoordPointer":
			coordinates = (FloatBuffer) args[3];
			break;
		case "glFrustumf":
			Matrix.frustumM(m, 0, (Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3], (Float) args[4], (Float) args[5]);
			multiply(m);
			break;
		case "glViewport":
			for (int i = 0; i < 4; i++)
				viewport[i] = (Integer) args[i];
			break;
		case "glGetFloatv":
			System.arraycopy(((Integer) args[0] == GL11.GL_PROJECTION_MATRIX ? projection : modelView).peek(), 0, args[1], (Integer) args[2], 16);
			break;
		case "glGetIntegerv":
			System.arraycopy(viewport, 0, args[1], (Integer) args[2], 4);
			break;
		case "glGenTextures":
			((IntBuffer) args[1]).put(0, ++textures);
			break;
		case "glBindTexture":
			bound = (Integer) args[1];
			break;
		case "glClear":
			drawn = 0;
			if (frame != null)
				frame.eraseColor(clearColor);
			break;
		case "glDrawArrays":
			drawn += bound != 0 ? 1 : 0;
			if (pictures.get(bound) != null && (Integer) args[0] == GL10.GL_TRIANGLE_STRIP && (Integer) args[2] == 4)
				drawQuad(pictures.get(bound));
			break;
		}
		return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
	});

	private static ArrayDeque<float[]> identity() {
		ArrayDeque<float[]> stack = new ArrayDeque<float[]>();
		stack.push(new float[16]);
		Matrix.setIdentityM(stack.peek(), 0);
		return stack;
	}

	private void multiply(float[] m) {
		float[] product = new float[16];
		Matrix.multiplyMM(product, 0, stack.peek(), 0, m, 0);
		System.arraycopy(product, 0, stack.peek(), 0, 16);
	}

	/**
	 * Draws the picture over the quad of the strip's four vertices, where the matrices and the
	 * viewport put them, each vertex showing the point of the picture that its coordinates name.
	 */
	private void drawQuad(Bitmap picture) {
		float[] mvp = new float[16], from = new float[8], to = new float[8], bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		Matrix.multiplyMM(mvp, 0, projection.peek(), 0, modelView.peek(), 0);
		for (int i = 0; i < 4; i++) {
			float[] at = { vertices.get(i * vertexSize), vertices.get(i * vertexSize + 1), vertexSize > 2 ? vertices.get(i * vertexSize + 2) : 0, 1 }, clip = new float[4];
			Matrix.multiplyMV(clip, 0, mvp, 0, at, 0);
			float x = viewport[0] + (clip[0] / clip[3] + 1) / 2 * viewport[2], y = height - (viewport[1] + (clip[1] / clip[3] + 1) / 2 * viewport[3]);
			from[2 * i] = coordinates.get(2 * i) * picture.getWidth();
			from[2 * i + 1] = coordinates.get(2 * i + 1) * picture.getHeight();
			to[2 * i] = x;
			to[2 * i + 1] = y;
			bounds[0] = Math.min(bounds[0], x);
			bounds[1] = Math.min(bounds[1], y);
			bounds[2] = Math.max(bounds[2], x);
			bounds[3] = Math.max(bounds[3], y);
		}
		android.graphics.Matrix place = new android.graphics.Matrix();
		place.setPolyToPoly(from, 0, to, 0, 3);
		Canvas canvas = new Canvas(frame);
		canvas.clipRect(bounds[0], bounds[1], bounds[2], bounds[3]);
		canvas.drawBitmap(picture, place, new Paint(Paint.FILTER_BITMAP_FLAG));
	}

	/** What the screen shows: the window, with each GL view's last frame laid over it. */
	public static Bitmap screen(View root) {
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		root.draw(canvas);
		ArrayDeque<View> views = new ArrayDeque<View>();
		views.add(root);
		while (!views.isEmpty()) {
			View view = views.poll();
			if (view instanceof GLSurfaceView && view.isShown() && Shadow.extract(view) instanceof ShadowGLRenderer) {
				Bitmap frame = ((ShadowGLRenderer) Shadow.extract(view)).frame;
				int[] at = new int[2];
				view.getLocationInWindow(at);
				if (frame != null)
					canvas.drawBitmap(frame, at[0], at[1], null);
			}
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					views.add(((ViewGroup) view).getChildAt(i));
		}
		return screen;
	}

	/** Android's static GL calls that upload a texture, as the GL views' helper library makes them. */
	@Implements(GLES10.class)
	public static class Uploads {
		@Implementation
		protected static void glBindTexture(int target, int texture) {
			if (current != null)
				current.bound = texture;
		}
	}

	/** The picture uploaded into the bound texture. */
	@Implements(GLUtils.class)
	public static class Pictures {
		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			if (current != null)
				current.pictures.put(current.bound, bitmap.copy(Bitmap.Config.ARGB_8888, false));
		}
	}

	/** Makes the surface when the view is first laid out, and sizes it again when its size changes. */
	private boolean surface() {
		int w = view.getWidth(), h = view.getHeight();
		if (renderer == null || w == 0 || h == 0)
			return false;
		if (width == 0)
			renderer.onSurfaceCreated(gl, null);
		if (w != width || h != height) {
			width = w;
			height = h;
			frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			renderer.onSurfaceChanged(gl, w, h);
		}
		return true;
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> requestRender());
	}

	@Implementation
	protected void queueEvent(Runnable event) {
		main.post(() -> {
			current = this;
			event.run();
		});
	}

	@Implementation
	protected void requestRender() {
		main.post(() -> {
			current = this;
			if (surface())
				renderer.onDrawFrame(gl);
		});
	}

	@Implementation
	protected void setRenderMode(int mode) {
	}

	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
	}
}
