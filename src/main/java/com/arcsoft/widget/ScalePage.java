package com.arcsoft.widget;

import android.graphics.Bitmap;
import android.opengl.GLES11;

import com.arcsoft.perfect365.MakeupApp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * One page of the flipper: a textured quad plus its own zoom and pan state, which draw() applies
 * each frame.
 */
public final class ScalePage {
	/* size of position data elements */
	private final int coordsPerVertex = 3;
	/* texture holding the page bitmap */
	private GLTexture texture;
	/* vertices data represented in a float array, order by vec3(x, y, z) */
	private float[] vertices;
	/* GLES */
	private GL11 gl;
	/* view size in pixels */
	private int viewWidth;
	private int viewHeight;
	private float pageWidth;
	private float pageHeight;
	private float pageZ;
	/* scale factors */
	private float[] scale;
	/**
	 * Shared by all pages. draw() adds scrollOffsetX to the pan and then zeroes it, so it must be
	 * set again for every frame that needs it.
	 */
	public static float scrollOffsetX = 0;
	/**
	 * Resting horizontal scroll position. Flips and scrollByPage start from this value and store
	 * their end point back into it.
	 */
	public static float scrollOffsetY;
	public static boolean redrawPending = false;
	/* translation points */
	private float[] translation;
	/* translation offset */
	private float[] offset;
	/* on-screen bounds of the image */
	public float[] bounds;
	/* mark if the image fits the width of the view */
	private boolean fitWidth = true;
	/* ScaleFlipperView that holds this view */
	private ScaleFlipperView flipperView;
	private float[] baseScale;
	private float[] viewBounds;
	private float[] imageBounds;
	/**
	 * Zero-length array shared by all pages; it serves as the monitor guarding scrollOffsetX.
	 */
	private static final byte[] lock = new byte[0];
	/* epsilon is used to fix offset error when image out of border */
	private static float epsilon = 0.005f;

	/**
	 * Create a new page
	 * @param flipperView
	 */
	public ScalePage(ScaleFlipperView flipperView) {
		texture = new GLTexture();
		// 4 vertices * 3 coordDims
		vertices = new float[4 * coordsPerVertex];
		scale = new float[2];
		scale[0] = 1;
		scale[1] = 1;
		translation = new float[3];
		offset = new float[2];
		bounds = new float[2 * 2];
		viewBounds = new float[2 * 2];
		baseScale = new float[2];
		baseScale[0] = 1;
		baseScale[1] = 1;
		imageBounds = new float[2 * 2];
		this.flipperView = flipperView;
	}

	/**
	 * Create a new vertices buffer.
	 * @param vertices
	 */
	private static FloatBuffer toFloatBuffer(float[] vertices) {
		// Four bytes per float. GL client arrays need a direct buffer in native byte order.
		ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer = bb.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		return vertexBuffer;
	}

	/**
	 * Reset bounds to default bounds of current view.
	 */
	public final void resetBounds() {
		offset[0] = 0;
		offset[1] = 0;
		scale[0] = 1;
		scale[1] = 1;
		// Bounds order is left, right, top, bottom. Y grows upward, so top is the positive value.
		bounds[0] = -pageWidth / 2;
		bounds[1] = pageWidth / 2;
		bounds[2] = pageHeight / 2;
		bounds[3] = -pageHeight / 2;
		viewBounds[0] = -pageWidth / 2;
		viewBounds[1] = pageWidth / 2;
		viewBounds[2] = pageHeight / 2;
		viewBounds[3] = -pageHeight / 2;
	}

