/*
 * Extends ListView with a pull-down header that holds a hint, a spinning arrow and a refresh
 * button above the first item. The header is hidden by giving it a top padding of minus its
 * measured height, and shown by restoring its layout padding. onTouchEvent stretches that padding
 * as the finger drags down, and on release either collapses the header or leaves it open.
 * Refreshing begins only when the header or its button is tapped: that sets headerState to 4 and
 * calls the OnLoadListener, while a handler collapses an idle open header after 5 seconds. The
 * list registers itself as its own scroll listener and forwards each event to any listener a
 * caller sets.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.R;

import java.lang.ref.WeakReference;

public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	/**
	 * Switches to state 4 before calling onLoad, so the listener already sees isRefreshing() as
	 * true; RefreshClickListener does the same for the refresh button.
	 */
	private class HeaderClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			startRefreshing();
			if (refreshListener != null) {
				refreshListener.onLoad();
			}
		}
	}
	private class RefreshClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			startRefreshing();
			if (refreshListener != null) {
				refreshListener.onLoad();
			}
		}
	}
	/**
	 * Holds the list only weakly, so a pending delayed message does not keep a discarded view
	 * reachable.
	 */
	private static class RefreshHandler extends Handler {
		WeakReference<PullToRefreshListView> refView;

		public RefreshHandler(PullToRefreshListView view) {
			this.refView = new WeakReference<PullToRefreshListView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 100 is the delayed collapse scheduled with a 5000 ms delay; it only hides
			// the padding and leaves headerState and the title as they are.
			case 100:
				PullToRefreshListView listView = this.refView.get();
				if (listView != null) {
					listView.hideHeaderPadding();
				}
				break;
			}
		}
	}

	private TextView headerTitle;

	private RotateAnimationImageView arrowImage;

	/**
	 * The layout's own padding, captured once so restoreHeaderPadding can show the header again
	 * after it has been hidden or dragged.
	 */
	private int headerPaddingTop;

	private int headerPaddingBottom;

	private LayoutInflater inflater;

	private RotateAnimation flipAnimation;

	private RotateAnimation reverseAnimation;

	/**
	 * Natural height of the header, measured before layout; a top padding of minus this value
	 * pushes the whole header out of view.
	 */
	private int headerHeight;

	/**
	 * Set only to 1 (idle, hint shown) or 4 (refreshing) in this class.
	 */
	int headerState;

	private LinearLayout headerView;

	private ImageView refreshButton;

	OnLoadListener refreshListener;

	OnFinishListener loadMoreListener;

	private boolean pullEnabled = true;
	private Handler handler = new RefreshHandler(this);

	public PullToRefreshListView(Context context) {
		super(context);
		initHeader(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	private void restoreHeaderPadding() {
		this.headerView.setPadding(0, headerPaddingTop, 0, headerPaddingBottom);
	}

	private void initHeader(Context context) {
		this.flipAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		this.reverseAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.headerView = (LinearLayout) inflater.inflate(R.layout.ph_pulldown,
				this, false);
		this.headerTitle = ((TextView) headerView.findViewById(R.id.pulldown_title));
		this.arrowImage = ((RotateAnimationImageView) headerView
				.findViewById(R.id.pulldown_arrow));
		refreshButton = (ImageView) headerView.findViewById(R.id.pulldown_refresh);

		this.headerPaddingTop = headerView.getPaddingTop();
		this.headerPaddingBottom = headerView.getPaddingBottom();
		this.headerState = 1;
		this.addHeaderView(headerView);
		// Registered through super because this class overrides setOnScrollListener to store a
		// caller's listener instead; without this the list would never receive its own scroll
		// events.
		super.setOnScrollListener(this);
		ViewGroup.LayoutParams layoutParams = this.headerView
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(-1, -2);
		}
		// The header is measured by hand because the list has not been laid out yet. A positive
		// fixed height is taken exactly; wrap or match height is measured UNSPECIFIED so the
		// header reports its natural height.
		int mWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
				layoutParams.width);
		int mHeightSpec = 0;
		if (layoutParams.height > 0) {
			mHeightSpec = layoutParams.height;
			mHeightSpec = MeasureSpec.makeMeasureSpec(mHeightSpec,
					MeasureSpec.EXACTLY);
		} else {
			mHeightSpec = MeasureSpec
					.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		this.headerView.measure(mWidthSpec, mHeightSpec);
		this.headerHeight = headerView.getMeasuredHeight();
		pullEnabled = true;
		// The header starts visible and collapses after 5 s unless startRefreshing cancels this
		// message first.
		handler.sendEmptyMessageDelayed(100, 5000);
		this.headerView.setOnClickListener(new HeaderClickListener());
		refreshButton.setOnClickListener(new RefreshClickListener());
	}

	private void resetHeader() {
		this.headerState = 1;
		headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
		headerTitle.setText(R.string.pulldown_hint);
		arrowImage.setSpinning(false);
		arrowImage.invalidate();
	}

	public final void setOnRefreshListener(OnLoadListener listener) {
		this.refreshListener = listener;
	}

	public final void setOnLoadMoreListener(OnFinishListener listener) {
		this.loadMoreListener = listener;
	}

	public final void setPullEnabled(boolean enabled) {
		this.pullEnabled = enabled;
	}

	/**
	 * Does nothing while idle. If the header still reaches below the list's top edge,
	 * setSelection(1) scrolls past it to the first adapter row.
	 */
	public final void hideHeader() {
		if (headerState != 1) {
			resetHeader();
			if (headerView.getBottom() > 0) {
				invalidateViews();
				setSelection(1);
			}
		}
	}

	public final boolean isRefreshing() {
		return this.headerState == 4;
	}

	public final void startRefreshing() {
		if (this.headerState != 4) {
			restoreHeaderPadding();
			headerTitle.setText(getResources().getString(R.string.loading_text));
			this.headerState = 4;
			arrowImage.setSpinning(true);
			// Cancels any pending collapse so the header stays open for the whole refresh.
			handler.removeMessages(100);
			arrowImage.invalidate();
		}

	}

	public final void keepHeaderAlive() {
		restoreHeaderPadding();
		if (handler != null) {
			handler.removeMessages(100);
			handler.sendEmptyMessageDelayed(100, 5000);
		}
	}

	public final void hideHeaderPadding() {
		headerView.setPadding(0, -headerHeight, 0, 0);
		arrowImage.invalidate();
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Position 0 is the header, so selecting 1 opens the list with the first real row at the
		// top.
		setSelection(1);
	}

	private int scrollState;
	private boolean bounceBack;
	private int downY;
	private OnScrollListener scrollListener;

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// While the finger scrolls and the header has left the top, it is collapsed; an idle
		// header is also reset to the hint text, but a refreshing one keeps its state.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			if (firstVisibleItem != 0) {
				if (headerState != 4) { // hide if not refreshing
					resetHeader();
				} else {
					headerView.setPadding(0, -headerHeight, 0, 0);
				}
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING
				&& firstVisibleItem == 0) {
			// keep header hidden while flinging to top
			setSelection(1);
			// Once a fling has reached the top, each later fling frame re-selects row 1 until the
			// scroll goes idle or a new touch clears the flag.
			bounceBack = true;
		} else if (bounceBack && scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			setSelection(1);
		}

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (this.scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			bounceBack = false;
		}

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		// Any touch ends fling bounce-back, so the user can drag the header into view by hand.
		bounceBack = false;
		if (pullEnabled == false) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (y != downY) {
				int curHistoricalIndex = event.getHistorySize();
				int paddingTop = headerView.getPaddingTop();
				int previousY = downY;
				for (int i = 0; i <= curHistoricalIndex; i++) {
					if (isVerticalFadingEdgeEnabled()) {
						setVerticalScrollBarEnabled(false);
					}
					int historicalY = i < curHistoricalIndex ? (int) event
							.getHistoricalY(i) : y;

					// The header grows at half the finger's speed: moving from y 100 to 140 adds
					// 20 px of padding. A step that truncates to 0 leaves previousY unchanged, so
					// one-pixel moves accumulate until they total 2 px.
					int step = (int) ((historicalY - previousY) * 0.5);
					if (step != 0) {
						paddingTop = step + headerView.getPaddingTop();
						headerView.setPadding(0, paddingTop, 0,
								headerPaddingBottom);
						previousY = historicalY;
					}
				}
				// Later move events measure from the last sample that changed the padding.
				downY = previousY;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (this.getFirstVisiblePosition() == 0) {
				// Releasing with the header partly hidden (top above the list edge and bottom
				// under headerHeight plus 20 px) collapses it and scrolls to row 1.
				if (headerView.getBottom() < headerHeight + 20
						&& headerView.getTop() < 0) {
					if (headerView.getBottom() >= headerHeight + 20
							&& headerView.getTop() > 0) {
						break;
					}
					if (headerState != 4) {
						resetHeader();
					} else {
						headerView.setPadding(0, -headerHeight, 0, 0);
					}
					setSelection(1);
					break;
				}
				// Otherwise the header is pulled far enough, so it snaps to its layout padding;
				// when not refreshing it collapses again after 5 s unless tapped.
				restoreHeaderPadding();
				if (headerState != 4) {
					handler.removeMessages(100);
					handler.sendEmptyMessageDelayed(100, 5000);
				}
			}

			break;
		}
		return super.onTouchEvent(event);
	}

	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		setSelection(1);
	}

	/**
	 * Stored rather than installed, so the list stays its own scroll listener and forwards to this
	 * one.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
	}

}
