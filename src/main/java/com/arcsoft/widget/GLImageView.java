/*
 * Displays images through GLRootView and, in mode 1, draws a small textured marker over the image
 * at each stored point. Points are kept in image pixel coordinates. They are mapped to GL world
 * coordinates using the image quad's corners and the current texture's size, then turned into
 * screen positions with the base class's conversions, and back again for input. The marker texture
 * is static and shared by all instances. Its GL handle is set when a surface is created.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLImageView extends GLRootView {
    private static GLTexture pointTexture = new GLTexture();
    /**
     * Marker half-size as a fraction of the visible height at z = 1, so markers keep the same
     * on-screen size as the camera moves in z.
     */
    public static float spriteScale = 0.02f;
    /**
     * 1 shows the point markers; any other value hides them.
     */
    private int mode = 0;
    private float[] points = null;
    private float[] projectedPoints = null;

    public GLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (pointTexture == null) {
            pointTexture = new GLTexture();
        }
    }

    public GLImageView(Context context) {
        super(context);
        if (pointTexture == null) {
            pointTexture = new GLTexture();
        }
    }

    /**
     * Maps image pixels onto the quad linearly. Example: a quad x from -0.5 to 0.5 and a
     * 1000-px-wide image map x = 250 to -0.25. Y is measured up from the quad's bottom edge. With
     * no textures glCoord is left unchanged.
     */
    private void imageToGl(float[] glCoord, float[] imgCoord) {
        if (textures == null || textures.size() == 0) {
            return;
        }

        float x = imgCoord[0];
        float y = imgCoord[1];

        float offsetX = (quadVertices[3] - quadVertices[0]) * (x / textures.get(currentIndex).size.width);
        float offsetY = (quadVertices[1] - quadVertices[7]) * (y / textures.get(currentIndex).size.height);

        glCoord[0] = quadVertices[0] + offsetX;
        glCoord[1] = quadVertices[7] + offsetY;
        glCoord[2] = 1;
    }

    /**
     * Inverse of imageToGl, using the same quad corners and current texture size; imgCoord is left
     * unchanged when there are no textures.
     */
    private void glToImage(float[] imgCoord, float[] glCoord) {
        float x = glCoord[0];
        float y = glCoord[1];

        float xn = (x - quadVertices[0]) / (quadVertices[3] - quadVertices[0]);
        float yn = (y - quadVertices[7]) / (quadVertices[1] - quadVertices[7]);

        if (textures == null || textures.size() == 0) {
            return;
        }

        imgCoord[0] = textures.get(currentIndex).size.width * xn;
        imgCoord[1] = textures.get(currentIndex).size.height * yn;
    }

    /**
     * Stores the point with number index at slots 2 * index and 2 * index + 1; there is no bounds
     * check beyond the null test.
     */
    public final void setPoint(float x, float y, int index) {
        if (points == null) {
            return;
        }
        points[index * 2] = x;
        points[index * 2 + 1] = y;
    }

    /**
     * Switches marker mode and passes setEventState 4101 for mode 1 or 4100 otherwise, then
     * redraws.
     */
    public final void convertPixel(int value) {
        mode = value;
        if (1 == mode) {
            setEventState(4101);
        } else {
            setEventState(4100);
        }
        this.requestRender();
    }

    /**
     * Screen position to world, then world to image pixels, truncated to int.
     */
    public final void mapToImage(Point position, Point eventPos) {
        float[] glCoord = new float[3];
        float[] screenCoord = new float[2];
        float[] rslt = new float[2];

        screenCoord[0] = eventPos.x;
        screenCoord[1] = eventPos.y;

        screenToWorld(glCoord, screenCoord);
        glToImage(rslt, glCoord);

        position.x = (int) rslt[0];
        position.y = (int) rslt[1];
    }

    @Override
    protected final void drawOverlay(GL11 gl) {
        super.drawOverlay(gl);
        if (1 != mode) {
            return;
        }

        // Half the visible height at z = 1, with the camera cameraPosition[2] - 1 away from that
        // plane; pointSize is 2% of the full visible height.
        float distance = (float) ((cameraPosition[2] - 1) * Math.tan(fieldOfView * Math.PI / 360));
        float pointSize = 2 * distance * spriteScale;

        if (points != null) {
            float[] pointCoord = new float[2];
            float[] glCoord = new float[3];
            int j = 0;
            // projectedPoints must hold three floats for every pair in points.
            for (int i = 0; i < points.length; i += 2, j += 3) {
                pointCoord[0] = points[i];
                pointCoord[1] = points[i + 1];
                imageToGl(glCoord, pointCoord);

                projectedPoints[j] = glCoord[0];
                projectedPoints[j + 1] = glCoord[1];
                projectedPoints[j + 2] = glCoord[2];
            }

            gl.glPushMatrix();
            // Alpha blending lets the marker texture's transparent parts show the image beneath.
            gl.glEnable(GL11.GL_BLEND);
            gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            gl.glBindTexture(GL11.GL_TEXTURE_2D, pointTexture.textureIds[0]);

            float[] temp = {
                    0.0f, pointTexture.maxV, pointTexture.maxU, pointTexture.maxV, 0.0f,
                    0.0f, pointTexture.maxU, 0.0f
                };
            FloatBuffer fb = toFloatBuffer(temp);

            gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, fb);

            float x = 0, y = 0, z = 0;

            for (int i = 0; i < projectedPoints.length; i += 3) {
                x = projectedPoints[i];
                y = projectedPoints[i + 1];
                z = 1.0f;
                // Each marker is a square of half-size pointSize at z 1.001, nudged toward the
                // camera so it passes the LEQUAL depth test over the image plane at z = 1.
                temp = new float[] {
                        x - pointSize, y - pointSize, z + 0.001f, x + pointSize, y
                        - pointSize, z + 0.001f, x - pointSize, y + pointSize, z + 0.001f,
                        x + pointSize, y + pointSize, z + 0.001f
                };
                fb = toFloatBuffer(temp);
                gl.glVertexPointer(3, GL11.GL_FLOAT, 0, fb);
                gl.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
            }

            gl.glDisable(GL11.GL_BLEND);
            gl.glPopMatrix();
        }
    }

    /**
     * Reads image-coordinate pairs from glCoord and writes their screen positions into imgCoord.
     * The pair count comes from imgCoord.length / 2, so glCoord must be at least as long.
     */
    public final void convertPoints(float[] imgCoord, float[] glCoord) {
        float[] glCoord1 = new float[3];
        float[] screenCoord = new float[2];
        float[] imgCoord1 = new float[2];

        int pointsNum = imgCoord.length / 2;

        for (int i = 0; i < pointsNum; i++) {
            imgCoord1[0] = glCoord[i * 2];
            imgCoord1[1] = glCoord[i * 2 + 1];

            imageToGl(glCoord1, imgCoord1);
            worldToScreen(screenCoord, glCoord1);

            imgCoord[i * 2] = screenCoord[0];
            imgCoord[i * 2 + 1] = screenCoord[1];
        }
    }

    /**
     * Reads one screen pair at slot index of glCoord, maps it to image pixels and writes it into
     * the same slot of imgCoord.
     */
    public final void convertPoint(float[] imgCoord, float[] glCoord, int index) {
        float[] glCoord1 = new float[3];
        float[] screenCoord = new float[2];
        float[] imgCoord1 = new float[2];

        screenCoord[0] = glCoord[index * 2];
        screenCoord[1] = glCoord[index * 2 + 1];

        screenToWorld(glCoord1, screenCoord);
        glToImage(imgCoord1, glCoord1);

        imgCoord[index * 2] = imgCoord1[0];
        imgCoord[index * 2 + 1] = imgCoord1[1];
    }

    @Override
    public void onSurfaceCreated(GL10 gl1, EGLConfig config) {
        super.onSurfaceCreated(gl1, config);
        pointTexture.setGl(gl1);
    }

}
