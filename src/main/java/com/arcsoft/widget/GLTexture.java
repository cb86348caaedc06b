package com.arcsoft.widget;

import android.graphics.Bitmap;

import com.arcsoft.perfect365.gles.Jni_method;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class defines a texture object including id , size , rectangle and
 * texture uv.
 * 
 */
public class GLTexture {

	public int[] textureIds = new int[1];
	public TextureSize size = new TextureSize();

	public float left;
	public float right;
	public float bottom;
	public float top;

	private IntBuffer idBuffer = IntBuffer.allocate(1);

	private GL10 gl = null;
	private boolean loaded = false;

	/**
	 * upload the specific texture
	 * 
	 * @param bitmap
	 *            the texture
	 */
	public final void upload(final Bitmap bitmap) {
		// A null or recycled bitmap is ignored, and the texture state stays as it was.
		if (bitmap == null || bitmap.isRecycled())
			return;
		// setGl must have been called first. Any older id should be released beforehand, because a
		// new one is always generated here.
		gl.glGenTextures(1, idBuffer);
		// array() returns the buffer's backing array, so textureIds shares storage with idBuffer.
		textureIds = idBuffer.array();
		float[] uvSize = new float[2];
		Jni_method.loadTexture(bitmap, textureIds[0], uvSize);
		maxU = uvSize[0];
		maxV = uvSize[1];
		size.width = bitmap.getWidth();
		size.height = bitmap.getHeight();
		// On a GL error the texture counts as not loaded and its size reads 0 by 0.
		if (gl.glGetError() != GL10.GL_NO_ERROR) {
			loaded = false;
			size.width = 0;
			size.height = 0;
		} else
			loaded = true;
	}

	/**
	 * set GL10 to GLTexture
	 * 
	 * @param gl0
	 *            the gl to be set
	 */
	public final void setGl(final GL10 gl0) {
		gl = gl0;
	}

	/**
	 * test whether a texture has been loaded
	 * 
	 * @return true if loaded
	 */
	public final boolean isLoaded() {
		return loaded;
	}

	/**
	 * @return the vertices of a given texture
	 */
	public final float[] getVertices() {
		// A new array is built on each call. The vertex order is top-left, top-right, bottom-left,
		// bottom-right, all at z 1.
		return new float[] {

		left, top, 1.0f,

		right, top, 1.0f,

		left, bottom, 1.0f,

		right, bottom, 1.0f };
	}

	public float maxU = 0.0f;
	public float maxV = 0.0f;

	public final void release()
	{
		if (gl != null && textureIds != null)
			gl.glDeleteTextures(1, textureIds, 0);
		// Marked unloaded even when there is no GL to delete through.
		loaded = false;
	}
}
