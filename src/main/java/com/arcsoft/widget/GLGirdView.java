/*
 * Draws a scrollable grid of textured tiles with OpenGL ES 1.x, acting as its own GLSurfaceView
 * renderer. setGridSize, then populateCells, create one tile per slot and install the EGL setup
 * and renderer. onSurfaceChanged converts pixel sizes to GL units, lays out every tile rectangle,
 * sets the scroll limits and moves the camera to the selected cell. onDrawFrame draws the tiles
 * that overlap the camera window, then saves the matrices hitTestCell uses to turn taps into cell
 * indexes. scrollBy moves cameraPosition[1] within the limits and requests a frame, because frames
 * are drawn only on request. aspectRatio is static, so every instance shares it.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.StyleableIds;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLGirdView extends GLSurfaceView implements GLSurfaceView.Renderer {

    protected int rows;
    protected int columns;
    /**
     * Item size in pixels, read from styled attributes; onSurfaceChanged converts it to
     * itemWidthGl and itemHeightGl.
     */
    protected float itemWidth;
    protected float itemHeight;
    protected float horizontalSpacing;
    protected float verticalSpacing;
    protected float paddingLeft;
    protected float paddingTop;
    protected float paddingRight;
    protected float paddingBottom;
    /**
     * The fields ending in Gl hold the pixel paddings, spacings and sizes in GL units, recomputed
     * on every surface change.
     */
    protected float paddingLeftGl;
    protected float paddingTopGl;
    protected float paddingRightGl;
    protected float paddingBottomGl;
    protected float horizontalSpacingGl;
    protected float verticalSpacingGl;
    protected float itemWidthGl;
    protected float itemHeightGl;
    /**
     * Bounds for the camera's Y. The maximum is 0, which shows the first row; the minimum is at
     * most 0.
     */
    protected float maxScrollY;
    protected float minScrollY;
    /**
     * Width divided by height of the surface, such as 0.5625 for 1080x1920. At the plane z = 1 the
     * view spans x from -aspectRatio to aspectRatio.
     */
    public static float aspectRatio = 0.0f;
    /**
     * Vertical field of view in degrees, set in onSurfaceChanged.
     */
    protected float fieldOfView = 0.0f;
    private GL11 gl;
    protected int viewWidth = 0;
    protected int viewHeight = 0;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    /**
     * Eye position. x stays 0, y is the scroll offset and z is 21 after populateCells.
     */
    protected float[] cameraPosition = new float[3];
    private float[] backgroundVertices = null;
    protected TileTexture background = null;
    private int idleFrames = 0;
    /**
     * Held while onDrawFrame issues its GL calls.
     */
    private ReentrantLock renderLock = new ReentrantLock();
    /**
     * Tiles in row-major order, so index = row * columns + column. Each tile's
     * left/right/top/bottom is filled in onSurfaceChanged.
     */
    private List<TileTexture> cells = null;
    /**
     * Number of leading cells onDrawFrame draws; it must not exceed cells.size(), because the draw
     * loop calls cells.get(i) for each i below it.
     */
    private int visibleCount = 0;
    private float scrollDelta = 0.0f;
    /**
     * Camera Y that brings the selected cell to the top of the view, clamped to the scroll bounds.
     */
    private float targetScrollY = 0.0f;
    private UpdateCallback layoutListener = null;
    private SimpleMarker itemListener = null;
    /**
     * One-shot callback; onDrawFrame calls it after a frame and then clears it.
     */
    private ReleaseCallback frameCallback = null;
    /**
     * These three arrays are copied from GL at the end of each frame and read by hitTestCell.
     */
    private float[] modelViewMatrix = new float[16];
    private float[] projectionMatrix = new float[16];
    private int[] viewport = new int[4];
    protected float[] savedCameraPosition = new float[3];
    private byte[] syncLock = new byte[0];
    private byte[] bufferLock = new byte[0];
    /**
     * Index scrolled into view on the next onSurfaceChanged. When cells is non-empty it must be a
     * valid index into cells.
     */
    private int selectedIndex = 0;
    /**
     * When true, onDrawFrame first draws the background texture as a fixed full-view quad.
     */
    private boolean showBackground = false;
    public Bitmap backgroundBitmap = null;
    BitmapListener selectListener = null;

    /**
     * Reads styleable indexes 0 to 3 as horizontal spacing, vertical spacing, item height and item
     * width, each defaulting to 0. Paddings come from the view's own padding.
     */
    public GLGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.GirdTouchView_Layout);
        horizontalSpacing = a.getDimension(0, 0);
        verticalSpacing = a.getDimension(1, 0);
        itemHeight = a.getDimension(2, 0);
        itemWidth = a.getDimension(3, 0);
        a.recycle();
        background = new TileTexture();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
    }

    /**
     * Code-created grid: paddings and spacings are 0, and item width and height keep their default
     * of 0.
     */
    public GLGirdView(Context context) {
        super(context);
        background = new TileTexture();
        paddingLeft = 0;
        paddingRight = 0;
        paddingTop = 0;
        paddingBottom = 0;
        horizontalSpacing = 0;
        verticalSpacing = 0;
    }

    /**
     * Writes the scalar dot product of a and b into result[0].
     */
    private static void dotProduct(float ax, float ay, float az, float bx, float by, float bz,
            float[] result) {
        result[0] = ax * bx + ay * by + az * bz;
    }

    /**
     * Writes the cross product a x b into result[0..2].
     */
    private static void crossProduct(float ax, float ay, float az, float bx, float by, float bz,
            float[] result) {
        result[0] = ay * bz - by * az;
        result[1] = bx * az - ax * bz;
        result[2] = ax * by - bx * ay;
    }

    // Drains all pending EGL errors.
    static void checkEglError(String prompt, EGL10 egl) {
        // eglGetError returns one pending error per call, so the loop repeats until it reports
        // EGL_SUCCESS.
        while (true) {
            int error = egl.eglGetError();
            if (error == EGL10.EGL_SUCCESS) {
                return;
            }
            String.format("%s: EGL error: 0x%x", prompt, Integer.valueOf(error));
            MakeupApp.checkFlagN();
        }
    }

    /**
     * Builds a view matrix from eye, center and up, and multiplies it onto the current GL matrix,
     * so callers load identity first. Example: eye (0,0,21), center origin, up (0,1,0) gives
     * forward (0,0,-1), x (1,0,0), y (0,1,0) and translation (0,0,-21), which pushes the scene 21
     * units away.
     */
    private void lookAt(float eyex, float eyey, float eyez, float centerx, float centery,
            float centerz, float upx, float upy, float upz) {
        float[] x = new float[3];
        float[] y = new float[3];
        float[] z = new float[3];
        FloatBuffer b;
        float scratch;
        z[0] = centerx - eyex;
        z[1] = centery - eyey;
        z[2] = centerz - eyez;

        scratch = (float) Math.sqrt(z[0] * z[0] + z[1] * z[1] + z[2] * z[2]);

        // If eye equals center the length is 0; skipping the division avoids NaN and leaves a zero
        // forward vector.
        if (0.0f != scratch) {
            z[0] /= scratch;
            z[1] /= scratch;
            z[2] /= scratch;
        }

        scratch = (float) Math.sqrt(upx * upx + upy * upy + upz * upz);
        if (0.0f != scratch) {
            upx /= scratch;
            upy /= scratch;
            upz /= scratch;
        }
        // x and y are unit length only when up is perpendicular to the forward vector, as in both
        // calls in this class.
        crossProduct(z[0], z[1], z[2], upx, upy, upz, x);
        crossProduct(x[0], x[1], x[2], z[0], z[1], z[2], y);

        float[] t1 = new float[1];
        float[] t2 = new float[1];
        float[] t3 = new float[1];

        dotProduct(-eyex, -eyey, -eyez, x[0], x[1], x[2], t1);
        dotProduct(-eyex, -eyey, -eyez, y[0], y[1], y[2], t2);
        dotProduct(eyex, eyey, eyez, z[0], z[1], z[2], t3);

        // Column-major layout for glMultMatrixf: the rows of the rotation are x, y and -forward,
        // and the last column is the eye moved into view space.
        float m[] = {
                x[0], y[0], -z[0], 0.0f, x[1], y[1], -z[1], 0.0f, x[2], y[2], -z[2], 0.0f, t1[0],
                t2[0], t3[0], 1.0f
        };

        b = toFloatBuffer(m);

        gl.glMultMatrixf(b);
    }

    /**
     * GL pointer calls need a direct, native-order buffer. Position is reset to 0 so GL reads from
     * the first float. A new buffer is allocated on every call.
     */
    private static FloatBuffer toFloatBuffer(float[] a) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(a.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = byteBuffer.asFloatBuffer();
        buffer.put(a);
        buffer.position(0);
        return buffer;
    }

    /**
     * Converts pixels to GL units on a width that spans 2 * aspectRatio. Example: 108 px on a
     * 1080-wide view with ratio 0.5625 gives 0.1125. Valid only after onSurfaceChanged sets
     * viewWidth.
     */
    private float pixelsToGlWidth(float input) {
        float ratio = (input * 2 * GLGirdView.aspectRatio) / viewWidth;
        return ratio;
    }

    /**
     * Converts pixels to GL units on a height that spans 2. Example: 192 px on a 1920-high view
     * gives 0.2.
     */
    private float pixelsToGlHeight(float input) {
        float ratio = (input * 2) / viewHeight;
        return ratio;
    }

    /**
     * Returns the index of the cell whose rectangle contains the screen point, or -1 when there
     * are no cells or no cell matches. It depends on the matrices saved by the last drawn frame.
     */
    public final int hitTestCell(float[] screenPosition) {
        if ((null == cells) || (0 == cells.size())) {
            return -1;
        }

        int hittedIndex = -1;
        float[] v1 = new float[3];
        float[] v2 = new float[3];
        float[] v3 = new float[4];
        float[] v4 = new float[4];
        float[] v5 = new float[3];
        // Screen Y grows downward, but the GL viewport origin is bottom-left, so Y is flipped.
        float y = viewport[3] - screenPosition[1];

        // Unprojecting at window depths 0 and 1 gives the near and far ends of the pick ray.
        GLU.gluUnProject(screenPosition[0], y, 0.0f, modelViewMatrix, 0, projectionMatrix, 0,
                viewport, 0, v3, 0);

        GLU.gluUnProject(screenPosition[0], y, 1.0f, modelViewMatrix, 0, projectionMatrix, 0,
                viewport, 0, v4, 0);

        // Android's gluUnProject returns homogeneous coordinates, so each end is divided by its w.
        v1[0] = v3[0] / v3[3];
        v1[1] = v3[1] / v3[3];
        v1[2] = v3[2] / v3[3];
        v2[0] = v4[0] / v4[3];
        v2[1] = v4[1] / v4[3];
        v2[2] = v4[2] / v4[3];
        float scratch = v2[2] - v1[2];

        // Intersect the pick ray with the plane z = 1.
        if (0.0f == scratch) {
            v5[0] = 0;
            v5[1] = 0;
        } else {
            // Expanded form of x1 + (x2 - x1)(1 - z1)/(z2 - z1), the point along the ray where z
            // reaches 1; the next line does the same for y.
            v5[0] = (((v2[0] - v1[0])) * 1 - ((v2[0] * v1[2])) + (v1[0] * v2[2])) / scratch;
            v5[1] = (((v2[1] - v1[1])) * 1 - ((v2[1] * v1[2])) + ((v1[1]) * v2[2])) / scratch;
        }

        v5[2] = 1;

        float[] screenCoord = new float[3];

        screenCoord[0] = v5[0];
        screenCoord[1] = v5[1];
        screenCoord[2] = 1;

        // The first match in list order wins. Bounds are strict, so taps on an edge or in the
        // spacing return -1.
        for (int i = 0; i < cells.size(); i++) {

            TileTexture tile = cells.get(i);
            if ((screenCoord[0] > tile.left) && (screenCoord[0] < tile.right)
                    && (screenCoord[1] > tile.bottom) && (screenCoord[1] < tile.top)) {
                hittedIndex = i;
                break;
            }
        }
        return hittedIndex;
    }

    /**
     * distance is in pixels and becomes GL units through the 2-unit view height. Example: 96 px on
     * a 1920-high view moves the camera 0.1. A positive distance moves the camera up. The method
     * uses GirdTouchView.scroller, which is non-null only once a GirdTouchView has been
     * constructed.
     */
    public final void scrollBy(float distance) {
        float delta = distance / viewHeight * 2;
        float temp = cameraPosition[1] + delta;
        cameraPosition[1] += delta;

        // If the unclamped position passes a bound, the camera is pinned to it and any running
        // fling is stopped, so the scroller stops pushing against the edge.
        if (temp > maxScrollY) {
            if (cameraPosition[1] == maxScrollY) {
                return;
            }
            cameraPosition[1] = maxScrollY;
            if (!GirdTouchView.scroller.isFinished()) {
                GirdTouchView.scroller.forceFinished(true);
            }
        }

        if (temp < minScrollY) {
            if (cameraPosition[1] == minScrollY) {
                return;
            }
            cameraPosition[1] = minScrollY;
            if (!GirdTouchView.scroller.isFinished()) {
                GirdTouchView.scroller.forceFinished(true);
            }
        }
        this.requestRender();
    }

    /**
     * Resets the camera to (0,0,21) and builds one tile per grid slot below nCount. Call
     * setGridSize first, or rows and columns are 0 and no tiles are made. GLSurfaceView throws if
     * setRenderer runs twice, so this works once per view.
     */
    public final void populateCells(int nCount) {
        visibleCount = nCount;
        cameraPosition[0] = 0;
        cameraPosition[1] = 0;
        cameraPosition[2] = 21.0f;

        savedCameraPosition[0] = cameraPosition[0];
        savedCameraPosition[1] = cameraPosition[1];
        savedCameraPosition[2] = cameraPosition[2];

        cells = new ArrayList<TileTexture>();

        if (cells != null && cells.size() > 0) {
            for (int i = 0; i < cells.size(); i++) {
                cells.get(i).release();
            }
            cells.clear();
        }

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // Row-major cutoff. Example: 3 columns and nCount 7 fill rows 0 and 1 and only
                // column 0 of row 2, giving min(nCount, rows * columns) tiles.
                if (columns * i + j < nCount) {
                    TileTexture tile = new TileTexture();
                    tile.setPosition(i, j);
                    cells.add(tile);
                }
            }
        }
        // The surface format, context factory and config chooser must be set before setRenderer,
        // which starts the render thread.
        this.getHolder().setFormat(PixelFormat.RGBA_8888);
        this.setEGLContextFactory(new ContextFactory((byte) 0));
        this.setEGLConfigChooser(new RgbaConfigChooser());
        this.setRenderer(this);
    }

    /**
     * width is the column count and height the row count.
     */
    public final void setGridSize(int width, int height) {
        columns = width;
        rows = height;
    }

    /**
     * Uploads bitmap into the tile at position, releasing any texture the tile already held, then
     * recycles the bitmap, so callers must not use it afterwards. Null cells, an out-of-range
     * position, or a null or recycled bitmap are ignored. The upload makes GL calls, so
     * setCellBitmapAsync delivers it on the render thread.
     */
    public final void setCellBitmap(int position, Bitmap bitmap) {
        TileTexture tile;
        if (null == cells) {
            return;
        }

        if (position < 0 || position >= cells.size()) {
            return;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        tile = cells.get(position);
        if (tile.isLoaded()) {
            tile.release();
        }

        tile.upload(bitmap);

        bitmap.recycle();
    }

    public final void setLayoutListener(UpdateCallback listener) {
        layoutListener = listener;
    }

    public final void setSelectListener(BitmapListener listener) {
        selectListener = listener;
    }

    public final void setFrameCallback(ReleaseCallback callback) {
        frameCallback = callback;
    }

    public final float getItemWidth() {
        return this.itemWidth;
    }

    public final float getItemHeight() {
        return this.itemHeight;
    }

    /**
     * Sets how many leading cells are drawn and schedules a redraw; the value must not exceed
     * cells.size().
     */
    public final void setVisibleCount(int nCount) {
        visibleCount = nCount;
        requestRender();
    }

    /**
     * queueEvent runs the runnable on the GL render thread, with this view, the position and the
     * bitmap handed to it.
     */
    public final void setCellBitmapAsync(int position, Bitmap bitmap) {
        synchronized (syncLock) {
            this.queueEvent(new GLGirdRunnable(this, position, bitmap));
        }
    }

    /**
     * Releases every loaded tile and drops the list. Afterwards hitTestCell returns -1,
     * setCellBitmap ignores calls and frames draw no tiles.
     */
    public final void clearCells() {
        if (cells != null) {
            for (TileTexture it : cells) {
                TileTexture tile = it;
                if (tile.isLoaded()) {
                    tile.release();
                }
            }
            cells.clear();
        }
        cells = null;
    }

    /**
     * Takes effect only on the next onSurfaceChanged, which scrolls the camera to this cell.
     */
    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        float y = 0.0f;
        renderLock.lock();
        this.gl = (GL11) gl;
        this.gl.glClearColor(0.52f, 0.4f, 0.64f, 1.0f);
        this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        this.gl.glLoadIdentity();

        // The background uses a fixed camera at (0,0,21), so it stays still while the grid
        // scrolls.
        if (this.showBackground) {
            this.gl.glPushMatrix();
            this.gl.glMatrixMode(GL10.GL_MODELVIEW);
            this.gl.glLoadIdentity();
            lookAt(0.0f, 0.0f, 21.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
            if (background != null) {
                this.gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
                this.gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
                this.gl.glBindTexture(GL11.GL_TEXTURE_2D, background.textureIds[0]);

                // Pairs with the vertex order bottom-left, bottom-right, top-left, top-right.
                // Bottom vertices get v = maxV and top vertices get v = 0.
                float[] temp = {
                        0.0f, background.maxV, background.maxU, background.maxV, 0.0f, 0.0f,
                        background.maxU, 0.0f
                };
                FloatBuffer fb = toFloatBuffer(temp);
                this.gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fb);
                fb = toFloatBuffer(backgroundVertices);
                this.gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);
                this.gl.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
                this.gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
                this.gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
            }
            this.gl.glPopMatrix();
        }

        this.gl.glMatrixMode(GL10.GL_MODELVIEW);
        this.gl.glLoadIdentity();
        // The eye looks straight down -z from its own x and y, so scrolling moves the view without
        // tilting it.
        lookAt(cameraPosition[0], cameraPosition[1], cameraPosition[2], cameraPosition[0],
                cameraPosition[1], y, 0.f, 1.f, 0.f);

        if (cells != null && cells.size() > 0) {
            this.gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
            this.gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
            if (cells != null && cells.size() > 0) {
                TileTexture tile;
                for (int i = 0; i < visibleCount; i++) {
                    tile = cells.get(i);
                    if (tile.isLoaded()) {
                        float[] vs = tile.getVertices();

                        float left = vs[0];
                        float right = vs[3];
                        float top = vs[1];
                        float bottom = vs[7];

                        // The camera window at z = 1 is +-aspectRatio by +-1 around the camera.
                        // Example: camera y -0.5 sees y from -1.5 to 0.5, so a tile whose top is
                        // -1.6 is skipped.
                        float cameraLeft = cameraPosition[0] - GLGirdView.aspectRatio;
                        float cameraRight = cameraPosition[0] + GLGirdView.aspectRatio;
                        float cameraTop = cameraPosition[1] + 1;
                        float cameraBottom = cameraPosition[1] - 1;

                        boolean isCellVisible = false;

                        // Strict comparisons: a tile that only touches the window edge counts as
                        // hidden.
                        if ((right <= cameraLeft) || (left >= cameraRight) || (bottom >= cameraTop)
                                || (top <= cameraBottom)) {
                            isCellVisible = false;
                        } else {
                            isCellVisible = true;
                        }

                        if (isCellVisible) {
                            this.gl.glBindTexture(GL11.GL_TEXTURE_2D, tile.textureIds[0]);
                            float[] temp = {
                                    0.0f, tile.maxV, tile.maxU, tile.maxV, 0.0f,
                                    0.0f, tile.maxU, 0.0f
                            };
                            FloatBuffer fb = toFloatBuffer(temp);
                            this.gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fb);
                            fb = toFloatBuffer(tile.getVertices());
                            this.gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fb);
                            this.gl.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
                        }
                    }
                }
            }

            this.gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
            this.gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        }

        // Snapshot of the matrices and viewport of this frame, which hitTestCell reads to
        // unproject taps.
        this.gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, modelViewMatrix, 0);
        this.gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);
        this.gl.glGetFloatv(GL11.GL_PROJECTION_MATRIX, projectionMatrix, 0);
        renderLock.unlock();
        // Runs after the lock is released and is cleared, so it fires once per setFrameCallback.
        if (frameCallback != null) {
            frameCallback.onRelease();
            frameCallback = null;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // Example: a 1080x1920 surface gives 0.5625.
        GLGirdView.aspectRatio = (float) width / height;

        paddingLeftGl = pixelsToGlWidth(paddingLeft);
        paddingRightGl = pixelsToGlWidth(paddingRight);
        paddingTopGl = pixelsToGlHeight(paddingTop);
        paddingBottomGl = pixelsToGlHeight(paddingBottom);
        horizontalSpacingGl = pixelsToGlWidth(horizontalSpacing);
        verticalSpacingGl = pixelsToGlHeight(verticalSpacing);
        itemWidthGl = pixelsToGlWidth(itemWidth);
        itemHeightGl = pixelsToGlHeight(itemHeight);

        this.gl = (GL11) gl;
        this.gl.glViewport(0, 0, width, height);
        this.gl.glMatrixMode(GL10.GL_PROJECTION);
        this.gl.glLoadIdentity();

        // Chooses the angle so that the tangent of half of it is 0.05. With the camera at z = 21,
        // the plane z = 1 is 20 away, so its visible half-height is 20 * 0.05 = 1, matching the
        // 2-unit height used by the pixel conversions.
        fieldOfView = (float) ((float) Math.atan(0.05) * 180.0f * 2.0f / Math.PI);
        // Perspective frustum with near plane 1 and far plane 100.
        float frustumTop = (float) (1.0 * Math.tan(fieldOfView * Math.PI / 360.0));
        float frustumBottom = -frustumTop;
        this.gl.glFrustumf(aspectRatio * frustumBottom, frustumTop * aspectRatio, frustumBottom,
                frustumTop, 1.0f, 100.0f);
        this.gl.glMatrixMode(GL10.GL_MODELVIEW);
        this.gl.glLoadIdentity();

        // Front faces wind counter-clockwise. Quads drawn bottom-left, bottom-right, top-left wind
        // that way when seen from +z and so are kept.
        this.gl.glEnable(GL11.GL_CULL_FACE);
        this.gl.glFrontFace(GL11.GL_CCW);
        this.gl.glCullFace(GL11.GL_BACK);

        // Background quad on the plane z = 1 that exactly fills the view at the default camera.
        backgroundVertices = new float[] {
                -GLGirdView.aspectRatio, -1.0f, 1.0f, GLGirdView.aspectRatio, -1.0f, 1.0f,
                -GLGirdView.aspectRatio, 1.0f, 1.0f, GLGirdView.aspectRatio, 1.0f, 1.0f
        };

        // getX is the row and getY the column, as set by populateCells. Example: column 2 with
        // width 0.3, spacing 0.05, ratio 0.5625 and left padding 0.02 gives x from 0.1575 to
        // 0.4575.
        for (TileTexture it : (cells != null) ? cells : new ArrayList<TileTexture>()) {
            TileTexture tile = it;
            tile.setGl(this.gl);
            int rows = tile.getX();
            int col = tile.getY();

            float x = col * (itemWidthGl + horizontalSpacingGl) - GLGirdView.aspectRatio
                    + paddingLeftGl;
            float xn = x + itemWidthGl;
            float y = 1.0f - paddingTopGl - rows * (itemHeightGl + verticalSpacingGl);
            float yn = y - itemHeightGl;
            tile.left = x;
            tile.right = xn;
            tile.bottom = yn;
            tile.top = y;
        }
        // Total content height in GL units: both paddings, rows - 1 gaps and rows item heights.
        float bottomY = paddingTopGl + paddingBottomGl + (rows - 1) * verticalSpacingGl
                + rows * itemHeightGl;
        maxScrollY = 0.0f;
        // Scrolling to this value lines the content bottom up with the view bottom. Example:
        // content height 3.0 gives -1.0, showing y from -2 to 0.
        minScrollY = 2.0f - bottomY;

        // Content shorter than the view would give a positive minimum; clamping it to 0 disables
        // scrolling.
        if (maxScrollY < minScrollY) {
            minScrollY = maxScrollY;
        }
        scrollDelta = minScrollY - cameraPosition[1];

        int idx = selectedIndex;

        if (cells != null && cells.size() > 0) {
            // Puts the view top paddingTopGl above the selected cell's top. Row 0 then maps to 0.
            // If cells is empty, the previous target is kept.
            targetScrollY = cells.get(idx).top - 1.0f + paddingTopGl;

            if (targetScrollY > maxScrollY) {
                targetScrollY = maxScrollY;
            }
            if (targetScrollY < minScrollY) {
                targetScrollY = minScrollY;
            }
        }
        cameraPosition[1] = targetScrollY;
        // Called on the GL thread once layout and scroll bounds are ready.
        if (layoutListener != null) {
            layoutListener.onUpdate();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Texturing uses REPLACE, so tiles show texture colors unchanged; depth testing uses
        // LEQUAL.
        this.gl = (GL11) gl;
        background.setGl(this.gl);
        this.gl.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_FASTEST);
        this.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        this.gl.glShadeModel(GL11.GL_SMOOTH);
        this.gl.glEnable(GL11.GL_TEXTURE_2D);
        this.gl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_REPLACE);
        this.gl.glClearDepthf(1.0f);
        this.gl.glEnable(GL11.GL_DEPTH_TEST);
        this.gl.glDepthFunc(GL11.GL_LEQUAL);

        // From here on, frames are drawn only when requestRender is called.
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

}
