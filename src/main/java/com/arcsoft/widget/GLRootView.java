/*
 * Displays a photo as a textured quad on the z = 1 plane of an OpenGL ES 1.x scene, and lets
 * callers pan, pinch-zoom, snap back and capture it by moving a perspective camera along z. The
 * public methods only change cameraPosition, homePosition and flags, then call requestRender.
 * onDrawFrame, on the GL thread, applies any pending pinch zoom, rebuilds the view matrix from
 * cameraPosition, draws the quad and serves pending screen captures. Texture uploads and releases
 * go through queueEvent so they run on the GL thread. setImage derives the quad, the farthest
 * camera distance and the home position from the bitmap and an optional focus rectangle, and the
 * clamp helpers keep the visible window inside that quad.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.gles.Jni_method;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Acts as both the GLSurfaceView and its own Renderer, so the gesture methods and the GL callbacks
 * share the camera fields across the UI and GL threads.
 */
public class GLRootView extends GLSurfaceView implements GLSurfaceView.Renderer {

	/**
	 * Width over height of the surface, written in onSurfaceChanged; it is static, so every
	 * instance sees the value from the last surface that changed.
	 */
	public static float aspectRatio = 0.0f;
	/**
	 * Smallest camera z that a pinch zoom may reach; the image plane sits at z = 1.
	 */
	public static float minZoom = 8.0f;
	private GL11 gl11;
	/**
	 * Gesture code reported to frameListener. panBy and startZoom set 4097, a capture sets 4098
	 * and settle sets 4099; onDrawFrame resets it to 0 after each report.
	 */
	private int eventState = 0;

	protected int viewWidth = 0;// 视图宽度
	protected int viewHeight = 0;// 视图高度
	protected float fieldOfView = 0;
	/**
	 * Fractions of the view used for drawing. onDrawFrame scissors to a centered box of this size,
	 * and setImage scales the quad by them.
	 */
	protected float scaleX = 1.0f;
	protected float scaleY = 1.0f;
	
	/**
	 * Monitor held while queueing GL-thread tasks.
	 */
	private byte[] lock = new byte[0];
	/**
	 * Guards eventState between threads.
	 */
	private byte[] modeLock = new byte[0];
	
	//OpenGL参数
	private float[] modelViewMatrix = new float[16];
	/**
	 * Saved at the end of every frame; worldToScreen and screenToWorld read them, so they reflect
	 * the last drawn frame.
	 */
	private float[] projectionMatrix = new float[16];
	private int[] viewport = new int[4];
	
	//用户操作相关
	protected float[] homePosition = new float[3];
	/**
	 * The camera eye always looks straight down -z at (x, y, 0); homePosition is where
	 * restorePosition returns to.
	 */
	protected float[] cameraPosition = new float[3];
	/**
	 * Set by startZoom and consumed once by the next onDrawFrame.
	 */
	private boolean hasPivot = false;
	
	// 背景图与内容图
	private TextureSize focusSize = new TextureSize();
	private PointF focusCenter = new PointF();
	/**
	 * Holds four x, y, z vertices in triangle-strip order (bottom-left, bottom-right, top-left,
	 * top-right), all at z = 1. Index 0 is the left edge, 3 the right, 1 the bottom and 7 the top,
	 * which the clamp helpers read.
	 */
	protected float[] quadVertices = new float[12]; // 坐标点中的4个点
	/**
	 * Only drawn when showBackground is true.
	 */
	private float[] backgroundVertices = null;
	protected GLTexture background = null;
	/**
	 * Image slots; the constructors create two and onSurfaceCreated binds both, so the list must
	 * hold at least two.
	 */
	protected List<GLTexture> textures = null;
	protected int currentIndex = 0;
	private boolean showBackground = false;
	

	TextureCallback callback = null;
	private TextureCallback pendingCallback = null;
	private ActionListener sizeListener = null;
	private ReentrantLock renderLock = new ReentrantLock();
	
	
	// 上一个Event事件剩余的滑动和缩放
	private float remainingDx = 0;
	/**
	 * Distances still to travel back into bounds; updateZoomLimits sets them and settle uses them
	 * up.
	 */
	private float remainingDy = 0;
	private float remainingDz = 0;
	/**
	 * Holds |dy/dx| of the pending correction, so settle moves y in step with x.
	 */
	private float slopeRatio = 0;
	
	private float pinchScale = 1;//双指点击的场景缩放倍数
	private float[] pivotPoint = new float[2];//双击位置的屏幕坐标
	private float[] pivotWorld = new float[3];//双击位置在场景中的3D坐标
	
	//部分功能使用
	private int readX = 0;
	private int	readY = 0;
	private int	readWidth = 0;
	private int readHeight = 0;
	private boolean captureRequested = false;
	/**
	 * Optional destinations for a capture; each is set to null after one use.
	 */
	private ByteBuffer pixelBuffer = null;
	private int[] pixelArray = null;
	private Bitmap captureTarget = null;
	
	//控制显示的变量
	private boolean positionLocked = false;
	/**
	 * True when setImage added the extra 5 units of distance to the home position; returning home
	 * then also applies clampPosition.
	 */
	boolean autoFit = false;
	