	public final void setOffset(float dx, float dy) {
		// current boundary
		float distX = bounds[1] - bounds[0], distY = bounds[2] - bounds[3];
		if (fitWidth) {
			// horizontal move
			if (bounds[0] + dx > viewBounds[0] + epsilon
					|| bounds[1] + dx < viewBounds[1] - epsilon) {
				dx = 0;
			}
			// image lower than view: center vertically
			if (distY < viewBounds[2] - viewBounds[3]) {
				// Moves the image's vertical midpoint onto 0. Example: top 0.5, bottom -0.3 gives
				// dy = -0.1.
				dy = -(bounds[2] + bounds[3]) / 2;
				// vertical move
			} else if (bounds[2] + dy < viewBounds[2] + epsilon
					|| bounds[3] + dy > viewBounds[3] - epsilon) {
				dy = 0;
			}
		} else {
			// vertical move
			if (bounds[2] + dy < viewBounds[2] + epsilon
					|| bounds[3] + dy > viewBounds[3] - epsilon) {
				dy = 0;
			}
			// image narrower than view: center horizontally
			if (distX < viewBounds[1] - viewBounds[0]) {
				dx = -(bounds[0] + bounds[1]) / 2;
			} else if (bounds[0] + dx > viewBounds[0] + epsilon
					|| bounds[1] + dx < viewBounds[1] - epsilon) {
				dx = 0;
			}
		}
		// Only translation is applied on this path; any pending scale is discarded.
		scale[0] = 1;
		scale[1] = 1;
		offset[0] = dx;
		offset[1] = dy;
		flipperView.requestRender();
	}
 
	 /**
	 * @param direction
	 * 			==1 shifts the image one page width to the left
	 */
	public final void updateVertices(int direction) {
		// Shifts only the horizontal image bounds by one page width; the quad is then rebuilt from
		// imageBounds.
		if(1==direction) {
			imageBounds[0] -=pageWidth;
			imageBounds[1] -= pageWidth;
		}
		
		// Triangle-strip order: bottom-left, bottom-right, top-left, top-right, all at depth
		// pageZ.
		vertices[0] = imageBounds[0];
		vertices[1] = imageBounds[3];
		vertices[2] = pageZ;
		vertices[3] = imageBounds[1];
		vertices[4] = imageBounds[3];
		vertices[5] = pageZ;
		vertices[6] = imageBounds[0];
		vertices[7] = imageBounds[2];
		vertices[8] = pageZ;
		vertices[9] = imageBounds[1];
		vertices[10] = imageBounds[2];
		vertices[11] = pageZ;

	}

	/**
	 * Set view size properties.
	 * @param viewWidth
	 * @param viewHeight
	 * @param pageWidth
	 * @param pageHeight
	 */
	public final void setViewSize(int viewWidth, int viewHeight,
			float pageWidth, float pageHeight) {
		// screen size in pixels
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// relative size
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		// Pages lie on the z = -1 plane.
		pageZ = -1;
		// initial bounds
		bounds[0] = -this.pageWidth / 2;
		bounds[1] = this.pageWidth / 2;
		bounds[2] = this.pageHeight / 2;
		bounds[3] = -this.pageHeight / 2;
		viewBounds[0] = -this.pageWidth / 2;
		viewBounds[1] = this.pageWidth / 2;
		viewBounds[2] = this.pageHeight / 2;
		viewBounds[3] = -this.pageHeight / 2;
	}

	/**
	 * Map the bitmap to page to fit vertices boundary. i is the index.
	 * 
	 */
	public final void setBitmap(int i, Bitmap bitmap) {
		float[] verticesTemp = vertices;
		float imageAspect = (float) bitmap.getWidth() / (float) bitmap
				.getHeight();
		float viewAspect = (float) viewWidth / (float) viewHeight;
		float rectLeft, rectRight, rectTop, rectBottom;

		// image is wider than view; fit to width
		if (imageAspect >= viewAspect) {
			rectTop = pageWidth / 2 / imageAspect;
			rectBottom = -pageWidth / 2 / imageAspect;
			rectLeft = -pageWidth / 2;
			rectRight = pageWidth / 2;
			fitWidth = true;
			// image is higher than view; fit to height
		} else {
			rectTop = pageHeight / 2;
			rectBottom = -pageHeight / 2;
			rectLeft = -pageHeight / 2 * imageAspect;
			rectRight = pageHeight / 2 * imageAspect;
			fitWidth = false;
		}
		// shift
		rectLeft += i * pageWidth;
		rectRight += i * pageWidth;
		// update bounds
		imageBounds[0] = rectLeft;
		imageBounds[1] = rectRight;
		imageBounds[2] = rectTop;
		imageBounds[3] = rectBottom;

		verticesTemp[0] = imageBounds[0];
		verticesTemp[1] = imageBounds[3];
		verticesTemp[2] = pageZ;
		verticesTemp[3] = imageBounds[1];
		verticesTemp[4] = imageBounds[3];
		verticesTemp[5] = pageZ;
		verticesTemp[6] = imageBounds[0];
		verticesTemp[7] = imageBounds[2];
		verticesTemp[8] = pageZ;
		verticesTemp[9] = imageBounds[1];
		verticesTemp[10] = imageBounds[2];
		verticesTemp[11] = pageZ;

		// Any earlier texture is released before the new bitmap is uploaded, so a page holds one
		// texture at a time.
		if (texture.isLoaded())
			texture.release();
		texture.upload(bitmap);
	}

