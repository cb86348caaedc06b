package com.arcsoft.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of numbers: five rows show, the middle one is the current item. Dragging scrolls
 * it, a fling spins it and on release it settles on the nearest row.
 */
public class WheelView extends View {
    /** Rows shown. */
    private static final int VISIBLE_ITEMS = 5;
    /** Settle time in ms. */
    private static final int JUSTIFY_DURATION = 400;

    /** Items. */
    NumericWheelAdapter adapter;
    /** Current item index. */
    int currentItem = 0;
    /** Text size in pixels; 0 uses the default. */
    int offset = 0;
    /** Wraps around at both ends. */
    boolean isCyclic = false;
    /** Shown right of the middle row. */
    private String label;
    /** Fling and justify scroller. */
    Scroller scroller;
    /** Last scroller position. */
    int lastScrollY;
    /** Pixels the rows are moved from their rest place; positive is down. */
    int scrollingOffset;
    /** True while a drag or fling runs. */
    boolean isScrollingPerformed;
    /** Polls the scroller. */
    final Handler animationHandler = new WheelScrollHandler(this);
    /** Touch gestures. */
    private final GestureDetector gestureDetector;
    /** Change listeners. */
    private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
    /** Text paint. */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Background and band paint. */
    private final Paint bandPaint = new Paint();

    /**
     * @param context context.
     * @param attrs attributes.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param wheelAdapter items.
     */
    public void setAdapter(NumericWheelAdapter wheelAdapter) {
        adapter = wheelAdapter;
        // A shorter range keeps the current item on its last row.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    /** Makes the wheel wrap around. */
    public void setCyclic() {
        isCyclic = true;
        invalidate();
    }

    /**
     * @param text label.
     */
    public void setLabel(String text) {
        label = text;
        invalidate();
    }

    /**
     * @return current item index.
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items wraps on a cyclic wheel and is ignored otherwise.
     * @param index item index.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            scrollingOffset = 0;
            currentItem = index;
            for (WheelChangeListener listener : changingListeners) {
                listener.onWheelChanged(currentItem);
            }
            invalidate();
        }
    }

    /**
     * @param listener change listener.
     */
    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    private float textSize() {
        return offset > 0 ? offset
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
    }

    /**
     * @return row height in pixels.
     */
    int getItemHeight() {
        textPaint.setTextSize(textSize());
        return (int) (textSize() * 2);
    }

    /** Drops pending scroll messages. */
    void clearMessages() {
        animationHandler.removeMessages(0);
        animationHandler.removeMessages(1);
    }

    /** Starts polling a fling; it justifies when done. */
    void sendScrollMessage() {
        clearMessages();
        animationHandler.sendEmptyMessage(0);
    }

    /** Marks a drag as running. */
    void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
        }
    }

    /** Ends a drag or fling. */
    void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
        }
        invalidate();
    }

    /**
     * Moves the rows by delta pixels; each whole row passed changes the current item.
     * @param delta pixels, positive down.
     */
    void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int count = adapter.getItemsCount();
        scrollingOffset += delta;
        int rows = scrollingOffset / itemHeight;
        int pos = currentItem - rows;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            rows = currentItem;
            pos = 0;
        } else if (pos >= count) {
            rows = currentItem - count + 1;
            pos = count - 1;
        }
        int moved = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = moved - rows * itemHeight;
        invalidate();
    }

    /** Settles the rows on the nearest item. */
    void justify() {
        if (adapter == null) {
            return;
        }
        lastScrollY = 0;
        int move = scrollingOffset;
        int itemHeight = getItemHeight();
        boolean canMove = move > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
        if ((isCyclic || canMove) && Math.abs(move) > itemHeight / 2) {
            move += move < 0 ? itemHeight : -itemHeight;
        }
        if (Math.abs(move) > 1) {
            scroller.startScroll(0, 0, 0, move, JUSTIFY_DURATION);
            clearMessages();
            animationHandler.sendEmptyMessage(1);
        } else {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = getItemHeight();
        int width = (int) (textPaint.measureText("0000") + (label == null ? 0 : textPaint.measureText(label)) + itemHeight);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        int centerY = getHeight() / 2;
        bandPaint.setColor(Color.rgb(0xf4, 0xf4, 0xf4));
        canvas.drawRect(0, 0, getWidth(), getHeight(), bandPaint);
        bandPaint.setColor(Color.rgb(0xff, 0xd6, 0xe4));
        canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
        float textX = getWidth() / 2f - (label == null ? 0 : textPaint.measureText(label) / 2);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(text, textX, centerY + i * itemHeight + scrollingOffset + baseline, textPaint);
        }
        if (label != null) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, textX + textPaint.measureText("0000") / 2, centerY + baseline, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }
}
