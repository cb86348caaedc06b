/*
 * An OpenGL ES surface that shows a horizontal strip of textured pages and slides a camera along
 * it. Page i fills a 2-unit slot centered at x = 2i + i times gap, position holds the camera's x,
 * and onDrawFrame draws only the pages that overlap the 2-unit view around the camera, fitting
 * each texture to the surface aspect. updateTexture uploads on the calling thread under the lock,
 * while updateTextureAsync and releaseTextures queue runnables onto the GL thread. Texture slots
 * must exist before onSurfaceCreated, which hands every slot the GL handle, and moveBy animates
 * position step by step, requesting a render for each step.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.arcsoft.perfect365.MakeupApp;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFlipperView extends GLSurfaceView implements GLSurfaceView.Renderer {

	private int pageSize = 0;
	public Context context;

	/**
	 * This field is static, so every instance shares it; it holds width over height from the
	 * latest portrait onSurfaceChanged and drives texture fitting in onDrawFrame.
	 */
	public static float aspect = 0;

	private GL10 gl;
	private ActionCallback surfaceListener = null;

	List<GLTexture> textures = new ArrayList<GLTexture>();

	/**
	 * This lock guards the textures list and brackets the queuing of GL-thread work.
	 */
	private byte[] lock = new byte[0];

	private float gap = 0;


	// Flipper
	private int steps = 200;   
	/**
	 * With gap 0, span is 2 and step becomes 2 / 200 = 0.01, so a one-page move takes about 200
	 * increments.
	 */
	private float step = 0.01f;     
	private float span = 0;
	private int count = 1;
	/**
	 * Because page i is centered at 2i + i times gap, position 2 with gap 0 centers page 1.
	 */
	private float position = 0;
	boolean uploaded = false;

	private boolean skipAspect = false;

	public GLFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		SurfaceHolder sh = getHolder();
		sh.setFormat(PixelFormat.RGBA_8888);
	}

	public GLFlipperView(Context context, int pageCount, int pageSize) {
		super(context);
		this.context = context;
		this.pageSize = pageSize;
		this.position = this.pageSize * 2 + this.pageSize * gap;
		this.span = 2 + gap;
		this.step = this.span / this.steps;
		this.count = pageCount;

		for (int i = 0; i < pageCount; ++i) {
			final GLTexture t = new GLTexture();
			this.textures.add(i, t);
		}

		setRenderer(this);
	}

	/**
	 * An index outside the list gives null, which onDrawFrame treats as nothing to draw.
	 */
	private GLTexture getTexture(int i) {
		GLTexture t = null;
		synchronized (lock) {
			if (i < this.textures.size() && i >= 0) {
				t = this.textures.get(i);
			}
		}
		return t;
	}

	private static FloatBuffer toFloatBuffer(float[] array) {
		// The buffer is direct and in native byte order, with 4 bytes per float, and it is rewound
		// to 0 so GL reads from the first value.
		final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		final FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
		floatBuffer.put(array);
		((Buffer) floatBuffer).position(0);
		return floatBuffer;
	}

	private static void sleepFrame() {

		try {
			// This pauses 1 ms between animation steps; an interruption is printed and the
			// animation continues.
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public final void releaseTextures() {

		synchronized (lock) {
			this.queueEvent(new GLFlipperRefreshRunnable(this));
		}
	}

	/**
	 * distance counts pages, and the target is position + 2 times distance, plus or minus gap. The
	 * call runs on the caller's thread and blocks until done. For example, position 2 with
	 * distance 1 and step 0.01 reaches target 4 after about 200 steps, each requesting a render,
	 * and any overshoot is clamped to 4. A distance of 0 with gap 0 moves nothing.
	 */
	public final void moveBy(float distance) {

		if (distance >= 0f) {

			float r = distance * 2 + this.gap;
			float all = r + this.position;
			while (r > 0.f) {
				this.position += this.step;
				if (this.position > all) {
					this.position = all;
					requestRender();
					return;
				}
				r -= this.step;
				requestRender();
				sleepFrame();
			}
		}

		if (distance < 0f) {

			float r = distance * 2 - this.gap;
			float all = r + this.position;
			while (r < 0.f) {
				this.position -= this.step;
				String szLog="mTransDistance: " +this.position;
				MakeupApp.checkFlagN();
				if (this.position < all) {
					this.position = all;
					requestRender();
					return;
				}
				r += this.step;
				requestRender();
				sleepFrame();
			}
		}
	}

	public final void configure(final int width, final int count) {
		this.pageSize = width;
		this.count = count;
		this.position = this.pageSize * 2 + this.pageSize * gap;
		this.span = 2 + gap;
		this.step = this.span / this.steps;
		for (int i = 0; i < count; ++i) {
			final GLTexture t = new GLTexture();
			this.textures.add(i, t);
		}
		setZOrderOnTop(true);
		// This requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
		// stencil, and it has to come before setRenderer.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0); 
		setRenderer(this);
		this.skipAspect = false;
	}

	public final void setSurfaceListener(ActionCallback surfaceListener) {
		this.surfaceListener = surfaceListener;
	}

	public final boolean updateTexture(final int index, final Bitmap b) {
		uploaded = false;

		synchronized (lock) {
			if (index < 0 || index >= textures.size()){
				return uploaded;
			}

			GLTexture t = textures.get(index);
			// The slot's old texture is released before the new bitmap is uploaded, and an
			// out-of-range index returns false without touching any slot.
			if (t.isLoaded()) {
				t.release();
			}
			t.upload(b);
			requestRender();
			uploaded = true;
		}
		return uploaded;
	}

	public final boolean updateTextureAsync(final int index, final Bitmap b, FrameReadyCallback cb) {
		uploaded = false;
		String szLog="upDataTexture call i = " +index;
		MakeupApp.checkFlagN();
		boolean result;
		synchronized (lock) {
			// The upload itself is handed to the GL thread through queueEvent, together with the
			// callback.
			this.queueEvent(new GLFlipperRunnable(this, index, b, cb));
			result = uploaded;
		}
		return result;
	}
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// The eye sits at (position, 0, 2) looking toward (position, 0, 1) with y up, so the
		// visible x range runs from position - 1 to position + 1.
		GLU.gluLookAt(gl, this.position, 0, 2, this.position, 0f, 1, 0, 1, 0);
		for (int i = 0; i < this.count; ++i) {
			float left0 = (i * 2 - 1) * 1 + i * gap ;
			float right0 = (i * 2 + 1) * 1 + i * gap ;
			float left1 = this.position - 1.0f;
			float right1 = this.position + 1.0f;
			// A page is drawn unless it lies wholly left or right of the view. At position 2 with
			// gap 0, page 1 spans [1, 3] and is drawn, while page 0 [-1, 1] and page 2 [3, 5] only
			// touch the edges and are skipped.
			boolean state = !((right0 <= left1) || (left0 >= right1));
			if (state) {
				float left = (i * 2 - 1) * 1 + i * gap ;
				float right = (i * 2 + 1) * 1 + i * gap ;
				float[] fv = new float[4];
				GLTexture t = getTexture(i);
				if (t != null && t.isLoaded()) {
					if (t.size.width != 0 && t.size.height != 0
							&& !this.skipAspect) {
						float leftX = 0;
						float rightX = 0;
						float topY = 0;
						float bottomY = 0;
						float rt = (float) t.size.width / (float) t.size.height;
						// The texture keeps its shape relative to the surface: wider textures span
						// the slot width with a reduced height, and narrower ones span the full
						// height with a reduced width. With aspect 0.5, a 1000 by 500 texture gets
						// height 0.5 (y from -0.25 to 0.25), and a 300 by 900 texture gets width
						// of about 1.33, centered in the slot.
						if (rt >= aspect) {
							float w1 = (right - left) * (float) t.size.height
									/ (float) t.size.width * aspect;
							topY = w1 / 2;
							bottomY = -w1 / 2;
							leftX = left;
							rightX = right;
						} else {
							float w2 = (float) t.size.width * 2
									/ (float) t.size.height / aspect;
							topY = 1;
							bottomY = -1;
							leftX = (right + left - w2) / 2;
							rightX = leftX + w2;
						}
						// fv holds bottom, top, left and right, in that order.
						fv[0] = bottomY;
						fv[1] = topY;
						fv[2] = leftX;
						fv[3] = rightX;
					} else {
						fv[0] = -1;
						fv[1] = 1;
						fv[2] = left;
						fv[3] = right;
					}
					
					gl.glEnableClientState(32888);
					gl.glEnableClientState(32884);
					gl.glEnableClientState(32886);
					gl.glBindTexture(3553, t.textureIds[0]);
					// Texture coordinates pair with the corners in the vertex array below: (maxU,
					// maxV) with right-bottom, (maxU, 0) with right-top, (0, maxV) with
					// left-bottom and (0, 0) with left-top, all at z = 1, and every vertex gets
					// color (1, 1, 1, 1).
					gl.glTexCoordPointer(2,5126,0,toFloatBuffer(new float[]{t.maxU,t.maxV,t.maxU,0,0,t.maxV,0,0}));
					gl.glColorPointer(4,5126,0,toFloatBuffer(new float[]{1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1}));
					this.gl.glGetError();
					gl.glVertexPointer(3,5126,0,toFloatBuffer(new float[]{fv[3],fv[0],1,fv[3],fv[1],1,fv[2],fv[0],1,fv[2],fv[1],1}));
					gl.glDrawArrays(5,0, 4);
					gl.glDisableClientState(32888);
					gl.glDisableClientState(32884);
					gl.glDisableClientState(32886);
				}

			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Landscape sizes return early, leaving aspect, viewport and projection unchanged and
		// leaving surfaceListener unnotified.
		if (width > height) {
			return;
		}

		aspect = (float) width / (float) height;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The 2 by 2 orthographic box matches one page slot, and quads at z = 1 lie 1 unit in
		// front of the eye, inside near 0.1 and far 100.
		gl.glOrthof(-1.0f, 1.0f, -1.0f, 1.0f, 0.1f, 100.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(2884);
		gl.glFrontFace(2305);
		gl.glCullFace(1029);
		gl.glEnable(3089);
		gl.glScissor(0, 0, width, height);

		// surfaceListener is notified only after the viewport and projection are set.
		if (surfaceListener != null) {
			surfaceListener.onAction();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.gl = gl;
		// Every existing texture slot receives the GL handle here, so slots added later do not get
		// it.
		for (int i = 0; i < this.textures.size(); ++i) {
			this.textures.get(i).setGl(this.gl);
		}
		gl.glHint(3152, 4353);
		gl.glClearColor(0.f, 0.f, 0.f, 0.f);
		gl.glShadeModel(7425);
		gl.glEnable(3553);
		gl.glClearDepthf(1.0f);
		gl.glEnable(2929);
		gl.glDepthFunc(515);
		// From here on, frames are drawn only when requestRender is called, as moveBy and
		// updateTexture do.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

}