	/**
	 * Set the gl on each page.
	 * @param gl
	 */
	public final void setGL(GL11 gl) {
		this.gl = gl; 
		texture.setGl(gl);
	}

	/**
	 * Update transitions and scale matrix. Set boundary and position data to prepare for draw.
	 * @param newDrag
	 * @param newScaleFactor
	 */
	public final void applyMinScale(float[] newDrag, float[] newScaleFactor) {
		scale[0] = newScaleFactor[0];
		scale[1] = newScaleFactor[1];

		// current boundary
		float distX = bounds[1] - bounds[0];
		float distY = bounds[2] - bounds[3];
		// img height < view
		if (fitWidth) {
			// Writes into the caller's newDrag array. Drag is cancelled on the axis where the
			// image is smaller than the view.
			if (distY < viewBounds[2] - viewBounds[3])
				newDrag[1] = 0;
			// img width < view
		} else {
			if (distX < viewBounds[1] - viewBounds[0])
				newDrag[0] = 0;
		}

		float[] matrix = flipperView.modelViewMatrix;
		float pScaleX = matrix[0];
		float pScaleY = matrix[5];
		// x boundary check
		if (pScaleX * scale[0] < 1f) {
			scale[0] = 1f / pScaleX;
		}
		// y boundary check
		if (pScaleY * scale[1] < 1f) {
			scale[1] = 1f / pScaleY;
		}

		translation[0] = newDrag[0];
		translation[1] = newDrag[1];
		translation[2] = newDrag[2];

		flipperView.requestRender();
	}

	/**
	 * Release the texture and clear the vertices.
	 */
	public final void release() {
		if (texture != null)
			texture.release();
		// Vertices stay non-null, so draw() still runs, but on a zero-area quad.
		vertices = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}

	/**
	 * Blocks the calling thread. It steps 0.01 per iteration with at least 1 ms sleep each, so a
	 * width of 2 takes at least about 200 ms. Direction 0 moves the offset up by one view width, 1
	 * moves it down, and any other value leaves it at 0.
	 */
	public final void animateFlip(int direction) {
		float starPosition = scrollOffsetY;
		float posFloat = 0.0f;

		if (0==direction) {
			// Scroll by one view width.
			posFloat = viewBounds[1] - viewBounds[0] + starPosition;

			for (; starPosition < posFloat; starPosition = starPosition + 0.01F) {
				synchronized (lock) {
					ScaleFlipperView.setIdentity(flipperView.modelViewMatrix);
					scrollOffsetX = starPosition;
					if (starPosition > posFloat) {
						scrollOffsetX = posFloat;
					}
					sleepBriefly();
					flipperView.requestRender();
				}
			}
			// Float stepping can stop short of the target, so the last frame is pinned exactly to
			// posFloat.
			synchronized (lock) {
				ScaleFlipperView.setIdentity(flipperView.modelViewMatrix);
				scrollOffsetX = posFloat;
				sleepBriefly();
				flipperView.requestRender();
			}
		}

		if (1==direction) {
			posFloat = starPosition - (viewBounds[1] - viewBounds[0]);

			for (; starPosition > posFloat; starPosition = starPosition - 0.01F) {
				synchronized (lock) {
					ScaleFlipperView.setIdentity(flipperView.modelViewMatrix);
					scrollOffsetX = starPosition;
					if (starPosition < posFloat)
						scrollOffsetX = posFloat;
					sleepBriefly();
					flipperView.requestRender();
				}
			}
			synchronized (lock) {
				ScaleFlipperView.setIdentity(flipperView.modelViewMatrix);
				scrollOffsetX = posFloat;
				sleepBriefly();
				flipperView.requestRender();
			}
		}
		scrollOffsetY = posFloat;
	}

