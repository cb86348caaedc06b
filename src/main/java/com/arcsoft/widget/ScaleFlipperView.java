/*
 * Shows a row of image pages on an OpenGL ES 1.x surface, one page at a time or the current page
 * with its neighbours, and lets the user drag and pinch the current page. Touch events go
 * one-pointer to a GestureDetector and two-pointer to a ScaleGestureDetector, whose listeners call
 * back into moveCurrentPage, scaleCurrentPage and zoomCurrentPage, which forward to the current
 * ScalePage. Bitmaps reach the GL thread through queueEvent, and onDrawFrame draws under the same
 * bitmapLock monitor. onSurfaceCreated and onSurfaceChanged must run before drawing, because they
 * store the GL11 object, the frustum and the shared static frame size that the pages and the
 * background quad use.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.arcsoft.perfect365.MakeupApp;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ScaleFlipperView extends GLSurfaceView implements GLSurfaceView.Renderer, View.OnTouchListener
{
    /**
     * Static, so every instance shares these sizes; frameWidth is overwritten with the aspect
     * ratio in onSurfaceChanged, while frameHeight stays 1, giving a frame of half-size aspect by
     * 1 in model units.
     */
    public static float			aspect			= 0;
    public static float			frameWidth		= 1;
    public static float			frameHeight		= 1;
    /**
     * Held for the whole of onDrawFrame, inside the bitmapLock monitor.
     */
    private ReentrantLock		glLock			= new ReentrantLock();
    private GL11				gl				= null;

    int							viewWidth		= 0;
    int							viewHeight		= 0;
    /**
     * Snapshots taken by saveGlState and read by unprojectToPlane; they start as identity matrices
     * so unprojection has defined input before the first snapshot.
     */
    public float[]				modelViewMatrix	= new float[16];
    public float[]				projectionMatrix= new float[16];
    public int[]				viewport		= new int[4];
    protected float[]			tempVecA		= new float[3];
    protected float[]			tempVecB		= new float[3];
    List<ScalePage>				pages			= new ArrayList<ScalePage>();
    public int					pageCount		= 0;
    private OnCompleteListener	sizeListener	= null;
    /**
     * Zero-length array used only as a monitor shared by queuePageBitmap and onDrawFrame.
     */
    byte[]						bitmapLock		= new byte[0];
    int							currentIndex	= 0;
    /**
     * When true, onDrawFrame draws a window of pages around currentIndex and onTouch swallows
     * every event.
     */
    boolean						showNeighbors	= false;
    PointF						touchPoint		= new PointF();
    float						scrollOffset	= 0f;
    /**
     * Working state for removePage: the index being removed and whether later pages are shifted
     * (1) or not (0).
     */
    private int					pendingIndex	= 0;
    private int					flipDirection	= 0;
    /**
     * Page index applied once, on the first onSurfaceChanged, to the ScalePage scroll offsets.
     */
    private int					startPage		= 0;
    private boolean				firstSize		= true;
    private boolean				showBackground	= false;
    protected GLTexture			texture			= null;
    /**
     * Background quad corners at z = -1, built in onSurfaceChanged only when showBackground is
     * true.
     */
    private float[]				vertices		= null;
    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleHandler = new PinchScaleListener(this);
    private GestureDetector.SimpleOnGestureListener	gestureHandler = new FlipGestureListener(this);
    PageChangeListener			flipListener	= null;
    BitmapCallback				flipCallback	= null;
    private GestureDetector		gestureDetector;
    private ScaleGestureDetector scaleDetector;
    
    public ScaleFlipperView(Context context)
    {
        // Field initializers have already created the two listeners by now, so the detectors
        // receive non-null handlers.
        super(context);
        gestureDetector = new GestureDetector(context, gestureHandler);
        scaleDetector = new ScaleGestureDetector(context, scaleHandler);
        setIdentity(modelViewMatrix);
        setIdentity(projectionMatrix);
    }
    
    public ScaleFlipperView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, gestureHandler);
        scaleDetector = new ScaleGestureDetector(context, scaleHandler);
        setIdentity(modelViewMatrix);
        setIdentity(projectionMatrix);
    }
    
    public final int getCurrentIndex()
    {
        return currentIndex;
    }
    
    /**
     * Multiplies the current matrix by a view transform in the manner of
     * gluLookAt, looking from the origin towards (0, 0, -2). The up vector
     * is always replaced by (0, 1, 0).
     */
    public final void lookAt(float upX, float upY, float upZ)
    {
        float[] forward = new float[]
        { 0, 0, -2 };
        
        float[] side = new float[3];
        float[] up_v = new float[3];
        
        // The forward vector (0, 0, -2) has magnitude 2, so normalising gives (0, 0, -1).
        float magnitude = (float) Math.sqrt(forward[0] * forward[0] + forward[1] * forward[1] + forward[2] * forward[2]);
        
        float temp = (float) Math.sqrt(1.0);
        
        if (0 != magnitude)
        {
            forward[0] /= magnitude;
            forward[1] /= magnitude;
            forward[2] /= magnitude;
        }
        
        // The square root of 1 is never zero, so this branch always runs and the up vector becomes
        // (0, 1, 0) whatever the arguments were.
        if (0.0f != temp)
        {
            upZ = 0.0f / temp;
            upY = 1.0f / temp;
            upX = upZ;
        }
        
        // With forward (0, 0, -1) and up (0, 1, 0), side comes out as (1, 0, 0) and the recomputed
        // up as (0, 1, 0).
        cross(forward[0], forward[1], forward[2], upX, upY, upZ, side);
        cross(side[0], side[1], side[2], forward[0], forward[1], forward[2], up_v);
        
        float[] eye = new float[1];
        float[] upv = new float[1];
        float[] forw = new float[1];
        // Each dot call stores sign times the third component, so eye and upv are 0 and forw is
        // -1; the product below is the identity with m[14] = -1, which moves geometry one unit
        // along -z.
        dot(-1.0f, side[0], side[1], side[2], eye);
        dot(-1.0f, up_v[0], up_v[1], up_v[2], upv);
        dot(1.0f, forward[0], forward[1], forward[2], forw);
        
        float[] m = new float[16];
        m[0] = side[0];
        m[1] = up_v[0];
        m[2] = -forward[0];
        m[3] = 0.0f;
        
        m[4] = side[1];
        m[5] = up_v[1];
        m[6] = -forward[1];
        m[7] = 0.0f;
        
        m[8] = side[2];
        m[9] = up_v[2];
        m[10] = -forward[2];
        m[11] = 0.0f;
        
        m[12] = eye[0];
        m[13] = upv[0];
        m[14] = forw[0];
        m[15] = 1;
        
        gl.glMultMatrixf(m, 0);
    }
    
    /**
     * pageCount is set to count while the list grows by count, so the two agree only when the list
     * started empty, as after reset.
     */
    public final void setPageCount(int count)
    {
        pageCount = count;
        ScalePage entry;
        for (int i = 0; i < count; i++)
        {
            entry = new ScalePage(this);
            pages.add(i, entry);
        }
        
    }
    
    public final void setFlipListener(PageChangeListener fListener)
    {
        flipListener = fListener;
    }
    
    public final void setSizeListener(OnCompleteListener sizeListener)
    {
        this.sizeListener = sizeListener;
    }
    
    public final void setFlipCallback(BitmapCallback callback)
    {
        this.flipCallback = callback;
    }
    
    /**
     * Must run on the GL thread after the modelview, viewport and projection are set, because
     * unprojectToPlane works only from these copies.
     */
    public final void saveGlState(GL11 gl)
    {
        // save matrices
        gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, modelViewMatrix, 0);
        gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);
        gl.glGetFloatv(GL11.GL_PROJECTION_MATRIX, projectionMatrix, 0);
    }
    
    private static void cross(float ax, float ay, float az, float bx, float by, float bz, float[] result)
    {
        result[0] = ay * bz - by * az;
        result[1] = az * bx - ax * bz;
        result[2] = ax * by - ay * bx;
    }
    
    /**
     * Stores ax * aw: with ax as a sign factor, it returns that sign times the fourth argument.
     */
    private static void dot(float ax, float ay, float az, float aw, float[] result)
    {
        result[0] = 0 * ay + 0 * az + ax * aw;
    }
    
    public static void setIdentity(float[] mat)
    {
        mat[0] = 1.0f;
        mat[1] = 0.0f;
        mat[2] = 0.0f;
        mat[3] = 0.0f;
        
        mat[4] = 0.0f;
        mat[5] = 1.0f;
        mat[6] = 0.0f;
        mat[7] = 0.0f;
        
        mat[8] = 0.0f;
        mat[9] = 0.0f;
        mat[10] = 1.0f;
        mat[11] = 0.0f;
        
        mat[12] = 0.0f;
        mat[13] = 0.0f;
        mat[14] = 0.0f;
        mat[15] = 1.0f;
    }
    
    private static FloatBuffer toFloatBuffer(float[] values)
    {
        // GL pointer calls need a direct buffer in native byte order, 4 bytes per float; the
        // position goes back to 0 so GL reads from the first value.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(values);
        ((Buffer) floatBuffer).position(0);
        return floatBuffer;
    }
    
    public final void unprojectToPlane(float[] result, float[] touch)
    {
        float[] nearPoint = new float[4];
        float[] farPoint = new float[4];
        float[] unprojected = new float[3];
        
        float x = touch[0];
        // viewport[3] is the viewport height, taken from the last saveGlState.
        float y = viewport[3] - touch[1]; // in OpenGL the y axis is inverted
        
        // unproject the touch point at the near and far clipping planes
        GLU.gluUnProject(x, y, 0, modelViewMatrix, 0, projectionMatrix, 0, viewport, 0, nearPoint, 0);
        GLU.gluUnProject(x, y, 1, modelViewMatrix, 0, projectionMatrix, 0, viewport, 0, farPoint, 0);
        
        float[] p0 = new float[3];
        float[] p1 = new float[3];
        
        // divide by the w value
        p0[0] = nearPoint[0] / nearPoint[3];
        p0[1] = nearPoint[1] / nearPoint[3];
        p0[2] = nearPoint[2] / nearPoint[3];
        p1[0] = farPoint[0] / farPoint[3];
        p1[1] = farPoint[1] / farPoint[3];
        p1[2] = farPoint[2] / farPoint[3];
        
        // AA is the ray's depth span; when it is zero the ray runs parallel to the plane and the
        // result falls back to (0, 0).
        float AA = p1[2] - p0[2];
        if (0 == AA)
        {
            unprojected[0] = 0;
            unprojected[1] = 0;
        }
        else
        {
            // intersect the ray p0 -> p1 with the plane z = -1
            float B = p0[0] - p1[0];
            float C = p0[1] - p1[1];
            // Solves for the point where z = -1 along p0 + t(p1 - p0), with t = (-1 - p0z) / AA,
            // expanded so it needs only one division.
            unprojected[0] = (B - p1[0] * p0[2] + p0[0] * p1[2]) / AA;
            unprojected[1] = (C - p1[1] * p0[2] + p0[1] * p1[2]) / AA;
        }
        unprojected[2] = 1;
        result[0] = unprojected[0];
        result[1] = unprojected[1];
        result[2] = -1;
    }
    
    void moveCurrentPage(float deltaX, float deltaY)
    {
        if (pageCount == 0 || pages.size() <= 0)
        {
            return;
        }
    
    	String msg = "detal = " + deltaX + "," + deltaY;
    	MakeupApp.isLogEnabled();

    	// deltaY is negated because screen y grows downward while GL y grows upward.
    	pages.get(currentIndex).setOffset(deltaX, -deltaY);
    }
    
    void scaleCurrentPage(float[] first, float[] second)
    {
        if (pageCount != 0 && pages.size() > 0)
        {
            // Forwards both touch points unchanged; the page does the scaling math.
            pages.get(currentIndex).applyMinScale(first, second);
        }
    }
    
    void zoomCurrentPage(float[] first, float[] second)
    {
        if (pageCount != 0 && pages.size() > 0)
        {
            pages.get(currentIndex).applyMaxScale(first, second);
        }
    }
    
    /**
     * Transform a vector by a 4x4 matrix
     * 
     * @param vec
     *            the three component vector
     * @param mat
     *            The 4x4 matrix in column major order
     * @return The resulting four component vector
     */
    public static float[] transformVector(float[] vec, float[] mat)
    {
        // The input is treated as a point with w = 1, so the translation column mat[12..15] is
        // always added.
        float[] result = new float[4];
        result[0] = vec[0] * mat[0] + vec[1] * mat[4] + vec[2] * mat[8] + mat[12];
        result[1] = vec[0] * mat[1] + vec[1] * mat[5] + vec[2] * mat[9] + mat[13];
        result[2] = vec[0] * mat[2] + vec[1] * mat[6] + vec[2] * mat[10] + mat[14];
        result[3] = vec[0] * mat[3] + vec[1] * mat[7] + vec[2] * mat[11] + mat[15];
        
        return result;
    }
    
    public final boolean queuePageBitmap(int index, Bitmap bItem)
    {
        if (bItem == null)
        {
            return false;
        }
        
        synchronized (bitmapLock)
        {
            // The decode runs later on the GL thread; true only means it was queued, not that the
            // page was updated.
            this.queueEvent(new BitmapLoadTask(this, index, bItem));
        }
        return true;
    }
    
    public final int getPageCount()
    {
        return this.pageCount;
    }
    
    public final void setCurrentIndex(int index)
    {
        // startPage affects layout only on the first onSurfaceChanged, so calling this afterwards
        // changes just currentIndex.
        this.startPage = index;
        this.currentIndex = index;
    }
    
    public final boolean setPageBitmap(int index, Bitmap crop)
    {
        // Checked against the list size rather than pageCount; a null or recycled bitmap is
        // skipped and still returns true.
        if (index < 0 || index >= this.pages.size())
            return false;
        if (crop != null && !crop.isRecycled())
            this.pages.get(index).setBitmap(index, crop);
        
        return true;
    }
    
    public final void attachRenderer()
    {
        this.setRenderer(this);
    }
    
    public final boolean removePage(int index)
    {
        if (index < 0 || index >= this.pageCount)
        {
            return false;
        }
        pendingIndex = index;
        // Removing the last page steps currentIndex back (floored at 0) and scrolls that page; no
        // later pages need moving, so flipDirection stays 0. Example: 5 pages, remove index 4 with
        // currentIndex 4, and currentIndex becomes 3.
        if (index == pageCount - 1)
        {
            currentIndex--;
            flipDirection = 0;
            if (currentIndex < 0)
                currentIndex = 0;
            pages.get(currentIndex).scrollByPage();
        }
        else
        {
            // Otherwise later pages shift by one slot; currentIndex moves back only if it pointed
            // at the last page. Example: 5 pages, remove index 2, and pages 3 and 4 get
            // updateVertices(1).
            flipDirection = 1;
            if (currentIndex == pageCount - 1)
                currentIndex--;
        }
        pages.get(index).release();
        if (flipDirection != 0)
        {
            for (int i = pendingIndex + 1; i < pageCount; i++)
            {
                pages.get(i).updateVertices(flipDirection);
            }
        }
        // Removed by pendingIndex after the loop, so the loop still reaches the original indices.
        pages.remove(pendingIndex);
        pageCount--;
        
        requestRender();
        return true;
    }
    
    /**
     * Also clears the static ScalePage scroll and redraw fields, which are shared beyond this
     * view.
     */
    public final void reset()
    {
        ScalePage page;
        int count = pages.size();
        for (int i = 0; i < count; i++)
        {
            page = pages.get(i);
            page.resetBounds();
            page.release();
        }
        pages.clear();
        
        currentIndex = 0;
        showNeighbors = false;
        scrollOffset = 0f;
        pendingIndex = 0;
        flipDirection = 0;
        pageCount = 0;
        ScalePage.redrawPending = false;
        ScalePage.scrollOffsetX = 0.0f;
        ScalePage.scrollOffsetY = 0.0f;
    }
    
    public final void resetPage(int index)
    {
        if (index < 0 || index >= this.pageCount)
            return;
        ScalePage page = pages.get(index);
        page.resetBounds();
        page.release();
    }
    
    public final void endCurrentGesture()
    {
        if (pageCount == 0 || pages.size() <= 0)
        {
            return;
        }
        pages.get(currentIndex).resetZoom();
    }
    
    public final void onZoomEnd()
    {
        if (pageCount == 0 || pages.size() <= 0)
        {
            return;
        }
        // The page supplies the offset that recentres it, and moveCurrentPage applies it as a
        // normal drag.
        float[] delta = pages.get(currentIndex).getCenteringOffset();

    	String msg = "onZoomEnd delta[0] = " + delta[0] + " ,delta[1] = " + delta[1];
    	MakeupApp.isLogEnabled();

        moveCurrentPage(delta[0], delta[1]);
        ScalePage.redrawPending = false;
    }
    
    @Override
    public void onDrawFrame(GL10 gl10)
    {
        // Taking bitmapLock keeps queuePageBitmap from queueing while a frame is being drawn.
        synchronized (bitmapLock)
        {
            glLock.lock();
            // Clear color and depth buffers
            gl.glClearColor(0.52f, 0.4f, 0.64f, 1.0f);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            
            if (showBackground)
            {
                if (texture != null)			// draw background picture
                {
                    gl10.glPushMatrix();
                    gl10.glMatrixMode(GL10.GL_MODELVIEW);
                    gl10.glLoadIdentity();
                    // With this view matrix the quad's z = -1 ends up at eye depth -2, where the
                    // frustum from onSurfaceChanged has a half-height of 1 and a half-width of
                    // aspect, so the quad exactly fills the viewport.
                    lookAt(0, 1, 0);		// do this before any drawing of stuff
                    GL11 gl = this.gl;
                    if (texture != null)
                    {
                        this.gl.glEnable(GL10.GL_TEXTURE_2D);
                        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
                        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
                        
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureIds[0]);
                        // v runs from maxV on the two bottom vertices to 0 on the two top ones,
                        // matching the strip order of vertices.
                        float[] texCrds = new float[]
                        { 0, texture.maxV, texture.maxU, texture.maxV, 0, 0, texture.maxU, 0 };
                        
                        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, toFloatBuffer(texCrds));
                        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, toFloatBuffer(vertices));
                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
                        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
                        this.gl.glDisable(GL10.GL_TEXTURE_2D);
                    }
                    gl10.glPopMatrix();
                }
                else
                {
                    gl10.glPushMatrix();			// draw a background quad
                    gl10.glMatrixMode(GL10.GL_MODELVIEW);
                    gl10.glLoadIdentity();
                    lookAt(0, 1, 0);		// do this before any drawing of stuff
                    GL11 gl = this.gl;
                    gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
                    // With no texture, the quad is filled with the same colour as the clear colour
                    // set above.
                    float color = 0.52f;
                    float color2 = 0.40f;
                    float color3 = 0.64f;
                    gl.glColor4f(color, color2, color3, 1.0f);
                    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, toFloatBuffer(vertices));
                    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                    gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
                    gl10.glPopMatrix();
                }
            }
            GL11 gl = this.gl;
            // In single-page mode only currentIndex is drawn; an empty list draws nothing.
            if (!showNeighbors)
            {
                if (pages.size() > 0)
                    pages.get(currentIndex).draw();
            }
            else
            {
                int initial = 0;
                int last = 0;
                // With more than three pages the window is current plus or minus one, shortened at
                // either end: index 0 draws pages 0 and 1, and the last index draws the last two.
                // Three or fewer draws every page, and zero pages gives last = -1, so the loop
                // does not run.
                if (this.pageCount > 3)
                {
                    if (this.currentIndex == 0)
                    {
                        initial = 0;
                        last = 1;
                    }
                    else if (this.pageCount - 1 == this.currentIndex)
                    {
                        initial = this.pageCount - 2;
                        last = this.pageCount - 1;
                    }
                    else
                    {
                        initial = this.currentIndex - 1;
                        last = this.currentIndex + 1;
                    }
                }
                else
                {
                    initial = 0;
                    last = this.pageCount - 1;
                }
                for (int i = initial; i <= last; i++)
                {
                    if (pages.get(i) != null)
                    {
                        pages.get(i).draw();
                    }
                }
            }
            glLock.unlock();
        }
    }
    
    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height)
    {
    	String msg = "renderView onSurfaceChanged size=" + width + "," + height;
    	MakeupApp.isLogEnabled();

        // Landscape sizes are ignored entirely, leaving the previous viewport, frustum and page
        // sizes in place.
        if (width > height)
        {
            return;
        }
        this.viewWidth = width;
        this.viewHeight = height;
        aspect = width / (float) height;
        ScaleFlipperView.frameWidth = aspect;
        
        for (int i = 0; i < pages.size(); i++)
        {
            // Pages receive the full frame size, twice the half-extents; for 1080 by 1920 that is
            // 1.125 by 2.
            pages.get(i).setViewSize(viewWidth, viewHeight, frameWidth * 2, frameHeight * 2);
        }
        
        if (firstSize)
        {
            firstSize = false;
            // Starting at page n scrolls by n frame widths; with startPage 2 and aspect 0.5625
            // both offsets become -2.25.
            ScalePage.scrollOffsetY = -startPage * frameWidth * 2;
            ScalePage.scrollOffsetX = -startPage * frameWidth * 2;
        }
        
        if (this.showBackground)
        {
            vertices = new float[]
            { -frameWidth, -frameHeight, -1, frameWidth, -frameHeight, -1, -frameWidth, frameHeight, -1, frameWidth, frameHeight, -1 };
        }
        this.gl = (GL11) glUnused;
        this.gl.glViewport(0, 0, viewWidth, viewHeight);
        /*
         * Set our projection matrix. This doesn't have to be done each time we
         * draw, but usually a new projection needs to be set when the viewport
         * is resized.
         */
        
        this.gl.glMatrixMode(GL10.GL_PROJECTION);
        this.gl.glLoadIdentity();
        
        float ratio = ScaleFlipperView.aspect;
        // This vertical field of view is 2 * atan(0.5), about 53.13 degrees, so top = zNear * 0.5
        // = 0.05 and the frustum half-height at distance d is d / 2.
        float fov = (float) ((float) Math.atan(0.5) * 180f * 2.0f / Math.PI);
        float zNear = 0.1f;
        float zFar = 100.0f;
        
        float top = (float) (zNear * Math.tan(fov * Math.PI / 360.0));
        float bottom = -top;
        float left = ratio * bottom;
        float right = ratio * top;
        
        this.gl.glFrustumf(left, right, bottom, top, zNear, zFar);
        // Runs after the projection is loaded but before the matrix mode switches back to
        // modelview.
        if (sizeListener != null)
        {
            sizeListener.onComplete();
        }
        this.gl.glMatrixMode(GL10.GL_MODELVIEW);
        this.gl.glLoadIdentity();
    }
    
    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config)
    {
        MakeupApp.isLogEnabled();
        
        this.gl = (GL11) glUnused;
        // Pages get the new GL object before any frame is drawn with it.
        for (int i = 0; i < pages.size(); i++) // reset gl for textures
        {
            pages.get(i).setGL(gl);
        }
        
        this.gl.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        // Set the background clear color to black.
        this.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        this.gl.glShadeModel(GL10.GL_SMOOTH);
        this.gl.glClearDepthf(1.0f);
        this.gl.glEnable(GL10.GL_DEPTH_TEST);
        this.gl.glDepthFunc(GL10.GL_LEQUAL);
        // Back faces are culled with counter-clockwise fronts, so every quad must wind
        // counter-clockwise on screen, as the background strip does.
        this.gl.glEnable(GL10.GL_CULL_FACE);
        this.gl.glFrontFace(GL10.GL_CCW);
        this.gl.glCullFace(GL10.GL_BACK);
        // From here on, frames are drawn only when requestRender is called.
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (showNeighbors)
            return true; // swallow all touches
        
        String msg = "Action = " + event.getAction() + "," + event.getPointerCount();
        MakeupApp.isLogEnabled();

        // getAction keeps the pointer index bits, so this matches only when the first pointer
        // lifts, and the next check covers the second pointer.
        if( event.getAction() == MotionEvent.ACTION_POINTER_UP )
        {
	        ScalePage.redrawPending = true;
	        MakeupApp.isLogEnabled();
        	requestRender();
        }
        if( event.getAction() == MotionEvent.ACTION_POINTER_2_UP )
        {
        	ScalePage.redrawPending = true;
        	MakeupApp.isLogEnabled();
        	requestRender();
        }
        
        // One pointer drives drags and flings and two drive pinch scaling; three or more are
        // consumed without effect.
        if (event.getPointerCount() == 1)
            gestureDetector.onTouchEvent(event);
        else if (event.getPointerCount() == 2)
            scaleDetector.onTouchEvent(event);
        
        return true;
    }

}
