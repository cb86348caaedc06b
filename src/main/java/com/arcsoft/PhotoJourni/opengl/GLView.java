package com.arcsoft.PhotoJourni.opengl;

import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A node of the browser's drawing tree: a box inside its parent with children drawn over it.
 * render draws the node (its background hooks, then its own drawing, then drawContent, which
 * draws the children); a subclass overrides the hooks it needs.
 */
public class GLView {
    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;

    protected GLRootView root;
    protected GLView parent;
    private final ArrayList<GLView> components = new ArrayList<GLView>();
    protected final Rect bounds = new Rect();
    private int visibility = VISIBLE;
    private GLView touchTarget;

    public GLView() {
    }

    public void addComponent(GLView child) {
        if (child.parent != null) {
            child.parent.removeComponent(child);
        }
        components.add(child);
        child.parent = this;
        if (root != null) {
            child.attachToRoot(root);
        }
    }

    public boolean removeComponent(GLView child) {
        if (touchTarget == child) {
            touchTarget = null;
        }
        if (components.remove(child)) {
            child.detachFromRoot();
            child.parent = null;
            return true;
        }
        return false;
    }

    /** addComponent under the name the photo list calls it by: the grids and overlay stack up. */
    public void setRenderer(GLView child) {
        addComponent(child);
        invalidate();
    }

    void attachToRoot(GLRootView root) {
        this.root = root;
        for (GLView c : components) {
            c.attachToRoot(root);
        }
    }

    void detachFromRoot() {
        for (GLView c : components) {
            c.detachFromRoot();
        }
        root = null;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        if (this.visibility != visibility) {
            this.visibility = visibility;
            invalidate();
        }
    }

    /** 0 shows the view, any other value (View.INVISIBLE) hides it. */
    public void setMode(int mode) {
        setVisibility(mode == 0 ? VISIBLE : INVISIBLE);
    }

    public void setRenderState(int state) {
        setMode(state);
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getWidth() {
        return bounds.width();
    }

    public int getHeight() {
        return bounds.height();
    }

    public void setSize(int width, int height) {
        layout(bounds.left, bounds.top, bounds.left + width, bounds.top + height);
    }

    public void layout(int left, int top, int right, int bottom) {
        boolean changed = bounds.left != left || bounds.top != top || bounds.right != right
                || bounds.bottom != bottom;
        bounds.set(left, top, right, bottom);
        onLayout(changed, left, top, right, bottom);
    }

    /** Lays the view out again at its bounds and draws it anew. */
    public void reload() {
        // A view not laid out yet has nothing to lay out again.
        if (!bounds.isEmpty()) {
            onLayout(true, bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        invalidate();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /** Asks for a new frame. */
    public void invalidate() {
        if (root != null) {
            root.requestRender();
        }
    }

    protected void render(GLCanvas canvas) {
        renderBackground(canvas);
        onPrepareDraw(canvas);
        drawBackground(canvas);
        onDraw(canvas);
        draw(canvas);
        drawContent(canvas);
    }

    protected void renderBackground(GLCanvas canvas) {
    }

    protected void onPrepareDraw(GLCanvas canvas) {
    }

    protected void drawBackground(GLCanvas canvas) {
    }

    protected void onDraw(GLCanvas canvas) {
    }

    protected void draw(GLCanvas canvas) {
    }

    /** Draws the visible children, each moved to its place. */
    public void drawContent(GLCanvas canvas) {
        for (int i = 0; i < components.size(); i++) {
            renderChild(canvas, components.get(i));
        }
    }

    protected void renderChild(GLCanvas canvas, GLView child) {
        if (child.getVisibility() != VISIBLE) {
            return;
        }
        canvas.save(GLCanvas.SAVE_MATRIX);
        canvas.translate(child.bounds.left, child.bounds.top);
        child.render(canvas);
        canvas.restore();
    }

    /**
     * Offers the event to the children from the top, then to this view. A child that takes the
     * down event gets the rest of the gesture.
     */
    protected boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (touchTarget != null) {
            boolean handled = dispatchToChild(touchTarget, event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchTarget = null;
            }
            return handled;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            for (int i = components.size() - 1; i >= 0; i--) {
                GLView c = components.get(i);
                if (c.getVisibility() == VISIBLE && c.bounds.contains(x, y) && dispatchToChild(c, event)) {
                    touchTarget = c;
                    return true;
                }
            }
        }
        return onTouchEvent(event) | onTouch(event);
    }

    private boolean dispatchToChild(GLView child, MotionEvent event) {
        float dx = child.bounds.left;
        float dy = child.bounds.top;
        event.offsetLocation(-dx, -dy);
        boolean handled = child.dispatchTouchEvent(event);
        event.offsetLocation(dx, dy);
        return handled;
    }

    protected boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    protected boolean onTouch(MotionEvent event) {
        return false;
    }
}