	/**
	 * Update transitions and scale matrix. Set boundary and position data to prepare for draw.
	 * @param newDrag
	 * @param newScaleFactor
	 */
	public final void applyMaxScale(float[] newDrag, float[] newScaleFactor) {
		scale[0] = newScaleFactor[0];
		scale[1] = newScaleFactor[1];

		// current boundary
		float distX = bounds[1] - bounds[0];
		float distY = bounds[2] - bounds[3];
		// img height < view
		if (fitWidth) {
			if (distY < viewBounds[2] - viewBounds[3])
				newDrag[1] = 0;
			// img width < view
		} else {
			if (distX < viewBounds[1] - viewBounds[0])
				newDrag[0] = 0;
		}

		float[] matrix = flipperView.modelViewMatrix;
		float pScaleX = matrix[0];
		float pScaleY = matrix[5];

		// x boundary check
		if (pScaleX * scale[0] > 3f) {
			scale[0] = 3f / pScaleX;
		}
		// y boundary check
		if (pScaleY * scale[1] > 3f) {
			scale[1] = 3f / pScaleY;
		}

		translation[0] = newDrag[0];
		translation[1] = newDrag[1];
		translation[2] = newDrag[2];

		flipperView.requestRender();
	}

	/**
	 * Return centering offset.
	 */
	public final float[] getCenteringOffset() {
		float x, y;
		float[] centerOffset = new float[2];
		float distX = bounds[1] - bounds[0];
		float distY = bounds[2] - bounds[3];

		// image < view
		if (distY <= viewBounds[2] - viewBounds[3]) {
			y = -(bounds[2] + bounds[3]) / 2;
			centerOffset[1] = y;
			// y boundary
		} else {
			// scrolling up
			if (bounds[2] < viewBounds[2]) {
				y = viewBounds[2] - bounds[2];
				centerOffset[1] = y;
				// scrolling down
			} else if (bounds[3] > viewBounds[3]) {
				y = viewBounds[3] - bounds[3];
				centerOffset[1] = y;
			}
		}
		if (distX <= viewBounds[1] - viewBounds[0]) {
			x = -(bounds[0] + bounds[1]) / 2;
			centerOffset[0] = x;
			// x boundary
		} else {
			// scrolling left
			if (bounds[0] > viewBounds[0]) {
				x = viewBounds[0] - bounds[0];
				centerOffset[0] = x;
				// scrolling right
			} else if (bounds[1] < viewBounds[1]) {
				x = viewBounds[1] - bounds[1];
				centerOffset[0] = x;
			}
		}
		return centerOffset;
	}

