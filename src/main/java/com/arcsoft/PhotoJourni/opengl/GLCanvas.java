/*
 * Wraps an android.graphics.Canvas that may be null, and every drawing method checks for that
 * before it touches it. Fills and outlines share one Paint, which each call sets up again for its
 * own use. GLView.renderChild brackets each child with save, translate and restore, so those calls
 * must stay balanced. getGLInstance hands out a GL11 whose calls return zero values.
 */
package com.arcsoft.PhotoJourni.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL11;

/**
 * The browser's drawing surface. This renderer draws with android.graphics.Canvas into the
 * GLRootView; with no canvas (a frame taken off screen) every call only keeps the state.
 */
public class GLCanvas {
    /** save flag for the matrix (the only state this canvas keeps). */
    public static final int SAVE_MATRIX = 2;
    private static final int CLEAR_COLOR = 0xffffffff;

    /**
     * Null for a frame taken off screen, as GLRootView.runOnGlThread builds it.
     */
    private final Canvas canvas;
    /**
     * Shared by the fill and stroke calls; each call sets style and colour first, and strokes also
     * set the width, so no call depends on the settings a previous one left behind.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GL11 gl;

    public GLCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /** Fills the whole surface with the clear colour. */
    public void clearBuffer() {
        if (canvas != null) {
            canvas.drawColor(CLEAR_COLOR);
        }
    }

    public void clear() {
        clearBuffer();
    }

    public int save(int flags) {
        // flags is ignored and the whole canvas state is saved; the returned save count is 0 when
        // there is no canvas.
        return canvas != null ? canvas.save() : 0;
    }

    public void restore() {
        // A Canvas starts at save count 1 and throws on a restore with no matching save, so an
        // extra restore is skipped here.
        if (canvas != null && canvas.getSaveCount() > 1) {
            canvas.restore();
        }
    }

    public void translate(float x, float y) {
        if (canvas != null) {
            canvas.translate(x, y);
        }
    }

    public void rotate(float degrees) {
        if (canvas != null) {
            canvas.rotate(degrees);
        }
    }

    public void fillRect(float x, float y, float width, float height, int color) {
        if (canvas == null) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // Canvas.drawRect takes right and bottom edges, so the width and height are added: x 10
        // with width 20 gives a right edge of 30.
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void fillRect(int x, int y, int width, int height, int color) {
        fillRect((float) x, (float) y, (float) width, (float) height, color);
    }

    public void drawRect(float x, float y, float width, float height, GLColor color) {
        if (canvas == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        // GLColor's width is 3 pixels unless changed.
        paint.setStrokeWidth(color.lineWidth);
        paint.setColor(color.color);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void drawLine(float x1, float y1, float x2, float y2, GLColor color) {
        if (canvas == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(color.lineWidth);
        paint.setColor(color.color);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    void drawBitmap(Bitmap bitmap, Rect src, RectF dst) {
        // Drawing a recycled bitmap throws, so it is skipped like a missing one.
        if (canvas != null && bitmap != null && !bitmap.isRecycled()) {
            // A null src draws the whole bitmap; a null paint draws it without filtering or alpha.
            canvas.drawBitmap(bitmap, src, dst, null);
        }
    }

    /**
     * The GL11 of this surface for the callers that set GL state directly; this renderer has no
     * GL context, so its calls change nothing and answer zero.
     */
    public GL11 getGLInstance() {
        if (gl == null) {
            // Built on the first call and cached in gl, so every caller shares the same instance.
            gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            // Primitive returns of boolean, int, float and long get false or zero;
                            // void methods and other return types get null.
                            Class<?> t = method.getReturnType();
                            if (t == boolean.class) {
                                return false;
                            } else if (t == int.class) {
                                return 0;
                            } else if (t == float.class) {
                                return 0f;
                            } else if (t == long.class) {
                                return 0L;
                            }
                            return null;
                        }
                    });
        }
        return gl;
    }
}