	private boolean initialized = false;
	/**
	 * Set while a loadBitmap upload is pending; further calls are answered at once with
	 * onTextureLoaded.
	 */
	boolean loadingBitmap = false;
	/**
	 * Stays 0 until setImage computes it from the image and aspect ratio; reset puts it back to 0,
	 * and pinch zoom never goes past it.
	 */
	private float maxDistance = 0;//最远离照片的距离，用于进入时放大，和限制滑动
	
	/**
	 * Shift computed by clampPosition that pulls the visible window back inside the quad; callers
	 * add it to cameraPosition.
	 */
	private float clampOffsetX = 0;
	private float clampOffsetY = 0;
	
	private IndexListener frameListener = null;
	
	// ///////////////////////创建者//////////////////////////
	public GLRootView(Context context) {
		// Both constructors create the background and exactly two image textures; onSurfaceCreated
		// hands them the GL context later.
		super(context);
		focusSize.width = 0;
		background = new GLTexture();
		textures = new ArrayList<GLTexture>();
		for(int i=0; i<2; i++)
		{
			textures.add(new GLTexture());			
		}
	}
	
	public GLRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		focusSize.width = 0;
		background = new GLTexture();
		textures = new ArrayList<GLTexture>();
		for(int i=0; i<2; i++)
		{
			textures.add(new GLTexture());
		}
	}
	
	//bitmap pixel 转换
	private static int convertPixel(int pixel){
	    // Exchanges the lowest and third bytes and keeps the other two, swapping red and blue in
	    // an ARGB int; for example, 0x11223344 becomes 0x11443322.
	    int opaque = (pixel >> 24) & 0xFF;
	    int red   = (pixel >> 16) & 0xFF;
	    int green = (pixel >>  8)& 0xFF;
	    int blue  = (pixel >>  0)& 0xFF;
	    int result = (opaque<<24) | (blue<<16) | (green<<8) | (red<<0);    
	    return result;                                                                                      
	}

	// *********************OpenGL相关函数处理************************

	// glu的lookAt函数
	private void lookAt(float eyeX, float eyeY, float eyeZ, float atX,
			float atY, float atZ, float upX, float upY, float upZ) {
		// Builds the same matrix as gluLookAt by hand: forward is normalised, right = forward ×
		// up, true up = right × forward, and the last column moves the eye to the origin.
		float[] direction = { atX - eyeX, atY - eyeY, atZ - eyeZ };
		float dr = (float) Math.sqrt(direction[0] * direction[0]
				+ direction[1] * direction[1] + direction[2] * direction[2]);
		float up = (float) Math.sqrt(1.0);
		if (0.0f != dr) {
			direction[0] /= dr;
			direction[1] /= dr;
			direction[2] /= dr;
		}
		// The up arguments are replaced by (0, 1, 0) here, so the camera's up is always +Y; every
		// caller shown passes that value.
		if (0.0f != up) {
			upX = 0 / up;
			upY = 1 / up;
			upZ = 0 / up;
		}

		float[] right = new float[3];
		crossProduct(direction[0], direction[1], direction[2], upX, upY, upZ,
				right);

		float[] upNew = new float[3];
		crossProduct(right[0], right[1], right[2], direction[0], direction[1],
				direction[2], upNew);

		float[] eyeXNew = new float[1];
		float[] eyeYNew = new float[1];
		float[] eyeZNew = new float[1];
		dotProduct(-eyeX, -eyeY, -eyeZ, right[0], right[1], right[2], eyeXNew);
		dotProduct(-eyeX, -eyeY, -eyeZ, upNew[0], upNew[1], upNew[2], eyeYNew);
		// Forward enters the matrix negated, so its translation term uses +eye rather than -eye.
		dotProduct(eyeX, eyeY, eyeZ, direction[0], direction[1], direction[2],
				eyeZNew);

		FloatBuffer mat = toFloatBuffer(new float[] { right[0], upNew[0],
				-direction[0], 0, right[1], upNew[1], -direction[1], 0,
				right[2], upNew[2], -direction[2], 0, eyeXNew[0], eyeYNew[0],
				eyeZNew[0], 1 });
		// Multiplies onto the current matrix, so callers load identity first.
		gl11.glMultMatrixf(mat);
	}

	private static void crossProduct(float x1, float y1, float z1, float x2,
			float y2, float z2, float[] result) {
		result[0] = y1 * z2 - y2 * z1;
		result[1] = x2 * z1 - x1 * z2;
		result[2] = x1 * y2 - x2 * y1;
	}

	private static void intersectWithZPlane(float[] start, float[] end,
			float[] out) {
		// Finds where the line through start and end reaches z = 1: x = start + t·(end − start)
		// with t = (1 − start.z)/(end.z − start.z), written over a common denominator. A line
		// parallel to the plane yields (0, 0, 1).
		int ZPlane = 1;
		float dx = end[2] - start[2];
		if (0.0f == dx) {
			out[0] = 0;// 2D OpenGL
			out[1] = 0;// 2D OpenGL
		} else {
			out[0] = ((end[0] - start[0]) * ZPlane - end[0] * start[2] + start[0]
					* end[2])
					/ dx;
			out[1] = ((end[1] - start[1]) * ZPlane - end[1] * start[2] + start[1]
					* end[2])
					/ dx;
		}
		out[2] = ZPlane;// 2D OpenGL
	}

	private static boolean isNearZero(float f) {
		// Only an upper bound is tested, so callers pass the absolute value.
		return f - 0.0f < (float) 1e-006;
	}

	// 浮点型转换为buffer
	public static FloatBuffer toFloatBuffer(float[] array) {
		// Allocates a new direct buffer in native byte order on each call, as GL pointer functions
		// need, and rewinds it so GL reads from the first value.
		ByteBuffer buffer = ByteBuffer.allocateDirect(array.length * 4);
		buffer.order(ByteOrder.nativeOrder());
		FloatBuffer floatBuffer = buffer.asFloatBuffer();
		floatBuffer.put(array);
		floatBuffer.position(0);
		return floatBuffer;
	}

	private static void dotProduct(float x1, float y1, float z1, float x2,
			float y2, float z2, float[] result) {
		result[0] = x1 * x2 + y1 * y2 + z1 * z2;
	}

	// 回弹
	private void clampPosition() {
		// Visible height on the z = 1 plane for a camera at z is 2·(z − 1)·tan(fov/2). With the
		// fieldOfView from onSurfaceChanged, tan(fov/2) is 0.05, so at z = 21 the window is 2
		// units high, exactly the ±1 height of a height-fitted image.
		float height = (float) ((cameraPosition[2] - 1) * Math.tan(fieldOfView
				* Math.PI / 360.0f)) * 2;
		float width = aspectRatio * height;
		float left = cameraPosition[0] - width / 2;
		float right = cameraPosition[0] + width / 2;
		float top = cameraPosition[1] + height / 2;
		float bottom = cameraPosition[1] - height / 2;

		// An offset is set only when both edges stick out on the same side. When no rule applies,
		// clampOffsetX and clampOffsetY stay 0.
		clampOffsetX = 0;
		clampOffsetY = 0;
		if (right > quadVertices[3] && left > quadVertices[0]) {
			clampOffsetX = quadVertices[3] - right;
		}
		if (right < quadVertices[3] && left < quadVertices[0]) {
			clampOffsetX = quadVertices[0] - left;
		}
		if (top > quadVertices[7] && bottom > quadVertices[1]) {
			clampOffsetY = quadVertices[7] - top;
		}
		if (top < quadVertices[7] && bottom < quadVertices[1]) {
			clampOffsetY = quadVertices[1] - bottom;
		}
		// When the window is wider than the image, the x result is overridden to center the window
		// on x = 0, and the height check does the same for y. For example, an image from −0.5 to
		// 0.5 seen through a window 2 wide gives an offset of −cameraX.
		if (width > quadVertices[3] - quadVertices[0]) {
			clampOffsetX = -cameraPosition[0];
		}
		if (height > quadVertices[7] - quadVertices[1]) {
			clampOffsetY = -cameraPosition[1];
		}
	}

	private void updateZoomLimits() {
		// Uses the same window test as clampPosition, but scales the window by scaleX and scaleY
		// and writes into remainingDx/Dy/Dz for settle. It does not zero them first, so a value
		// stays until settle uses it up.
		float height = (float) ((cameraPosition[2] - 1) * Math.tan(fieldOfView
				* Math.PI / 360.0f)) * 2;
		float width = aspectRatio * height;

		width *= scaleX;
		height *= scaleY;

		float left = cameraPosition[0] - width / 2;
		float right = cameraPosition[0] + width / 2;
		float top = cameraPosition[1] + height / 2;
		float bottom = cameraPosition[1] - height / 2;
		float distance = cameraPosition[2];

		if (right > quadVertices[3] && left > quadVertices[0]) {
			remainingDx = quadVertices[3] - right;
		}
		if (right < quadVertices[3] && left < quadVertices[0]) {
			remainingDx = quadVertices[0] - left;
		}
		if (top > quadVertices[7] && bottom > quadVertices[1]) {
			remainingDy = quadVertices[7] - top;
		}
		if (top < quadVertices[7] && bottom < quadVertices[1]) {
			remainingDy = quadVertices[1] - bottom;
		}
		if (width > quadVertices[3] - quadVertices[0]) {
			remainingDx = -cameraPosition[0];
		}
		if (height > quadVertices[7] - quadVertices[1]) {
			remainingDy = -cameraPosition[1];
		}

		// z方向超过最远距离时需要拉回
		if (distance > maxDistance) {
			remainingDz = -(distance - maxDistance);
		}
		
		// For example, remainingDx = 0.01 and remainingDy = −0.005 give slopeRatio 0.5, so settle
		// moves y 0.00025 for each 0.0005 step in x and both reach zero after 20 steps.
		if (Math.abs(remainingDx) > 0) {
			slopeRatio = Math.abs(remainingDy / remainingDx); // 计算斜率
		} else {
			// With no x correction, y moves at the full 0.0005 per step.
			slopeRatio = 1;
		}
	}
	
	private int getEventState() {
		synchronized (modeLock) {
			return eventState;
		}
	}
	
	// *********************************************************
	public final void initialize() {
		// Home starts at (0, 0, 21), the distance at which a height-fitted image fills the view
		// height. Setting the renderer here means this must run before the surface is used;
		// setImage calls it on demand.
		cameraPosition[0] = 0;
		cameraPosition[1] = 0;
		cameraPosition[2] = 21;
		homePosition[0] = cameraPosition[0];
		homePosition[1] = cameraPosition[1];
		homePosition[2] = cameraPosition[2];
		setRenderer(this);
		initialized = true;
	}

	/**
	 * Converts the finger delta in pixels into world units of the visible window. Because the
	 * height uses (1 − z), it is negative, so the camera moves against the drag and the image
	 * follows the finger. For example, z = 21, aspectRatio 0.5, viewWidth 540 and dx = 54 move the
	 * camera 0.1 to the left.
	 */
	public final void panBy(float dx, float dy) {
		hasPivot = false;
		setEventState(4097);
		float height = (float) ((1 - cameraPosition[2]) * Math.tan(fieldOfView
				* Math.PI / 360.0f)) * 2;
		float width = aspectRatio * height;
		float dx1 = width * (dx / viewWidth);
		float dy1 = height * (-dy / viewHeight);
		cameraPosition[0] += dx1;
		cameraPosition[1] += dy1;
		// Records any overshoot for a later settle; the pan itself is not limited here.
		updateZoomLimits();
		requestRender();
	}

	/**
	 * x and y serve as the width and height of a region anchored at the view's top-left. The read
	 * happens in the next onDrawFrame, which fills the bitmap and clears the request.
	 */
	public final void captureScreen(int x, int y, Bitmap target) {
		captureRequested = true;
		captureTarget = target;
		readX = 0;
		readY = 0;
		readWidth = x;
		readHeight = y;
		requestRender();
	}

	public final void setImage(Bitmap bitmap) {
        
		if (!initialized)
			initialize();
		
		MakeupApp.prepare();

		// A null bitmap still fires onTextureLoaded, so the caller's wait ends.
		if (bitmap == null) {
			if (callback != null) {
				callback.onTextureLoaded();
			}
		} else if (textures == null || textures.size() == 0) {

		} else {

			// 重置图像
			GLTexture texture1 = textures.get(0);
			// Replaces the texture in slot 0 and shows that slot.
			if(texture1.isLoaded())
				texture1.release();
			texture1.upload(bitmap);
			currentIndex = 0;

			// 计算顶点
			float[] rect = new float[4];
			TextureSize size = texture1.size;
			int width = size.width;
			int height = size.height;

			if (width == 0 || height == 0) {
				for (int i = 0; i < 4; i++) {
					rect[i] = 0;
				}
			} else {
				float left = 0;
				float right = 0;
				float bottom = 0;
				float top = 0;

				// Fits the image to the view: an image narrower than the view fills the width
				// (±aspectRatio) and extends in y, while a wider one fills the height (±1) and
				// extends in x.
				float scale = (float) width / (float) height;
				if (scale < aspectRatio) {
					float texScale = 2 * aspectRatio * height / width;
					left = -aspectRatio;
					right = aspectRatio;
					top = texScale / 2;
					bottom = -texScale / 2;
					maxDistance = 2 * aspectRatio * height / width * 10.5f - 1;
				} else {
					float texScale = (float) (2 * width) / (float) height;
					left = -texScale / 2;
					right = texScale / 2;
					top = 1;
					bottom = -1;
					// For example, aspectRatio 0.5 and a 1000×1000 image give x from −1 to 1 and a
					// maxDistance of 41; at z = 41 the window is 4 high and 2 wide, so the full
					// width fits.
					maxDistance = (float) width / height / aspectRatio * 21 - 1;
				}
				top *= scaleY;
				bottom *= scaleY;
				left *= scaleX;
				right *= scaleX;

				// rect holds top, bottom, left and right; a zero-sized texture leaves all four at
				// 0, collapsing the quad.
				rect[0] = top;
				rect[1] = bottom;
				rect[2] = left;
				rect[3] = right;
			}
			quadVertices[0] = rect[2];
			quadVertices[1] = rect[1];
			quadVertices[2] = 1;
			quadVertices[3] = rect[3];
			quadVertices[4] = rect[1];
			quadVertices[5] = 1;
			quadVertices[6] = rect[2];
			quadVertices[7] = rect[0];
			quadVertices[8] = 1;
			quadVertices[9] = rect[3];
			quadVertices[10] = rect[0];
			quadVertices[11] = 1;

			// 设置聚焦点的位置和家的位置
			if (focusSize.width == 0) {
				if (callback != null) {
					callback.onTextureLoaded();
				}
			} else {
				// Maps the focus center's fraction across the texture onto the quad; v runs from
				// top to bottom, matching the texture coordinates.
				float focusScaleU = focusCenter.x / texture1.size.width;
				float focusScaleV = focusCenter.y / texture1.size.height;
				homePosition[0] = rect[2] + focusScaleU * (rect[3] - rect[2]);
				homePosition[1] = rect[0] + focusScaleV * (rect[1] - rect[0]);
				float focusScale = (float) focusSize.width / texture1.size.width;
				// Distance grows with the focus width's share of the image: a focus a quarter as
				// wide as the texture gives z = 6, then 11 if that is still below maxDistance.
				homePosition[2] = 1 + 20 * focusScale;
				if (homePosition[2] + 5 < maxDistance) {
					homePosition[2] += 5;
					autoFit = true;
				}
				// A position set through setPosition is kept; only the home position changes.
				if (!positionLocked) {

					cameraPosition[0] = homePosition[0];
					cameraPosition[1] = homePosition[1];
					cameraPosition[2] = homePosition[2];
					if (autoFit) {
						clampPosition();
						cameraPosition[0] += clampOffsetX;
						cameraPosition[1] += clampOffsetY;
					}
				}

				if (callback != null)
					callback.onTextureLoaded();
			}
		}
	}

	/**
	 * Reports the texture as loaded right away when the bitmap is null, recycled or another load
	 * is pending. Otherwise BitmapUploadTask runs later on the GL thread with the target slot
	 * index.
	 */
	public final void loadBitmap(Bitmap bitmap, int index) {
		if (bitmap == null || bitmap.isRecycled()) {
			if (callback != null) {
				callback.onTextureLoaded();
			}
		} else {
			if (loadingBitmap) {
				if (callback != null) {
					callback.onTextureLoaded();
				}
			} else {
				loadingBitmap = true;
				synchronized (lock) {
					queueEvent(new BitmapUploadTask(this, index, bitmap));
				}
			}

		}
	}

	/**
	 * Only records the pinch center and scale; onDrawFrame computes the zoom itself, because it
	 * needs the current GL matrices to place the pivot.
	 */
	public final void startZoom(android.graphics.PointF point, float scale) {
		pinchScale = scale;
		hasPivot = true;
		pivotPoint[0] = point.x;
		pivotPoint[1] = point.y;
		setEventState(4097);
		requestRender();
	}

	/**
	 * Only affects the next setImage; the values are in texture pixels, and setImage divides them
	 * by the texture size.
	 */
	public final void setFocusRect(Rect focusRect) {
		if (focusRect == null)
			return;
		focusCenter.x = (focusRect.left + focusRect.right) / 2;
		focusCenter.y = (focusRect.top + focusRect.bottom) / 2;
		focusSize.width = focusRect.right - focusRect.left;
		focusSize.height = focusRect.bottom - focusRect.top;
	}

	public final void setSizeListener(ActionListener listener) {
		sizeListener = listener;
	}

	public final void setCallback(TextureCallback tc) {
		callback = tc;
	}

	/**
	 * Hook for subclasses, called inside the image pass while the camera matrix, scissor and
	 * client arrays are still active.
	 */
	protected void drawOverlay(GL11 gl) {
	}

	/**
	 * zoomIn moves to maxDistance; otherwise the camera moves to home plus 5, capped at
	 * maxDistance. When home already equals maxDistance, it returns after moving x and y but
	 * before any clamp or render.
	 */
	public final void restoreView(boolean zoomIn) {
		hasPivot = false;
		cameraPosition[0] = homePosition[0];
		cameraPosition[1] = homePosition[1];
		if (zoomIn) {
			cameraPosition[2] = maxDistance;
		} else {
			if (homePosition[2] == maxDistance)
				return;
			else {
				if (homePosition[2] + 5 > maxDistance) {
					cameraPosition[2] = maxDistance;
				} else
					cameraPosition[2] = homePosition[2] + 5;
			}
		}

		clampPosition();
		cameraPosition[0] += clampOffsetX;
		cameraPosition[1] += clampOffsetY;
		requestRender();
	}

	/**
	 * Locks the camera so the next setImage leaves it in place; reset unlocks it.
	 */
	public final void setPosition(float[] position) {
		cameraPosition[0] = position[0];
		cameraPosition[1] = position[1];
		cameraPosition[2] = position[2];
		positionLocked = true;
	}

	public final void setCurrentIndex(int index) {
		currentIndex = index;
		requestRender();
	}

	/**
	 * Queues DefaultBitmapUploadTask on the GL thread; null or recycled input only fires the
	 * callback.
	 */
	public final void uploadBitmap(Bitmap bitmap) {
        
		MakeupApp.prepare();

		if (bitmap == null || bitmap.isRecycled()) {
			if (callback != null) {
				callback.onTextureLoaded();
			}
		} else {
		    synchronized (lock) {
                queueEvent(new DefaultBitmapUploadTask(this, bitmap));
            }

		}

	}

	/**
	 * Projects with the matrices saved by the last frame; y is flipped because GL window
	 * coordinates start at the bottom.
	 */
	public final void worldToScreen(float[] screen, float[] world) {
		float[] rect = new float[4];
		GLU.gluProject(world[0], world[1], world[2], modelViewMatrix, 0,
				projectionMatrix, 0, viewport, 0, rect, 0);
		screen[0] = rect[0];
		screen[1] = viewport[3] - rect[1];
	}

	/**
	 * Returns a copy, so callers cannot move the camera through it.
	 */
	public final float[] getPosition() {
		float[] floats = new float[3];
		floats[0] = cameraPosition[0];
		floats[1] = cameraPosition[1];
		floats[2] = cameraPosition[2];
		return floats;
	}

	/**
	 * Clears focus, lock and maxDistance without calling requestRender, so the change shows on the
	 * next frame.
	 */
	public final void reset() {
		hasPivot = false;
		positionLocked = false;
		autoFit = false;
		maxDistance = 0;
		focusSize.width = 0;
		cameraPosition[0] = 0;
		cameraPosition[1] = 0;
		cameraPosition[2] = 21;
		homePosition[0] = cameraPosition[0];
		homePosition[1] = cameraPosition[1];
		homePosition[2] = cameraPosition[2];

	}

	protected final void setEventState(int state) {
		synchronized (modeLock) {
			this.eventState = state;
		}
	}
	
	/**
	 * Unprojects the screen point at depth 0 and 1 and intersects that ray with the image plane,
	 * giving a point with z = 1. It needs at least one drawn frame for the saved matrices.
	 */
	public final void screenToWorld(float[] worldPosition, float[] screenPosition) {
		float[] near = new float[4];
		float[] far = new float[4];
		float[] nearPoint = new float[3];
		float[] farPoint = new float[3];
		float[] outPoint = new float[3];
		float screenX = screenPosition[0];
		float screenY = viewport[3] - screenPosition[1];
		GLU.gluUnProject(screenX, screenY, 0, modelViewMatrix, 0, projectionMatrix,
				0, viewport, 0, near, 0);
		GLU.gluUnProject(screenX, screenY, 1, modelViewMatrix, 0, projectionMatrix,
				0, viewport, 0, far, 0);
		// Dividing by w turns the homogeneous results into 3D points.
		nearPoint[0] = near[0] / near[3];
		nearPoint[1] = near[1] / near[3];
		nearPoint[2] = near[2] / near[3];
		farPoint[0] = far[0] / far[3];
		farPoint[1] = far[1] / far[3];
		farPoint[2] = far[2] / far[3];
		intersectWithZPlane(nearPoint, farPoint, outPoint);
		worldPosition[0] = outPoint[0];
		worldPosition[1] = outPoint[1];
		worldPosition[2] = 1;
	}

	// **************************和动画交互的函数***********************
	public final void settle() {
		// Runs on the caller's thread and steps toward the bounds recorded by updateZoomLimits:
		// 0.0005 per step in x, 0.0005·slopeRatio in y and 0.6 in z. It requests a frame each step
		// until all three are within 1e-6 of zero.
		hasPivot = false;
		// If a z correction was pending, the camera ends at home x and y at maxDistance.
		boolean setZ = !isNearZero(Math.abs(remainingDz));

		while (!isNearZero(Math.abs(remainingDx))
				|| !isNearZero(Math.abs(remainingDy))
				|| !isNearZero(Math.abs(remainingDz))) {

			if (remainingDx > 0) // 向左pan，直到无法panx
			{
				cameraPosition[0] += 0.0005f;
				remainingDx -= 0.0005f;
				if (remainingDx < 0) {
					remainingDx = 0;
				}
			}
			if (remainingDx < 0) // 向右pan，直到无法panx
			{
				cameraPosition[0] -= 0.0005f;
				remainingDx += 0.0005f;
				if (remainingDx > 0) {
					remainingDx = 0;
				}
			}
			if (remainingDy > 0) // 向上pan，直到无法panx
			{
				cameraPosition[1] += 0.0005f * slopeRatio;
				remainingDy -= 0.0005f * slopeRatio;
				if (remainingDy < 0) {
					remainingDy = 0;
				}
			}
			if (remainingDy < 0) // 向下pan，直到无法panx
			{
				cameraPosition[1] -= 0.0005f * slopeRatio;
				remainingDy += 0.0005f * Math.abs(slopeRatio);
				if (remainingDy > 0) {
					remainingDy = 0;
				}
			}

			if (remainingDz < 0) // 拉远，直到回到面内
			{
				cameraPosition[2] -= 0.6f;
				remainingDz += 0.6f;
				if (remainingDz > 0) {
					remainingDz = 0;
				}
			}

			requestRender();
		}

		if (setZ) {
			cameraPosition[0] = homePosition[0];
			cameraPosition[1] = homePosition[1];
			cameraPosition[2] = maxDistance;
			requestRender();
			try {
				Thread.sleep(10L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		setEventState(4099);
	}

	/**
	 * Also centers pivotPoint on the view; the clamp is applied only when setImage set autoFit.
	 */
	public final void restorePosition() {
		hasPivot = false;
		pivotPoint[0] = this.viewWidth / 2;
		pivotPoint[1] = this.viewHeight / 2;
		cameraPosition[0] = homePosition[0];
		cameraPosition[1] = homePosition[1];
		cameraPosition[2] = homePosition[2];
		if (autoFit) {
			clampPosition();
			cameraPosition[0] += clampOffsetX;
			cameraPosition[1] += clampOffsetY;
		}
		requestRender();
	}

	/**
	 * Queues TextureReleaseTask so the textures are freed on the GL thread that owns the context.
	 */
	public final void recycle(){
		synchronized (lock) {
			queueEvent(new TextureReleaseTask(this));
		}
	}
	
	/*****************************************************
	 *                  OpenGl渲染
	******************************************************/
	@Override
	public void onDrawFrame(GL10 gl10) {
        
		// Held until the end of the frame.
		renderLock.lock();

		gl11 = (GL11) gl10;

		// 清理屏幕，并设定相机观察坐标系 的转换矩阵，相机位置，相机角度
		gl11.glClearColor(0.52f, 0.40f, 0.64f, 1.0f);
		gl11.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl11.glLoadIdentity();

		// 背景
		if (showBackground) {
			MakeupApp.prepare();
			gl11.glPushMatrix();
			gl11.glMatrixMode(GL10.GL_MODELVIEW);
			gl11.glLoadIdentity();
			// The background uses a fixed camera at the origin, so panning and zooming do not move
			// it.
			lookAt(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -50f, 0.0f, 1.0f, 0.0f);
			gl11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			gl11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			gl11.glBindTexture(GL11.GL_TEXTURE_2D,
					background.textureIds[0]);
			gl11.glTexCoordPointer(2, GL11.GL_FLOAT, 0, GLRootView.toFloatBuffer(
					new float[] { 0, background.maxV, background.maxU,
							background.maxV, 0, 0, background.maxU, 0 }));
			gl11.glVertexPointer(3, GL11.GL_FLOAT, 0, GLRootView
					.toFloatBuffer(backgroundVertices));
			gl11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
			gl11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			gl11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
			gl11.glPopMatrix();
		}

		// 计算相机转化矩阵信息
		//如果进行了缩放，保持屏幕点下的位置不动，
		gl11.glPushMatrix();
		gl11.glMatrixMode(GL10.GL_MODELVIEW);
		gl11.glLoadIdentity();
		lookAt(cameraPosition[0], cameraPosition[1], cameraPosition[2],
				cameraPosition[0], cameraPosition[1], 0, 0, 1, 0);
		// hasPivot is cleared once the zoom is applied, so pinchScale is applied only once per
		// startZoom.
		if(hasPivot)
		{
			// 求缩放中心在z=1平面上的场景坐标
			float[] pivotModelView = new float[16];
			int[] pivotViewport = new int[4];
			float[] pivotProjection = new float[16];
			gl11.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, pivotModelView, 0);
			gl11.glGetIntegerv(GL11.GL_VIEWPORT, pivotViewport, 0);
			gl11.glGetFloatv(GL11.GL_PROJECTION_MATRIX, pivotProjection, 0);
			float[] near = new float[4];
			float[] far = new float[4];
			float[] outPoint = new float[3];
			// Flips window y to GL's bottom-left origin.
			float winY = pivotViewport[3] - pivotPoint[1] - 1.0f;
			GLU.gluUnProject(pivotPoint[0], winY, 0, pivotModelView, 0,
					pivotProjection, 0, pivotViewport, 0, near, 0);
			GLU.gluUnProject(pivotPoint[0], winY, 1, pivotModelView, 0,
					pivotProjection, 0, pivotViewport, 0, far, 0);
			float[] nearPoint = new float[3];
			float[] farPoint = new float[3];
			nearPoint[0] = near[0] / near[3];
			nearPoint[1] = near[1] / near[3];
			nearPoint[2] = near[2] / near[3];
			farPoint[0] = far[0] / far[3];
			farPoint[1] = far[1] / far[3];
			farPoint[2] = far[2] / far[3];
			intersectWithZPlane(nearPoint, farPoint, outPoint);
			pivotWorld[0] = outPoint[0];
			pivotWorld[1] = outPoint[1];
			pivotWorld[2] = 1;
			float height = (float) ((cameraPosition[2] - 1) * Math.tan(fieldOfView
					* Math.PI / 360.0f)) * 2;
			float width = aspectRatio * height;
			// Keeps the pivot at the same fraction of the window by reapplying its offsets from
			// the camera, as fractions of width and height, to the shrunken window. For example, z
			// = 21 (height 2) and pinchScale 2 give height 1 and newZ = 1/0.1 + 1 = 11.
			float yRatio = (pivotWorld[1] - cameraPosition[1])/height;
			float xRatio = (pivotWorld[0] - cameraPosition[0])/width;
			
			float newHeight = height/pinchScale;
			float newWidth = newHeight*aspectRatio;
			float newY = pivotWorld[1] - yRatio*newHeight;
			float newX = pivotWorld[0] - xRatio*newWidth;
			
			float newZ = (float) (newHeight/(Math.tan(fieldOfView * Math.PI / 360.0f)*2)+1.0f);
			boolean ok = true;
			// Clamps distance to the range minZoom to maxDistance; when it is clamped, the
			// pivot-preserving x and y are dropped and only z changes.
			if(newZ > maxDistance)
			{
				newZ = maxDistance;
				ok = false;
			}
			if(newZ < minZoom)
			{
				newZ = minZoom;
				ok = false;
			}
			if(ok)
			{
				cameraPosition[0] = newX;
				cameraPosition[1] = newY;
			}
			cameraPosition[2] = newZ;
			updateZoomLimits();
			hasPivot = false;
		}
		// The pivot pass only updated cameraPosition; the matrix below is rebuilt from the new
		// values.
		gl11.glPopMatrix();

		
		//计算相机矩阵
		gl11.glMatrixMode(GL10.GL_MODELVIEW);
		gl11.glLoadIdentity();
		lookAt(cameraPosition[0], cameraPosition[1], cameraPosition[2],
				cameraPosition[0], cameraPosition[1], 0, 0, 1, 0);
		
		// 绘制图片
		if (textures == null || textures.size() == 0) {

		} else {

			// 剪裁图片
			int clipX = (int) (viewWidth * ((1 - scaleX) / 2));
			int clipY = (int) (viewHeight * ((1 - scaleY) / 2));
			gl11.glPushMatrix();
			gl11.glEnable(GL10.GL_SCISSOR_TEST);
			gl11.glScissor(clipX, clipY, (int) (viewWidth * scaleX),
					(int) (viewHeight * scaleY));

			gl11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			gl11.glEnableClientState(GL11.GL_VERTEX_ARRAY);

			// currentIndex must name an existing slot, 0 or 1.
			gl11
					.glBindTexture(GL11.GL_TEXTURE_2D,
							textures.get(currentIndex).textureIds[0]);
			if (textures == null || textures.size() == 0) {

			} else {
				// v is maxV at the bottom vertices and 0 at the top, so texture row 0 appears at
				// the top of the quad.
				gl11.glTexCoordPointer(
						2,
						GL11.GL_FLOAT,
						0,
						toFloatBuffer(new float[] {
								0,
								textures.get(currentIndex).maxV,
								textures.get(currentIndex).maxU,
								textures.get(currentIndex).maxV,
								0,
								0,
								textures.get(currentIndex).maxU,
								0
								}));
			}

			gl11.glColor4f(0.0f, 0.0f, 1.0f, 0.5f);
			gl11.glVertexPointer(3, GL11.GL_FLOAT, 0, toFloatBuffer(quadVertices));
			gl11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);				

			drawOverlay(gl11);

			gl11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			gl11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
			gl11.glDisable(GL10.GL_SCISSOR_TEST);
	
			gl11.glPopMatrix();
		}

		// 记录一些参数信息，选中功能有使用
		gl11.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, modelViewMatrix, 0);
		gl11.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);
		gl11.glGetFloatv(GL11.GL_PROJECTION_MATRIX, projectionMatrix, 0);

		if(captureRequested)
		{
			captureRequested = false;
			if(captureTarget != null)
			{
				// Converts the top-based request to GL's bottom-based y.
				Jni_method.copyScreen(readX, viewHeight - readHeight - readY, readWidth, readHeight, captureTarget);
				captureTarget = null;
			}
			if(pixelArray != null)
			{
				// Reads RGBA into the int array. Each pass of the outer loop then advances index
				// by one row and swaps that row with the row at pitch − index, passing both pixels
				// through convertPixel.
				IntBuffer buffer = IntBuffer.wrap(pixelArray);
				gl11.glReadPixels(readX,viewHeight - readHeight - readY, readWidth, readHeight, GL10.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
				
				int[] data = pixelArray;
				int width = readWidth;
				int height = readHeight;
				int index = 0;
				int temp;
				int pitch = width*height;
				
				//转换buffer
				for(int i = 0; i < height/2; ++i)
				{
					index += width;
					for(int j = 0; j < width; ++j)
					{
						temp = data[index+j];
						data[index+j] = convertPixel(data[pitch-index+j]);
						data[pitch-index+j] = convertPixel(temp);
					}
				}
				pixelArray = null;
			}
			if(pixelBuffer != null)
			{
				// Performs the same row swap on raw bytes, four per pixel, without channel
				// conversion.
				gl11.glReadPixels(readX,viewHeight - readHeight - readY, readWidth, readHeight, GL10.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixelBuffer);				
				byte[] data = pixelBuffer.array();
				int width = readWidth*4;
				int height = readHeight;
				int index = 0;
				byte temp;
				int pitch = width*height;
				
				for(int i = 0; i < height/2; ++i)
				{
					index += width;
					for(int j = 0; j < width; ++j)
					{
						temp = data[index+j];
						data[index+j] = data[pitch-index+j];
						data[pitch-index+j] = temp;
					}
				}
				pixelBuffer = null;
			}
			// Marks this frame as a capture frame for the listener.
			setEventState(4098);
		}
		// The listener sees the state left by this frame's gesture or capture, after which it
		// returns to 0.
		if (frameListener != null) {
			frameListener.onSelect(getEventState());
		}
		
		setEventState(0);
		
		renderLock.unlock();

	}

	@Override
	public void onSurfaceChanged(GL10 gl10, int width, int height) {

		// Landscape sizes are ignored, leaving the previous size, aspect and projection in place.
		if(width > height) return;
		
		viewWidth = width;
		viewHeight = height;

		aspectRatio = (float) width / (float) height;

		gl11 = (GL11) gl10;
		gl11.glMatrixMode(GL10.GL_PROJECTION);
		gl11.glLoadIdentity();

		// 计算透视矩阵，场景中的点和视角的夹角的tan是最终画面的一半
		fieldOfView = (float) ((float) Math.atan(0.05) * 180.0f * 2.0f / Math.PI);
		float rScale = (float) Math.tan(fieldOfView * Math.PI / 360.0f);
		gl11.glFrustumf(-rScale * aspectRatio, rScale * aspectRatio, -rScale,
				rScale, 1.0f, 200.0f);

		gl11.glMatrixMode(GL10.GL_MODELVIEW);
		gl11.glLoadIdentity();

		gl11.glViewport(0, 0, width, height);
		
		//  屏幕大小变化通知
		if (sizeListener != null) {
			sizeListener.onAction();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
		gl11 = (GL11) gl10;
		// Hands the GL context to both texture slots and the background before any upload runs.
		for(int i=0; i<2; i++)
		{
			textures.get(i).setGl(gl10);
		}
		background.setGl(gl11);
		gl11.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_FASTEST);
		// onDrawFrame sets its own clear color each frame, so this one is replaced.
		gl11.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl11.glShadeModel(GL11.GL_SMOOTH);
		gl11.glEnable(GL11.GL_TEXTURE_2D);
		gl11.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE,
				GL11.GL_REPLACE);
		gl11.glClearDepthf(1.0f);
		gl11.glEnable(GL11.GL_DEPTH_TEST);
		gl11.glDepthFunc(GL10.GL_LEQUAL);
		gl11.glEnable(GL10.GL_SCISSOR_TEST);

		GL11 haha = (GL11) gl10;
		// Turns on back-face culling with counter-clockwise fronts; the quad's strip order winds
		// counter-clockwise seen from +z, so it faces the camera.
		haha.glEnable(GL10.GL_CULL_FACE);
		haha.glFrontFace(GL10.GL_CCW);
		haha.glCullFace(GL10.GL_BACK);
		
		// 按需渲染模式，屏幕刷新通过requestRender方法通知
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
}