	/**
	 * Sleep the current thread for one millisecond.
	 */
	private static void sleepBriefly() {
		try {
			// An interrupt only ends the sleep early; the caller carries on.
			Thread.sleep(1l);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Advances one view width at once, with no animation.
	 */
	public final void scrollByPage() {
		float nextOffset;
		ScaleFlipperView.setIdentity(flipperView.modelViewMatrix);
		nextOffset = scrollOffsetY + (viewBounds[1] - viewBounds[0]);
		synchronized (lock) {
			scrollOffsetX = nextOffset;
		}
		scrollOffsetY = nextOffset;
	}

	/**
	 * Set the bitmap to it's original state.
	 */
	public final void resetZoom() {
		float x, y;

		x = -(imageBounds[0] + imageBounds[1]) / 2;
		offset[0] = x;
		y = 0.0f;
		offset[1] = y;
		translation[0] = (imageBounds[0] + imageBounds[1]) / 2;
		translation[0] = 0f;

		scale[0] = 1;
		scale[1] = 1;

		// Clears the accumulated zoom held in the shared model-view matrix.
		ScaleFlipperView.setIdentity(flipperView.modelViewMatrix);
		flipperView.requestRender();
	}

	/**
	 * Draws the page and all its contents.
	 */
	public final void draw() {
		FloatBuffer vertexBuffer;
		if (vertices != null) { 
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			// translate for specified offset
			flipperView.lookAt(0, 1, 0); 
			// Element 14 is the z translation of the column-major matrix. It is zeroed so depth
			// stays at pageZ.
			flipperView.modelViewMatrix[14] = 0;
			gl.glMultMatrixf(flipperView.modelViewMatrix, 0);
			float scrollX;
			synchronized (lock) {
				scrollX = scrollOffsetX;
				scrollOffsetX = 0.0f;
			}
			// Pan offsets are divided by the matrix scale. The translation is then multiplied by
			// that scale, so the on-screen shift equals the offset.
			gl.glTranslatef((offset[0] + scrollX)
					/ flipperView.modelViewMatrix[0], offset[1]
					/ flipperView.modelViewMatrix[5], 0);
			// Offsets are one-shot: consumed by this frame and cleared.
			offset[0] = 0.0f; 
			offset[1] = 0.0f; 
			
			// Scale from specified focus (explicitly handle the Z coordinate so
			// it doesn't
			// factor into scale)
			gl.glTranslatef(translation[0], translation[1], 0);
			gl.glScalef(scale[0], scale[1], 1);
			// Revert translation
			gl.glTranslatef(-translation[0], -translation[1], 0);

			// Save GL state before drawing
			flipperView.saveGlState(gl);

			String log = "initrectbounds = " + imageBounds[0] + ","
					+ imageBounds[1] + "," + imageBounds[2]
					+ "," + imageBounds[3];
			MakeupApp.checkFlagN();
			// Opposite corners (top-left, bottom-right) are mapped through modelViewMatrix to
			// refresh the on-screen bounds used for clamping.
			float[] rectInit = new float[] { imageBounds[0], imageBounds[2],
					-1f, 1f };
			float[] rectInit1 = new float[] { imageBounds[1], imageBounds[3],
					-1f, 1f };
			float[] rect = ScaleFlipperView.transformVector(rectInit, flipperView.modelViewMatrix);
			float[] rect1 = ScaleFlipperView.transformVector(rectInit1, flipperView.modelViewMatrix);
			bounds[0] = rect[0];
			bounds[1] = rect1[0];
			bounds[2] = rect[1];
			bounds[3] = rect1[1];
			String log1 = "getBoundingRect = " + bounds[0] + ","
					+ bounds[1] + "," + bounds[2] + ","
					+ bounds[3];
			MakeupApp.checkFlagN();
			float[] rect2 = bounds;

			if (texture != null && texture.isLoaded()) {
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
						GL10.GL_REPLACE);
				gl.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
				gl.glBindTexture(GL10.GL_TEXTURE_2D,
						texture.textureIds[0]);
				// map texture
				float[] texturecoord = new float[] { 0f, texture.maxV,
						texture.maxU, texture.maxV, 0f, 0f, texture.maxU, 0f };
				FloatBuffer textureBuffer = toFloatBuffer(texturecoord);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
			}

			// Enable vertex data
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			// Draw vertices
			vertexBuffer = toFloatBuffer(vertices);
			gl.glVertexPointer(coordsPerVertex, GL10.GL_FLOAT, 0, vertexBuffer);
			// 12 floats / 3 = 4 vertices.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertices.length
					/ coordsPerVertex);
			// Disable vertex data
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

			// Disable texture
			if (texture != null && texture.isLoaded()) {
				gl.glDisableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}
			// Notify the view when a redraw is pending
			if (redrawPending == true)
				flipperView.onZoomEnd();
		} 
	}
}
