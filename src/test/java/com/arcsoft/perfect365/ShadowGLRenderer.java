package com.arcsoft.perfect365;

import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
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
 * event that needs GL then fails, as on a device). Its GL keeps only the matrix stacks, the
 * viewport and texture names, and draws nothing but counts the textured quads of the last frame.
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
			((FloatBuffer) args[0]).duplicate().get(m);
			multiply(m);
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
			break;
		case "glDrawArrays":
			drawn += bound != 0 ? 1 : 0;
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
		main.post(event);
	}

	@Implementation
	protected void requestRender() {
		main.post(() -> {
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
