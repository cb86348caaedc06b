/*
 * Keeps detached views in SparseArrays keyed by position for later reuse. init creates one array
 * and stores it both as scrapViews and as viewCaches[0], so with the single type it sets, both
 * branches of getScrapView and addScrapView use the same storage. Views taken out are removed from
 * the cache, so each one is handed out at most once. scrapActiveViews moves active views into
 * scrap and trims each cache to the number of active slots.
 */
package com.arcsoft.widget;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public final class ViewRecycler {
	private SparseArray<View>[] viewCaches;
	private View[] activeViews = new View[0];
	private int[] activeIndexes = new int[0];
	private SparseArray<View> scrapViews;
	private int viewTypeCount;

	/**
	 * Walks the keys in ascending order, removing and returning the entry whose key matches. If no
	 * key matches, the last entry (the highest key) is removed and returned instead. An empty
	 * array gives null. Example: with keys {1,4,7}, position 4 gets the view at 4, and position 5
	 * gets the view at 7.
	 */
	private static View findScrapView(SparseArray<View> viewArray, int position) {
		View view = null;
		int i = viewArray.size();
		if (i > 0) {
			for (int j = 0;; j++) {
				if (j >= i) {
					view = viewArray.valueAt(i - 1);
					viewArray.remove(viewArray.keyAt(i - 1));
					break;
				}
				int k = viewArray.keyAt(j);
				view = viewArray.get(k);
				if (k == position) {
					viewArray.remove(k);
					break;
				}
			}

		}
		return view;
	}

	/**
	 * The argument is used as the key to match, and the adapter passes a page position.
	 */
	final View getScrapView(int viewType) {
		if (viewTypeCount == 1) {
			return findScrapView(scrapViews, viewType);
		} else if (viewCaches.length > 0) {
			return findScrapView(viewCaches[0], viewType);
		} else {
			return null;
		}
	}

	/**
	 * put replaces any view already stored under the same key. The accessibility delegate is
	 * cleared only on API 14 or later, the first level where that method exists.
	 */
	final void addScrapView(View scrap, int viewType) {
		if (viewTypeCount == 1) {
			this.scrapViews.put(viewType, scrap);
		} else {
			this.viewCaches[0].put(viewType, scrap);
		}
		if (Build.VERSION.SDK_INT >= 14) {
			scrap.setAccessibilityDelegate(null);
		}
	}

	/**
	 * The loop body runs only for i = 0. It then leaves viewTypeCount at 1, with scrapViews and
	 * viewCaches sharing one array.
	 */
	public final void init() {
		SparseArray[] arrayType = new SparseArray[1];
		for (int i = 0;; i++) {
			if (i > 0) {
				this.viewTypeCount = 1;
				this.scrapViews = arrayType[0];
				this.viewCaches = arrayType;
				return;
			}
			arrayType[i] = new SparseArray();
		}
	}

	final void scrapActiveViews() {
		View[] activeView = this.activeViews;
		int[] activeIndex = this.activeIndexes;
		boolean isMultiType = false;
		SparseArray<View> scrapView;
		if (this.viewTypeCount > 1)
			isMultiType = true;
		scrapView = this.scrapViews;
		// Goes from the last slot to the first and skips null slots. Each view found is cleared
		// from its slot, its index is reset to -1, and it is stored under its slot number, but
		// only when its recorded index was 0 or more.
		for (int i = activeView.length - 1;; i--) {
			if (i < 0) {
				int keepNum = this.activeViews.length;
				int viewType = this.viewTypeCount;
				SparseArray<View>[] cash = this.viewCaches;
				for (int j = 0;; j++) {
					if (j >= viewType) {
						return;
					}
					SparseArray<View> Cash = cash[j];
					int cashNum = Cash.size();
					// Each cache keeps at most as many entries as there are active slots, dropping
					// the highest keys first. Example: 5 cached views and 3 slots removes the 2
					// highest keys, and a result of zero or less removes nothing.
					int extraNum = cashNum - keepNum;
					int extraId = cashNum - 1;
					for (int m = 0;; m++) {
						if (m >= extraNum) {
							break;
						}
						Cash.remove(Cash.keyAt(extraId));
						extraId--;
					}
				}
			}
			View view = activeView[i];
			if (view == null) {
				continue;
			}
			int j = activeIndex[i];
			activeView[i] = null;
			activeIndex[i] = -1;
			boolean k;
			if (j >= 0) {
				k = true;
			} else {
				k = false;
			}
			if (k) {
				int m;
				if (isMultiType) {
					// When there are several types, the recorded index chooses which cache gets
					// the view.
					m = j;
					scrapView = this.viewCaches[m];
				}
				scrapView.put(i, view);
				if (Build.VERSION.SDK_INT >= 14) {
					view.setAccessibilityDelegate(null);
				}
			}
		}
	}
}
